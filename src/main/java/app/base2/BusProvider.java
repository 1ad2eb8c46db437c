package app.base2;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContentInfo;

import app.localfiles.YunPanCallback;

import app.core.BaseApplication;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.YunPanManager;
import com.melsabex.android.app.aifm.ui.fragments.LocalStorageExplorerFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;

import app.update.AppUpdater;
import app.update.Triple;
import app.updateflow.UpdateFlowException;
import app.updateinfo.UpdateInfo;

import app.resource.ResourceItem;

import app.dialog.CustomAlertDialog;
import app.dialog.EditItem;

import app.share.ShareManager;
import app.share.ShareParams;

import app.util2.CommonUtils;
import app.util2.ValueHolder;

import app.digest.DensityUtils;

import app.filetype.FileTypes;

import d2.j0_2;
import d2.x_2;

import e1.n0_2;

import reactive.Continuation;
import reactive.Listener;

import h1.z_2;

import h4.t_2;
import h4.u_2;
import h4.w_2;

import j1.a0_2;
import j1.e0_2;
import j1.v_2;

import ui.mediacontrol.MediaControllerContract;
import ui.mediacontrol.MediaControllerOverlay;

import videoplayer.PlaybackListener;
import videoplayer.PlayerEngine;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;

import p9.q0_2;

import q.o_2;
import q.z3_2;

import s1.n_2;

import util.function.ResultCallback;

public class BusProvider implements o_2, o0.g_2, n_2, x3.f_2, ValueHolder, ResultCallback, o5.b_2, Listener, PlaybackListener {
    public static volatile BusProvider instance;

    // Selects which role this instance plays and how target is interpreted.
    public int kind;
    public Object target;

    /**
     * Only kinds 1, 10 and 15 create their own container: an ArrayDeque, an ArrayList and a
     * LinkedHashSet respectively. Every other kind leaves target null until the two-argument
     * constructor supplies it.
     */
    public BusProvider(int i) {
        this.kind = i;
        if (i != 1) {
            if (i != 10) {
                if (i != 15) {
                    return;
                }
                this.target = new LinkedHashSet();
                return;
            }
            this.target = new ArrayList();
            return;
        }
        this.target = new ArrayDeque();
    }

    /**
     * Double-checked locking. The volatile field makes sure other threads never see a half-built
     * instance. The singleton uses kind 0 and a null target, so getSupporter() on it throws.
     */
    public static BusProvider getInstance() {
        if (instance == null) {
            synchronized (BusProvider.class) {
                if (instance == null) {
                    instance = new BusProvider(0);
                }
            }
        }
        return instance;
    }

    /**
     * The buffer offset is always 0.
     */
    @Override
    public final void a(int index, k1.c_2 cryptoInfo, long presentationTimeUs, int flags) {
        ((MediaCodec) target).queueSecureInputBuffer(index, 0, cryptoInfo.i, presentationTimeUs, flags);
    }

    /**
     * Kind 11 reports an upload-status failure while holding the YunPanManager lock. Every other
     * kind treats the result as a Boolean and reloads the current path only when it is true.
     */
    @Override
    public final void onResult(Object obj) {
        switch (kind) {
            case 11:
                Throwable th = (Throwable) obj;
                YunPanManager yunPanManager = (YunPanManager) target;
                HashMap hashMap = YunPanManager.DEFAULT_HEADERS;
                synchronized (yunPanManager) {
                    yunPanManager.notifyUploadStatus(2, null, -1, "add account to db failed", null);
                }
                return;
            default:
                Boolean bool = (Boolean) obj;
                ((LocalStorageExplorerFragment) target).dismissLoading();
                if (bool.booleanValue()) {
                    LocalStorageExplorerFragment fragment = (LocalStorageExplorerFragment) target;
                    fragment.loadPath(fragment.fileMenu.currentPath);
                }
                return;
        }
    }

    @Override
    public final void c(Bundle bundle) {
        ((MediaCodec) target).setParameters(bundle);
    }

    @Override
    public final void d(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) target).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public final ClipData e() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public final void f() {
    }

    @Override
    public final void flush() {
    }

    /**
     * Sets both the current and target state to 5 and unlocks and shows the controller if one is
     * attached, then passes the call on to outCompletionListener.
     */
    @Override
    public final void resetState() {
        DVideoView dVideoView = (DVideoView) target;
        dVideoView.currentState = 5;
        dVideoView.targetState = 5;
        MediaControllerContract mediaControllerContract = dVideoView.mediaController;
        if (mediaControllerContract != null) {
            ((MediaControllerOverlay) mediaControllerContract).setLocked(false);
            ((MediaControllerOverlay) ((DVideoView) target).mediaController).show(0, false);
        }
        DVideoView dVideoView2 = (DVideoView) target;
        PlaybackListener listener = dVideoView2.outCompletionListener;
        if (listener != null) {
            PlayerEngine player = dVideoView2.player;
            listener.resetState();
        }
    }

    @Override
    public final int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public final ContentInfo h() {
        return (ContentInfo) target;
    }

    @Override
    public final Object findLocalApk(Object obj, Continuation continuation) {
        // The triple carries three things: first is passed into every UpdateFlowException, second
        // is the UpdateInfo, and third is a cancel flag that stops the flow with code 8.
        Triple triple = (Triple) obj;
        if ((Boolean) triple.third) {
            throw new UpdateFlowException(8, triple, "更新被取消", (Boolean) triple.first);
        }
        UpdateInfo updateInfo = (UpdateInfo) triple.second;
        boolean empty = TextUtils.isEmpty(updateInfo.apkPath);
        File match = null;
        File file;
        if (!empty) {
            file = new File(updateInfo.apkPath);
        } else {
            file = null;
        }
        // An existing apkPath wins. The download directory is scanned only when no path is set or
        // the file at that path is gone.
        if (file == null || !file.exists()) {
            AppUpdater updater = (AppUpdater) target;
            Context context = updater.context;
            File dir = updater.getDownloadDir();
            if (dir.exists() && dir.isDirectory()) {
                File[] listFiles = dir.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File candidate : listFiles) {
                        String packageName = BaseApplication.instance.getPackageName();
                        String versionName = updateInfo.versionName;
                        boolean forceVerify = updater.getConfig().forceVerify;
                        String lowerCase = candidate.getName().toLowerCase();
                        if (lowerCase.endsWith(".apk")) {
                            // A file named exactly update_<package>_<version>.apk is accepted
                            // without opening it, unless forceVerify is set. Every other .apk must
                            // parse and match the package name (ignoring case) and the version
                            // name (exactly).
                            if (forceVerify || !lowerCase.equals("update_" + packageName + "_" + versionName + ".apk")) {
                                PackageInfo packageArchiveInfo = context.getPackageManager()
                                        .getPackageArchiveInfo(candidate.getAbsolutePath(), 65);
                                if (packageArchiveInfo == null) {
                                    continue;
                                }
                                String archivePackageName = packageArchiveInfo.applicationInfo.packageName;
                                String archiveVersionName = packageArchiveInfo.versionName;
                                // An empty target versionName never matches an archive, so without
                                // a matching file name nothing is found.
                                if (!packageName.equalsIgnoreCase(archivePackageName) || TextUtils.isEmpty(versionName)
                                        || !versionName.equals(archiveVersionName)) {
                                    continue;
                                }
                            }
                            // The first match in listFiles() order is used, and that order is not
                            // defined.
                            match = candidate;
                            break;
                        }
                    }
                }
            }
            file = match;
        }
        if (file != null && file.exists()) {
            // apkPath is updated before the throw, so whoever catches code 4 sees the located
            // file. The throw, not a return, is what ends the flow early.
            updateInfo.apkPath = file.getAbsolutePath();
            throw new UpdateFlowException(4, file, "找到本地匹配的文件，提前结束流程", (Boolean) triple.first);
        }
        // The triple is returned unchanged only when no local APK was found.
        return triple;
    }

    @Override
    public final Object j() {
        z3_2 factory = (z3_2) target;
        return new t_2((k4.c_2) factory.a, (k4.c_2) factory.b, (k4.c_2) factory.c, (k4.c_2) factory.d,
                (u_2) factory.e, (w_2) factory.f, (n0.d_2) factory.g);
    }

    @Override
    public final int k() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * Joins items with the String in target (kind 14) as the separator. For example, ["a", "b",
     * "c"] with ", " gives "a, b, c". An empty iterator appends nothing, and a null item throws.
     */
    public final void appendJoined(StringBuilder sb, Iterator it) {
        try {
            if (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                CharSequence part = next instanceof CharSequence ? (CharSequence) next : next.toString();
                while (true) {
                    ((Appendable) sb).append(part);
                    if (!it.hasNext()) {
                        return;
                    }
                    ((Appendable) sb).append((CharSequence) (String) target);
                    Object next2 = it.next();
                    Objects.requireNonNull(next2);
                    part = next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString();
                }
            }
        } catch (IOException e) {
            // A StringBuilder append does not throw IOException, so reaching this is treated as
            // impossible.
            throw new AssertionError(e);
        }
    }

    @Override
    public final void handleAction(int i, Object obj) {
        ResourceItem resourceItem = (ResourceItem) obj;
        if (1 == i) {
            // Files under scoped storage are shared through their content Uri. Other files are
            // shared by their file-system path.
            if (CommonUtils.isScopedStoragePath(resourceItem.getResLocationPath())) {
                Context context = ((AResSimpleListDisplayBaseFragment) target).g();
                Uri resUri = resourceItem.getResUri();
                String type = FileTypes.getMimeType(resourceItem.getResLocationPath());
                ShareParams shareParams = new ShareParams();
                shareParams.type = 5;
                shareParams.title = "share";
                shareParams.data = resUri;
                shareParams.mimeType = type;
                ShareManager.getInstance(context).share(context, "local", shareParams);
            } else {
                CommonUtils.shareFile(((AResSimpleListDisplayBaseFragment) target).g(), resourceItem.getResLocationPath(),
                        FileTypes.getMimeType(resourceItem.getResLocationPath()));
            }
        } else if (2 == i) {
            AResSimpleListDisplayBaseFragment fragment = (AResSimpleListDisplayBaseFragment) target;
            CustomAlertDialog dialog = fragment.createAlertDialog(fragment.E(R.string.dialog_title_notice_del_file),
                    String.format("您是否要永久删除文件【%1$s】（温馨提示，仅删除本地文件，不会删除云盘上的文件）?", resourceItem.getResName()),
                    new String[]{"取消", "删除"}, "delete_file", false);
            dialog.setExtra("path", resourceItem.getResLocationPath());
            dialog.show();
        } else if (3 == i) {
            AResSimpleListDisplayBaseFragment fragment2 = (AResSimpleListDisplayBaseFragment) target;
            int initialIndex = AResSimpleListDisplayBaseFragment.INITIAL_INDEX;
            fragment2.getClass();
            ArrayList arrayList = new ArrayList();
            arrayList.add(new EditItem(resourceItem.getResName()));
            CustomAlertDialog q = com.bumptech.glide.d_2.q(fragment2.s0(), arrayList, new String[]{"修改", "取消"}, fragment2);
            int defaultIndex = App.DEFAULT_INDEX;
            // The rename dialog is 100 px narrower than the screen.
            q.setWidth(DensityUtils.getScreenSize((App) BaseApplication.instance).width - 100);
            q.params.showKeyboard = true;
            q.setExtra("KEY_FILE_ITEM", resourceItem);
            q.getWindow().getAttributes().softInputMode = 5;
            q.show();
        } else if (4 == i) {
            int defaultIndex = App.DEFAULT_INDEX;
            YunPanManager.getInstance((App) BaseApplication.instance).uploadResource(resourceItem, new YunPanCallback(4, this));
        }
    }

    public final void readElementData(int id, int contentSize, d2.t_2 input)
            throws n0_2, j1.a, a0_2, j1.d_2, e0_2, j1.s_2, v_2, EOFException {
        u2.d_2 extractor = (u2.d_2) target;
        SparseArray tracks = extractor.c;
        int headerSize = 4;
        if (id != 161 && id != 163) {
            if (id != 165) {
                if (id != 16877) {
                    if (id != 16981) {
                        if (id != 18402) {
                            if (id != 21419) {
                                if (id != 25506) {
                                    if (id != 30322) {
                                        throw n0_2.a("Unexpected id: " + id, null);
                                    }
                                    extractor.c(id);
                                    u2.c_2 track = extractor.x;
                                    track.x = new byte[contentSize];
                                    input.readFully(track.x, 0, contentSize);
                                    return;
                                }
                                extractor.c(id);
                                u2.c_2 track2 = extractor.x;
                                track2.l = new byte[contentSize];
                                input.readFully(track2.l, 0, contentSize);
                                return;
                            }
                            z_2 seekEntryBuffer = extractor.k;
                            Arrays.fill(seekEntryBuffer.a_4, (byte) 0);
                            // The ID is right-aligned into a zeroed 4-byte buffer so that shorter
                            // IDs read as big-endian values. For example, 2 bytes AB CD become 00
                            // 00 AB CD. A contentSize above 4 gives a negative offset.
                            input.readFully(seekEntryBuffer.a_4, 4 - contentSize, contentSize);
                            seekEntryBuffer.L(0);
                            extractor.z = (int) seekEntryBuffer.B();
                            return;
                        }
                        byte[] keyId = new byte[contentSize];
                        input.readFully(keyId, 0, contentSize);
                        extractor.c(id);
                        extractor.x.k = new j0_2(1, 0, 0, keyId);
                        return;
                    }
                    extractor.c(id);
                    u2.c_2 track3 = extractor.x;
                    track3.j = new byte[contentSize];
                    input.readFully(track3.j, 0, contentSize);
                    return;
                }
                extractor.c(id);
                u2.c_2 track4 = extractor.x;
                int codecTag = track4.h;
                // Data for this id is kept only for the two listed codec tags. For any other tag
                // the bytes are skipped so the input stays aligned.
                if (codecTag != 1685485123 && codecTag != 1685480259) {
                    input.i(contentSize);
                } else {
                    track4.P = new byte[contentSize];
                    input.readFully(track4.P, 0, contentSize);
                }
                return;
            }
            // This id is read only while a block is in state 2, and only for a VP9 track whose
            // extractor.S (set by id 238) is 4. Otherwise its bytes are skipped.
            if (extractor.J == 2) {
                u2.c_2 track5 = (u2.c_2) tracks.get(extractor.P);
                if (extractor.S == 4 && "V_VP9".equals(track5.c)) {
                    z_2 additionalData = extractor.p;
                    additionalData.I(contentSize);
                    input.readFully(additionalData.a_4, 0, contentSize);
                } else {
                    input.i(contentSize);
                }
            }
            return;
        }
        // Block parsing is a resumable state machine kept in the extractor. extractor.J is 0
        // before the track number is read, 1 after it is read but before the rest of the header,
        // and 2 once the lace sizes are known. extractor.M counts laces already handled, so the
        // block header is parsed only once per block.
        int blockState = extractor.J;
        z_2 scratch = extractor.i;
        if (blockState == 0) {
            u2.e_2 varintReader = extractor.b;
            // extractor.Q keeps the byte length of the track-number varint. Every lace-size
            // calculation below subtracts it from contentSize, along with the header bytes that
            // follow it.
            extractor.P = (int) varintReader.c(input, false, true, 8);
            extractor.Q = varintReader.c;
            // Clears the value that id 155 stores in setIntegerElement. That value belongs to a
            // single block and must not carry over to the next one.
            extractor.L = -9223372036854775807L;
            extractor.J = 1;
            scratch.I(0);
        }
        u2.c_2 track = (u2.c_2) tracks.get(extractor.P);
        if (track != null) {
            track.Z.getClass();
            if (extractor.J == 1) {
                extractor.k(input, 3);
                // Bits 1 and 2 of the flags byte select the lacing mode. For example, a flags byte
                // of 0x06 gives (0x06 & 6) >> 1 = 3. Mode 0 is handled here, modes 1 to 3 below,
                // and any other value throws.
                int lacing = (scratch.a_4[2] & 6) >> 1;
                if (lacing == 0) {
                    extractor.N = 1;
                    int[] sizes = extractor.O;
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        sizes = new int[Math.max(sizes.length * 2, 1)];
                    }
                    extractor.O = sizes;
                    // With no lacing the whole payload is one sample: contentSize minus the track
                    // number minus 3 header bytes. For example, contentSize 100 with Q = 1 gives
                    // 96.
                    sizes[0] = contentSize - extractor.Q - 3;
                } else {
                    extractor.k(input, 4);
                    // The stored count byte is one less than the number of laces. A byte of 2
                    // means 3 laces, and 0xff means 256.
                    int laceCount = (scratch.a_4[3] & 0xff) + 1;
                    extractor.N = laceCount;
                    int[] sizes = extractor.O;
                    if (sizes == null) {
                        sizes = new int[laceCount];
                    } else if (sizes.length < laceCount) {
                        // The size array is reused across blocks and only grows, to at least
                        // double its old length. Entries past extractor.N are stale and must not
                        // be read.
                        sizes = new int[Math.max(sizes.length * 2, laceCount)];
                    }
                    extractor.O = sizes;
                    if (lacing != 2) {
                        if (lacing == 1) {
                            int laceIndex = 0;
                            int totalSize = 0;
                            int lastIndex;
                            while (true) {
                                lastIndex = extractor.N - 1;
                                if (laceIndex >= lastIndex) {
                                    break;
                                }
                                // Each lace size here is a run of bytes summed until one is below
                                // 255. For example, bytes 255, 255, 10 give 520 and move
                                // headerSize on by 3. Only the first N-1 sizes are stored this
                                // way.
                                extractor.O[laceIndex] = 0;
                                while (true) {
                                    int nextHeaderSize = headerSize + 1;
                                    extractor.k(input, nextHeaderSize);
                                    int byteValue = scratch.a_4[headerSize] & 0xff;
                                    int laceSize = extractor.O[laceIndex] += byteValue;
                                    if (byteValue != 255) {
                                        totalSize += laceSize;
                                        laceIndex++;
                                        headerSize = nextHeaderSize;
                                        break;
                                    }
                                    headerSize = nextHeaderSize;
                                }
                            }
                            // The last lace has no size field. It takes whatever payload remains
                            // after the track number, header bytes and the earlier laces.
                            extractor.O[lastIndex] = contentSize - extractor.Q - headerSize - totalSize;
                        } else {
                            if (lacing != 3) {
                                throw n0_2.a("Unexpected lacing value: " + lacing, null);
                            }
                            int laceIndex = 0;
                            int totalSize = 0;
                            int lastIndex;
                            while (true) {
                                lastIndex = extractor.N - 1;
                                if (laceIndex >= lastIndex) {
                                    break;
                                }
                                extractor.O[laceIndex] = 0;
                                int readPosition = headerSize + 1;
                                extractor.k(input, readPosition);
                                // A first byte of 0 has no leading 1 bit to mark the varint
                                // length, so the size cannot be decoded.
                                if (scratch.a_4[headerSize] == 0) {
                                    throw n0_2.a("No valid varint length mask found", null);
                                }
                                int maskIndex = 0;
                                long readValue;
                                while (true) {
                                    if (maskIndex >= 8) {
                                        readValue = 0L;
                                        headerSize = readPosition;
                                        break;
                                    }
                                    // maskIndex counts the leading zero bits and gives the number
                                    // of extra bytes to read. For example, a first byte of 0x40
                                    // gives maskIndex 1, so the value is 2 bytes long.
                                    int lengthMask = 1 << 7 - maskIndex;
                                    if ((scratch.a_4[headerSize] & lengthMask) == 0) {
                                        maskIndex++;
                                        continue;
                                    }
                                    int readEnd = readPosition + maskIndex;
                                    extractor.k(input, readEnd);
                                    readValue = scratch.a_4[headerSize] & 0xff & ~lengthMask;
                                    for (; readPosition < readEnd; readPosition++) {
                                        readValue = readValue << 8 | scratch.a_4[readPosition] & 0xff;
                                    }
                                    if (laceIndex > 0) {
                                        // After the first lace, sizes are signed differences from
                                        // the previous lace, stored with a bias. For a 1-byte
                                        // field the bias is (1 << 6) - 1 = 63, so 0xFF (value 127)
                                        // decodes to +64. For a 2-byte field the bias is 8191.
                                        readValue -= (1L << maskIndex * 7 + 6) - 1L;
                                    }
                                    headerSize = readEnd;
                                    break;
                                }
                                // Checked before the narrowing cast so that a corrupt delta cannot
                                // wrap silently into a wrong int size.
                                if (readValue < -2147483648L || readValue > 2147483647L) {
                                    throw n0_2.a("EBML lacing sample size out of range.", null);
                                }
                                int laceSize = (int) readValue;
                                int[] laceSizes = extractor.O;
                                if (laceIndex != 0) {
                                    // Turns the delta into an absolute size by adding the previous
                                    // lace's size. For example, 500 followed by a delta of -20
                                    // gives 480.
                                    laceSize += laceSizes[laceIndex - 1];
                                }
                                laceSizes[laceIndex] = laceSize;
                                totalSize += laceSize;
                                laceIndex++;
                            }
                            extractor.O[lastIndex] = contentSize - extractor.Q - headerSize - totalSize;
                        }
                    } else {
                        // With fixed lacing all laces share the payload equally; the 4 covers the
                        // timecode, flags and count bytes. For example, 100 - 1 - 4 = 95 over 5
                        // laces gives 19 each. Any remainder from the integer division is dropped.
                        int totalSize = contentSize - extractor.Q - 4;
                        int count = extractor.N;
                        Arrays.fill(sizes, 0, count, totalSize / count);
                    }
                }
                byte[] blockHeader = scratch.a_4;
                // Byte 0 is sign-extended, so the timecode is a signed 16-bit value. For example,
                // bytes 0xFF 0xFE give -2. It is converted with m() and added to the cluster time
                // that id 231 stored in extractor.E.
                int timecodeHigh = blockHeader[0] << 8;
                int timecode = blockHeader[1] & 0xff | timecodeHigh;
                long clusterTimecode = extractor.E;
                extractor.K = extractor.m(timecode) + clusterTimecode;
                com.melsabex.android.app.aifm.R = track.e != 2 && (id != 163 || (scratch.a_4[2] & 0x80) != 128) ? 0 : 1;
                extractor.J = 2;
                extractor.M = 0;
            }
            if (id == 163) {
                while (true) {
                    int sampleIndex = extractor.M;
                    if (sampleIndex >= extractor.N) {
                        break;
                    }
                    int sampleSize = extractor.n(input, track, extractor.O[sampleIndex], false);
                    long blockTimeUs = extractor.K;
                    // Later laces are timestamped after the block time by their index times
                    // track.f / 1000. For example, with track.f = 20,000,000, lace 2 is offset by
                    // 40,000.
                    extractor.g(track, extractor.M * track.f / 1000 + blockTimeUs, com.melsabex.android.app.aifm.R, sampleSize, 0);
                    extractor.M++;
                }
                // Only id 163 writes every lace as a sample and resets the block state here. For
                // other ids the sizes are rewritten with the bytes actually read, and extractor.J
                // stays 2.
                extractor.J = 0;
                return;
            }
            while (true) {
                int sampleIndex = extractor.M;
                if (sampleIndex >= extractor.N) {
                    return;
                }
                int[] sampleSizes = extractor.O;
                sampleSizes[sampleIndex] = extractor.n(input, track, sampleSizes[sampleIndex], true);
                extractor.M++;
            }
        }
        // Blocks for a track number that has no entry in tracks are skipped. The track-number
        // bytes have already been consumed, so only contentSize - Q remain.
        input.i(contentSize - extractor.Q);
        extractor.J = 0;
    }

    /**
     * Synchronized on this instance; target is the Set, a LinkedHashSet for kind 15.
     */
    public final synchronized void removeItem(q0_2 route) {
        ((Set) target).remove(route);
    }

    /**
     * Most ids write to the track being built, which c(id) selects first. Id 17545 truncates the
     * value into extractor.u, and unknown ids are ignored.
     */
    public final void setFloatElement(int id, double value) throws n0_2 {
        u2.d_2 extractor = (u2.d_2) target;
        if (id != 181) {
            if (id != 17545) {
                switch (id) {
                    case 21969:
                        extractor.c(id);
                        extractor.x.F = (float) value;
                        return;
                    case 21970:
                        extractor.c(id);
                        extractor.x.G = (float) value;
                        return;
                    case 21971:
                        extractor.c(id);
                        extractor.x.H = (float) value;
                        return;
                    case 21972:
                        extractor.c(id);
                        extractor.x.I = (float) value;
                        return;
                    case 21973:
                        extractor.c(id);
                        extractor.x.J = (float) value;
                        return;
                    case 21974:
                        extractor.c(id);
                        extractor.x.K = (float) value;
                        return;
                    case 21975:
                        extractor.c(id);
                        extractor.x.L = (float) value;
                        return;
                    case 21976:
                        extractor.c(id);
                        extractor.x.M = (float) value;
                        return;
                    case 21977:
                        extractor.c(id);
                        extractor.x.N = (float) value;
                        return;
                    case 21978:
                        extractor.c(id);
                        extractor.x.O = (float) value;
                        return;
                    default:
                        switch (id) {
                            case 30323:
                                extractor.c(id);
                                extractor.x.u = (float) value;
                                return;
                            case 30324:
                                extractor.c(id);
                                extractor.x.v = (float) value;
                                return;
                            case 30325:
                                extractor.c(id);
                                extractor.x.w = (float) value;
                                return;
                            default:
                                extractor.getClass();
                                return;
                        }
                }
            } else {
                extractor.u = (long) value;
            }
        } else {
            extractor.c(id);
            extractor.x.S = (int) value;
        }
    }

    /**
     * Identity is returned when the target type already fits. Otherwise the first registered entry
     * in list order wins, so registration order decides between overlapping entries. If nothing
     * matches it throws, unlike findTranscodeTargets.
     */
    public final synchronized r4.a findTranscoder(Class cls, Class cls2) {
        if (cls2.isAssignableFrom(cls)) {
            return r4.c_2.a;
        }
        for (r4.b_2 entry : (List<r4.b_2>) this.target) {
            if (entry.a.isAssignableFrom(cls) && cls2.isAssignableFrom(entry.b)) {
                return entry.c;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + cls + " to " + cls2);
    }

    public final Context getAppContext() {
        Context applicationContext = getSupporter().getApplicationContext();
        if (applicationContext != null) {
            return applicationContext;
        }
        throw new IllegalArgumentException("getApplicationContext() can't return null");
    }

    @Override
    public final void shutdown() {
    }

    @Override
    public final void start() {
    }

    /**
     * target must be a ContextProvider; a null target throws with the setup hint.
     */
    public final ContextProvider getSupporter() {
        Object obj = this.target;
        if (((ContextProvider) obj) != null) {
            return (ContextProvider) obj;
        }
        throw new IllegalArgumentException("You must called setMVCSupporter(IMVCSupporter aSupporter) first!");
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 3:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Returns an empty list rather than throwing when nothing matches. Duplicate target classes
     * are dropped and first-seen order is kept.
     */
    public final synchronized ArrayList findTranscodeTargets(Class cls, Class cls2) {
        ArrayList arrayList = new ArrayList();
        if (cls2.isAssignableFrom(cls)) {
            arrayList.add(cls2);
            return arrayList;
        }
        for (r4.b_2 entry : (List<r4.b_2>) this.target) {
            if (entry.a.isAssignableFrom(cls) && cls2.isAssignableFrom(entry.b) && !arrayList.contains(entry.b)) {
                arrayList.add(entry.b);
            }
        }
        return arrayList;
    }

    public final void setIntegerElement(int id, long value) throws n0_2 {
        u2.d_2 extractor = (u2.d_2) target;
        extractor.getClass();
        // Ids whose value is only validated throw on anything unsupported, so a file using an
        // unknown encoding or version stops parsing instead of decoding wrongly.
        if (id != 20529) {
            if (id != 20530) {
                switch (id) {
                    case 131:
                        extractor.c(id);
                        extractor.x.e = (int) value;
                        break;
                    case 136:
                        extractor.c(id);
                        // Only the value 1 counts as true; any other value is false.
                        extractor.x.X = value == 1L;
                        break;
                    case 155:
                        extractor.L = extractor.m(value);
                        break;
                    case 159:
                        extractor.c(id);
                        extractor.x.Q = (int) value;
                        break;
                    case 176:
                        extractor.c(id);
                        extractor.x.n = (int) value;
                        break;
                    case 179:
                        extractor.a(id);
                        extractor.F.a(extractor.m(value));
                        break;
                    case 186:
                        extractor.c(id);
                        extractor.x.o = (int) value;
                        break;
                    case 215:
                        extractor.c(id);
                        extractor.x.d = (int) value;
                        break;
                    case 231:
                        extractor.E = extractor.m(value);
                        break;
                    case 238:
                        extractor.S = (int) value;
                        break;
                    case 241:
                        // Only the first value after extractor.H was cleared (by master id 187) is
                        // recorded. Later ones are ignored until the next id 187.
                        if (!extractor.H) {
                            extractor.a(id);
                            extractor.G.a(value);
                            extractor.H = true;
                        }
                        break;
                    case 251:
                        extractor.T = true;
                        break;
                    case 16871:
                        extractor.c(id);
                        extractor.x.h = (int) value;
                        break;
                    case 16980:
                        if (value != 3L) {
                            throw n0_2.a("ContentCompAlgo " + value + " not supported", null);
                        }
                        break;
                    case 17029:
                        if (value < 1L || value > 2L) {
                            throw n0_2.a("DocTypeReadVersion " + value + " not supported", null);
                        }
                        break;
                    case 17143:
                        if (value != 1L) {
                            throw n0_2.a("EBMLReadVersion " + value + " not supported", null);
                        }
                        break;
                    case 18401:
                        if (value != 5L) {
                            throw n0_2.a("ContentEncAlgo " + value + " not supported", null);
                        }
                        break;
                    case 18408:
                        if (value != 1L) {
                            throw n0_2.a("AESSettingsCipherMode " + value + " not supported", null);
                        }
                        break;
                    case 21420:
                        // Stored relative to extractor.s, the start recorded by master id
                        // 408125543.
                        extractor.A = value + extractor.s;
                        break;
                    case 21432: {
                        int stereoMode = (int) value;
                        extractor.c(id);
                        // Values outside 0, 1, 3 and 15 leave y at the -1 the track was created
                        // with.
                        if (stereoMode == 0) {
                            extractor.x.y = 0;
                        } else if (stereoMode == 1) {
                            extractor.x.y = 2;
                        } else if (stereoMode == 3) {
                            extractor.x.y = 1;
                        } else if (stereoMode == 15) {
                            extractor.x.y = 3;
                        }
                        break;
                    }
                    case 21680:
                        extractor.c(id);
                        extractor.x.q = (int) value;
                        break;
                    case 21682:
                        extractor.c(id);
                        extractor.x.s = (int) value;
                        break;
                    case 21690:
                        extractor.c(id);
                        extractor.x.r = (int) value;
                        break;
                    case 21930:
                        extractor.c(id);
                        extractor.x.W = value == 1L;
                        break;
                    case 21938: {
                        extractor.c(id);
                        u2.c_2 track = extractor.x;
                        track.z = true;
                        track.p = (int) value;
                        break;
                    }
                    case 21998:
                        extractor.c(id);
                        extractor.x.g = (int) value;
                        break;
                    case 22186:
                        extractor.c(id);
                        extractor.x.T = value;
                        break;
                    case 22203:
                        extractor.c(id);
                        extractor.x.U = value;
                        break;
                    case 25188:
                        extractor.c(id);
                        com.melsabex.android.app.aifm.R = (int) value;
                        break;
                    case 30114:
                        extractor.U = value;
                        break;
                    case 30321: {
                        extractor.c(id);
                        int projectionType = (int) value;
                        if (projectionType == 0) {
                            extractor.x.t = 0;
                        } else if (projectionType == 1) {
                            extractor.x.t = 1;
                        } else if (projectionType == 2) {
                            extractor.x.t = 2;
                        } else if (projectionType == 3) {
                            extractor.x.t = 3;
                        }
                        break;
                    }
                    case 2352003:
                        extractor.c(id);
                        extractor.x.f = (int) value;
                        break;
                    case 2807729:
                        extractor.t = value;
                        break;
                    default:
                        switch (id) {
                            case 21945: {
                                extractor.c(id);
                                int colorRange = (int) value;
                                // Only 1 and 2 are mapped, and they swap. Other values leave C at
                                // -1.
                                if (colorRange == 1) {
                                    extractor.x.C = 2;
                                } else if (colorRange == 2) {
                                    extractor.x.C = 1;
                                }
                                break;
                            }
                            case 21946: {
                                extractor.c(id);
                                int colorTransfer = e1.i_2.g((int) value);
                                // An unmapped value (-1) leaves B at its previous value.
                                if (colorTransfer != -1) {
                                    extractor.x.B = colorTransfer;
                                }
                                break;
                            }
                            case 21947: {
                                extractor.c(id);
                                // z is set even when the value is unmapped and A stays at -1.
                                extractor.x.z = true;
                                int colorSpace = e1.i_2.f((int) value);
                                if (colorSpace != -1) {
                                    extractor.x.A = colorSpace;
                                }
                                break;
                            }
                            case 21948:
                                extractor.c(id);
                                extractor.x.D = (int) value;
                                break;
                            case 21949:
                                extractor.c(id);
                                extractor.x.E = (int) value;
                                break;
                            default:
                                break;
                        }
                        break;
                }
            } else if (value != 1L) {
                throw n0_2.a("ContentEncodingScope " + value + " not supported", null);
            }
        } else if (value != 0L) {
            throw n0_2.a("ContentEncodingOrder " + value + " not supported", null);
        }
    }

    public final void checkProcess() {
        ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService("activity");
        ApplicationInfo applicationInfo = getAppContext().getApplicationInfo();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (int i = 0; i < runningAppProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(i);
            if (android.os.Process.myPid() == runningAppProcessInfo.pid) {
                runningAppProcessInfo.processName.equals(applicationInfo.processName);
                break;
            }
        }
        getSupporter().getClass();
    }

    public final void onMasterStart(long start, long size, int id) throws n0_2 {
        u2.d_2 extractor = (u2.d_2) target;
        fa.d_2.r(extractor.e0);
        if (id != 160) {
            if (id != 174) {
                if (id != 187) {
                    if (id != 19899) {
                        if (id != 20533) {
                            if (id != 21968) {
                                if (id != 408125543) {
                                    if (id != 475249515) {
                                        // Acts only once, guarded by extractor.y. When d is set
                                        // and C is known, output is deferred by setting B.
                                        // Otherwise x_2 is emitted immediately and y is set.
                                        if (id == 524531317 && !extractor.y) {
                                            if (extractor.d && extractor.C != -1L) {
                                                extractor.B = true;
                                            } else {
                                                extractor.e0.t(new x_2(extractor.v));
                                                extractor.y = true;
                                            }
                                        }
                                    } else {
                                        // A fresh pair of lists for this master; ids 179 and 241
                                        // append to F and G.
                                        extractor.F = new l.j_2(2, 0);
                                        extractor.G = new l.j_2(2, 0);
                                    }
                                } else {
                                    long segmentStart = extractor.s;
                                    // A second Segment is allowed only if it starts at the same
                                    // position; a different start throws.
                                    if (segmentStart != -1L && segmentStart != start) {
                                        throw n0_2.a("Multiple Segment elements not supported", null);
                                    }
                                    extractor.s = start;
                                    extractor.r = size;
                                }
                            } else {
                                extractor.c(id);
                                extractor.x.z = true;
                            }
                        } else {
                            extractor.c(id);
                            extractor.x.i = true;
                        }
                    } else {
                        // Cleared here so that ids 21419 and 21420 can fill z and A for this
                        // entry.
                        extractor.z = -1;
                        extractor.A = -1L;
                    }
                } else {
                    extractor.H = false;
                }
            } else {
                // Creates the track that the c(id) calls in the setters fill in. The -1 values
                // mark fields that were not given. The webm flag is copied in from the DocType
                // already read.
                u2.c_2 track = new u2.c_2();
                track.n = -1;
                track.o = -1;
                track.p = -1;
                track.q = -1;
                track.r = -1;
                track.s = 0;
                track.t = -1;
                track.u = 0.0f;
                track.v = 0.0f;
                track.w = 0.0f;
                track.x = null;
                track.y = -1;
                track.z = false;
                track.A = -1;
                track.B = -1;
                track.C = -1;
                track.D = 1000;
                track.E = 200;
                track.F = -1.0f;
                track.G = -1.0f;
                track.H = -1.0f;
                track.I = -1.0f;
                track.J = -1.0f;
                track.K = -1.0f;
                track.L = -1.0f;
                track.M = -1.0f;
                track.N = -1.0f;
                track.O = -1.0f;
                track.Q = 1;
                com.melsabex.android.app.aifm.R = -1;
                track.S = 8000;
                track.T = 0L;
                track.U = 0L;
                track.X = true;
                track.Y = "eng";
                extractor.x = track;
                track.a = extractor.w;
            }
        } else {
            // Cleared for each new group; ids 251 and 30114 set T and U inside it.
            extractor.T = false;
            extractor.U = 0L;
        }
    }

    public final void setStringElement(int id, String str) throws n0_2 {
        u2.d_2 extractor = (u2.d_2) target;
        extractor.getClass();
        if (id != 134) {
            if (id != 17026) {
                if (id != 21358) {
                    if (id == 2274716) {
                        extractor.c(id);
                        extractor.x.Y = str;
                        return;
                    }
                    return;
                }
                extractor.c(id);
                extractor.x.b = str;
                return;
            }
            // Only "webm" and "matroska" are accepted. Anything else throws, and unknown string
            // ids are ignored.
            if (!"webm".equals(str) && !"matroska".equals(str)) {
                throw n0_2.a("DocType " + str + " not supported", null);
            }
            extractor.w = str.equals("webm");
            return;
        }
        extractor.c(id);
        extractor.x.c = str;
    }

    public BusProvider(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public BusProvider(ContentInfo contentInfo) {
        this.kind = 3;
        // getClass() forces a NullPointerException at construction rather than on later use.
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    public BusProvider(String text) {
        this.kind = 14;
        // Same null check; this kind supplies the separator used by appendJoined.
        text.getClass();
        this.target = text;
    }

    public BusProvider(u2.d_2 extractor) {
        this(7, extractor);
    }
}
