/*
 * Answers file-listing requests. handle reads a request id and a layout mode from each message. It
 * fills a list of ResourceItem objects by walking folder rules from the static category maps; for
 * documents, archives and install packages it also walks every file the media store reports. It
 * then sorts the list and posts it through sendMessage. Finished lists are kept in resultCache
 * under a key built from category, mode and parameter, so a repeat request is answered from the
 * cache before a fresh scan replaces that entry. fillLocation turns an image's EXIF coordinates
 * into a stored place path.
 */
package app.localfiles;

import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import collector.RecentFileCollector;
import app.core.BaseApplication;
import androidx.exifinterface.media.ExifInterface;
import filter.TypeFilterCollector;
import app.util.FormatUtils;
import files.FileEntry;
import grouping.EntryNamer;
import loader.BaseLoader;
import navigation.NavigationHelper;
import order.OrderUtils;
import app.permission.PermissionManager;
import app.remote.aidl.PooledMessage;
import app.resource.MultiValueItem;
import app.resource.ResourceItem;
import scan.FileScanner;
import app.util.CommonUtils;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.EntryCallback;
import com.melsabex.android.app.aifm.assistant.ResultCallback;
import com.melsabex.android.app.aifm.db.DownloadTaskDao;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.assistant.dadapter.common.CountedItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The folder maps below are static and shared by every instance, while the cache and comparators
 * belong to each instance. Edits made to the maps through one object, as the constructor does, are
 * seen by all others.
 */
public final class LocalResLoader extends BaseLoader {
    // 图片扫描目录
    public static final TreeMap<String, String[]> imageDirs = new TreeMap<>();
    // 视频扫描目录
    public static final TreeMap<String, String[]> videoDirs = new TreeMap<>();
    // 音频扫描目录
    public static final TreeMap<String, String[]> audioDirs = new TreeMap<>();
    // 文档扫描目录
    public static final TreeMap<String, String[]> documentDirs = new TreeMap<>();
    // 压缩包扫描目录
    public static final TreeMap<String, String[]> archiveDirs = new TreeMap<>();
    // 安装包扫描目录
    public static final TreeMap<String, String[]> apkDirs = new TreeMap<>();

    /**
     * Used only by fillLocation to turn EXIF latitude and longitude into an address. It is built
     * once from the app in the constructor.
     */
    public final Geocoder geocoder;

    // 查询结果缓存
    public final HashMap<String, List<ResourceItem>> resultCache;

    // The names do not say the order: nameSorter puts the newest first, timeSorter the largest
    // first, and sizeSorter orders by the items' order keys (the place of an image).
    public final FileSizeComparator nameSorter;
    /**
     * Every mode 4 branch sorts with timeSorter, every mode 3 branch with sizeSorter, and modes 1
     * and 2 plus the typed-rule request use nameSorter.
     */
    public final ResComparator timeSorter;
    public final ResComparator sizeSorter;

    static {
        imageDirs.put("1相册", new String[]{"DCIM/Camera"});
        imageDirs.put("3微信", new String[]{"Pictures/WeiXin/*r", "DCIM/WeiXin/*r"});
        imageDirs.put("4QQ", new String[]{"Pictures/QQ/*r"});
        imageDirs.put("5截屏", new String[]{
                "Pictures/Screenshots/*r",
                "Pictures/![.*]",
                "DCIM/Screenshots/*r"});
        // The names inside '![...]' are split on commas up to the first ']', giving six exclusion
        // names here. The 'r' makes the scan of Pictures recursive, so the folders of the earlier
        // categories are kept out of this catch-all one.
        imageDirs.put("6其他", new String[]{
                "Pictures/*r![QQ,WeiXin,Screenshots,.thumbnails,.,.*]"});

        // Several categories point into overlapping trees: DCIM/Camera is scanned here, and the
        // recursive DCIM rule below lists Camera among its exclusions.
        videoDirs.put("1相机拍摄", new String[]{"DCIM/Camera"});
        videoDirs.put("3微信", new String[]{"Pictures/WeiXin/*r", "DCIM/WeiXin/*r"});
        videoDirs.put("4QQ", new String[]{"Pictures/QQ/*r"});
        // The first two rules recurse through Pictures and DCIM with exclusion lists. The third is
        // a relative rule under Android/data and gets the external-storage prefix like the others.
        videoDirs.put("5录屏", new String[]{
                "Pictures/*r![QQ,WeiXin]",
                "DCIM/*r![Camera,QQ,WeiXin]",
                "Android/data/org.ixrotor.android.kit.srs/files/ScreenRecorder/*r"});

        // Rules under Android/data reach folders other apps keep on external storage. Being
        // relative, they are resolved against the external storage root in scanPatterns.
        audioDirs.put("1系统录音", new String[]{
                "Recordings/*r",
                "Sounds/*r",
                "Android/data/com.android.soundrecorder/files/*r"});
        // Music, Movies and Download are each scanned recursively for audio.
        audioDirs.put("2音乐", new String[]{"Music/*r", "Movies/*r", "Download/*r"});
        audioDirs.put("3微信", new String[]{"Android/data/com.tencent.mm/MicroMsg/Download/*r"});
        audioDirs.put("4其他音频", new String[]{
                "Alarms/*r",
                "Audiobooks/*r",
                "Notifications/*r",
                "Podcasts/*r",
                "Ringtones/*r"});

        // Both rules are recursive and relative. The same pair appears again in archiveDirs and
        // apkDirs.
        documentDirs.put("1微信", new String[]{
                "Download/WeiXin/*r",
                "Android/data/com.tencent.mm/MicroMsg/Download/*r"});
        documentDirs.put("2邮件", new String[]{"Download/email/*r"});
        documentDirs.put("3浏览器", new String[]{"Download/Browser/*r"});

        // Same folders as documentDirs; which files count as archives is left to the collectors
        // chosen in the archive case of handle.
        archiveDirs.put("1微信", new String[]{
                "Download/WeiXin/*r",
                "Android/data/com.tencent.mm/MicroMsg/Download/*r"});
        archiveDirs.put("2邮件", new String[]{"Download/email/*r"});
        archiveDirs.put("3浏览器", new String[]{"Download/Browser/*r"});

        // Same folders again; the package case of handle passes its own collector arguments.
        apkDirs.put("1微信", new String[]{
                "Download/WeiXin/*r",
                "Android/data/com.tencent.mm/MicroMsg/Download/*r"});
        apkDirs.put("2邮件", new String[]{"Download/email/*r"});
        apkDirs.put("3浏览器", new String[]{"Download/Browser/*r"});
    }

    /**
     * Sets up this instance's cache and comparators, then writes the cloud-download category into
     * the shared static maps. Constructing a second instance changes the maps seen by the first.
     */
    public LocalResLoader(App app) {
        super(app);
        // 用于解析gps
        geocoder = new Geocoder(app);
        // Starts empty; entries appear only through the cache paths in handle and vanish only on
        // the clear-cache request.
        resultCache = new HashMap<>();
        nameSorter = new FileSizeComparator(app);
        timeSorter = new ResComparator(0);
        sizeSorter = new ResComparator(1);
        /* 云盘目录 */
        imageDirs.put("2云盘下载", new String[]{
                NavigationHelper.getDownloadDir(context, 3).getAbsolutePath()});
        videoDirs.put("2云盘下载", new String[]{
                NavigationHelper.getDownloadDir(context, 1).getAbsolutePath()});
    }

    /**
     * Builds one list item from a scanned file, restores its saved state from the file-info table
     * and registers it with AssistantController. It is static, so it reaches the app through
     * BaseApplication.instance instead of this loader's context.
     */
    public static ResourceItem toResItem(
            FileEntry file, int resType, int viewType, Map header) {
        // The header key is the creation time at day granularity, so all files created on the same
        // calendar day share one key in the caller's header map.
        final String date = FormatUtils.formatDate(file.getCreateTime(), "yyyy-MM-dd");
        final ResourceItem rr = new ResourceItem();
        rr.setViewType(viewType);
        rr.setResType(resType);
        rr.setResName(file.getName());
        rr.setCreateTime(file.getCreateTime());
        rr.setResSize(file.length());
        rr.setItemOccupiedCellNumber(12);
        rr.setHeader(CountedItem.obtain(date, header));
        rr.setResUri(file.getUri());
        // resId is a hash of the file's URI and length. The same value is the md5 key looked up
        // just below and in fillLocation, so a stored record matches only while both inputs give
        // the same hash.
        rr.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, file.getUri(), file.length()));
        rr.setResLocationPath(file.getPath());

        /* 从数据库读取资源状态 */
        final DBE_LocalFileInfo existEntity = LocalResHelpers
                .fileInfoDao((App) BaseApplication.instance)
                .findByMd5(rr.getResId());
        // Only the state is copied from the stored record; without a record the item keeps the
        // default state of a new ResourceItem.
        if (null != existEntity) {
            rr.setState(existEntity.getState());
        }

        // Each built item is handed to AssistantController under its location path before it is
        // returned.
        AssistantController.getInstance().addToChain(rr.getResLocationPath(), rr);
        return rr;
    }

    /**
     * Sends a reply to the screens, on the main thread.
     */
    public final void sendMessage(PooledMessage msg) {
        post(msg);
    }

    @Override
    public final String taskName() {
        return "local_res_loader";
    }

    @Override
    public final boolean handle(final PooledMessage msg) {
        // key starts empty and is set only inside a matched mode branch. When no branch matches,
        // the store at the end of a case puts null under the empty key.
        String key = "";
        // Each resource case follows one flow: read the mode, build the cache key, answer from
        // cache or announce a fresh scan, scan, sort, then post the list on a miss or store it on
        // a hit.
        switch (msg.requestId) {
            case 769: { // 图片
                // The mode selects the layout. Mode 1 groups by category and sorts within each
                // group, mode 2 groups by a date format, mode 3 groups by the place the image was
                // taken. Any other mode leaves `rets` null, and null is then written to the cache.
                final int mode = (Integer) msg.getArgument(-1, Integer.class);
                // The static map already includes the category the constructor added.
                final TreeMap<String, String[]> scanDirs = imageDirs;
                LinkedList<ResourceItem> rets = null;
                // needWaitData is set only on a cache miss. At the end of the case it decides
                // between posting the filled list and storing it in resultCache.
                boolean needWaitData = false;
                if (1 == mode) {
                    // Mode 1 and mode 4 keys carry no further parameters. Mode 2 keys include the
                    // date format and mode 3 keys include the place level, so different
                    // granularities are cached separately.
                    key = LocalResHelpers.cacheKey("image", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        // Index 0 with the list and mode is the same shape as the final post on a
                        // miss. It is given the cached list after removeMissing has pruned it.
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        // rets becomes the list postCached returns. The scan below still runs and
                        // appends into it, and the end of the case stores it under key, replacing
                        // the list just posted without posting again.
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        // On a miss a clone carrying index 4 and only the mode is posted before
                        // scanning. Using a clone leaves msg free to be filled and posted again at
                        // the end with index 0 and the full list.
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // The builder fills names with one list per group key during the scan. TreeMap
                    // keeps the groups in key order for the loop below.
                    final TreeMap<String, List<ResourceItem>> names = new TreeMap<>();
                    scanPatterns(scanDirs, rets, new HashMap<>(), new ItemBuilder(names, 1));
                    // Groups are appended after anything the scan added to rets directly. Each
                    // group is sorted on its own, so items never mix across groups.
                    for (List<ResourceItem> list : names.values()) {
                        Collections.sort(list, nameSorter);
                        rets.addAll(list);
                    }
                } else if (2 == mode) {
                    /* 资源分组的粒度 */
                    final String interval = (String) msg.getArgument(-1, String.class);
                    // Example: with no String argument the format is 'yyyy-MM-dd' and the key is
                    // 'image2-yyyy-MM-dd'. A caller passing 'yyyy-MM' gets the separate entry
                    // 'image2-yyyy-MM'.
                    final String format = null != interval ? interval : "yyyy-MM-dd";
                    key = "image" + mode + "-" + format;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // Mode 2 sorts the whole list once, with no per-group step, after EntryNamer
                    // has built the items.
                    scanPatterns(scanDirs, rets, new HashMap<>(), new EntryNamer(format, 2));
                    Collections.sort(rets, nameSorter);
                } else if (3 == mode) {
                    // The place level (1 province, 2 city, 3 district), named minSize here, is read
                    // with the argument index 1, since the mode is also an Integer.
                    final int minSize = (Integer) msg.getArgument(1, Integer.class);
                    // Example: level 2 gives the key 'image3-2', so each level keeps its own
                    // cached list.
                    key = "image" + mode + "-" + minSize;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // DocumentItemBuilder receives this loader and the level, and the result is
                    // sorted by sizeSorter.
                    scanPatterns(scanDirs, rets, new HashMap<>(), new DocumentItemBuilder(this, minSize));
                    Collections.sort(rets, sizeSorter);
                }
                // Miss: post the filled list. Hit: store the rescanned list, which was never
                // posted.
                if (needWaitData) {
                    msg.index = 0;
                    msg.results = new Object[]{rets, mode};
                    sendMessage(msg);
                } else {
                    // Reached on a hit, or when no mode branch ran; in the second case key is ''
                    // and rets is null.
                    resultCache.put(key, rets);
                }
            }
            break;
            case 785: { // 视频
                // Same flow as images, but with modes 1, 2 and 4. Any other mode reaches the final
                // store with the empty key and a null list, as in the image case.
                final int mode = (Integer) msg.getArgument(-1, Integer.class);
                final TreeMap<String, String[]> scanDirs = videoDirs;
                LinkedList<ResourceItem> rets = null;
                boolean needWaitData = false;
                if (1 == mode) {
                    key = LocalResHelpers.cacheKey("video", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    final TreeMap<String, List<ResourceItem>> names = new TreeMap<>();
                    // The number given to ItemBuilder is the only difference from the image mode 1
                    // path: images pass 1, video 2, audio 0.
                    scanPatterns(scanDirs, rets, new HashMap<>(), new ItemBuilder(names, 2));
                    for (List<ResourceItem> list : names.values()) {
                        Collections.sort(list, nameSorter);
                        rets.addAll(list);
                    }
                } else if (2 == mode) {
                    /* 资源分组的粒度 */
                    final String interval = (String) msg.getArgument(-1, String.class);
                    final String format = null != interval ? interval : "yyyy-MM-dd";
                    key = "video" + mode + "-" + format;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // EntryNamer gets the format plus a number: 2 for images, 4 for video, 1 for
                    // audio, 3 for the folder request.
                    scanPatterns(scanDirs, rets, new HashMap<>(), new EntryNamer(format, 4));
                    Collections.sort(rets, nameSorter);
                } else if (4 == mode) {
                    key = LocalResHelpers.cacheKey("video", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // Each caller passes its own number to RecentFileCollector: 11 here, 9 for
                    // audio, 10 for the folder request.
                    scanPatterns(scanDirs, rets, new HashMap<>(), new RecentFileCollector(11));
                    Collections.sort(rets, timeSorter);
                }
                if (needWaitData) {
                    msg.index = 0;
                    msg.results = new Object[]{rets, mode};
                    sendMessage(msg);
                } else {
                    resultCache.put(key, rets);
                }
            }
            break;
            case 833: { // 音频
                // Same modes and flow as video, with the audio rules and 'audio' cache keys.
                final int mode = (Integer) msg.getArgument(-1, Integer.class);
                final TreeMap<String, String[]> scanDirs = audioDirs;
                // rets is declared as List here rather than LinkedList, and the group loop below
                // appends into it the same way.
                List<ResourceItem> rets = null;
                boolean needWaitData = false;
                if (1 == mode) {
                    key = LocalResHelpers.cacheKey("audio", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    final TreeMap<String, List<ResourceItem>> names = new TreeMap<>();
                    scanPatterns(scanDirs, rets, new HashMap<>(), new ItemBuilder(names, 0));
                    for (List<ResourceItem> list : names.values()) {
                        Collections.sort(list, nameSorter);
                        rets.addAll(list);
                    }
                } else if (2 == mode) {
                    /* 资源分组的粒度 */
                    final String interval = (String) msg.getArgument(-1, String.class);
                    final String format = null != interval ? interval : "yyyy-MM-dd";
                    key = "audio" + mode + "-" + format;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    scanPatterns(scanDirs, rets, new HashMap<>(), new EntryNamer(format, 1));
                    Collections.sort(rets, nameSorter);
                } else if (4 == mode) {
                    key = LocalResHelpers.cacheKey("audio", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    scanPatterns(scanDirs, rets, new HashMap<>(), new RecentFileCollector(9));
                    Collections.sort(rets, timeSorter);
                }
                if (needWaitData) {
                    msg.index = 0;
                    msg.results = new Object[]{rets, mode};
                    sendMessage(msg);
                } else {
                    resultCache.put(key, rets);
                }
            }
            break;
            case 849: { // 文档
                // Documents, archives and packages combine two sources: the folder rules and a
                // pass over every row of the media store's file table.
                final int mode = (Integer) msg.getArgument(-1, Integer.class);
                final TreeMap<String, String[]> scanDirs = documentDirs;
                LinkedList<ResourceItem> rets = null;
                boolean needWaitData = false;
                if (1 == mode) {
                    key = LocalResHelpers.cacheKey("document", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // existPaths and header are shared by both passes below. The media store pass
                    // gets a fresh count map, but its collector receives the same existPaths,
                    // header and group map, so both passes feed the same groups.
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    final TreeMap<String, List<ResourceItem>> out = new TreeMap<>();
                    // The folder scan fills the group map out through CategorizedFileCollector,
                    // with 4 as its last argument for documents, 0 for archives and 2 for
                    // packages.
                    scanPatterns(scanDirs, rets, header, new CategorizedFileCollector(
                            existPaths, out, 4));
                    // queryMediaStore is not limited to the folders above. The shared existPaths
                    // is the only link between what the first pass produced and what the second
                    // pass sees.
                    queryMediaStore(rets, new HashMap<>(), new UncategorizedFileCollector(
                            existPaths, header, out, 2));
                    // Groups are appended in TreeMap key order, each sorted by nameSorter.
                    for (List<ResourceItem> ret : out.values()) {
                        Collections.sort(ret, nameSorter);
                        rets.addAll(ret);
                    }
                } else if (2 == mode) {
                    /* 资源分组的粒度 */
                    final String interval = (String) msg.getArgument(-1, String.class);
                    final String format = null != interval ? interval : "yyyy-MM-dd";
                    key = "document" + mode + "-" + format;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // The same existPaths and header are passed to the dated collector and the
                    // dated-header collector, both built with the chosen format.
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    scanPatterns(scanDirs, rets, header, new DatedFileCollector(
                            existPaths, format, 2));
                    queryMediaStore(rets, new HashMap<>(), new DatedHeaderFileCollector(
                            existPaths, format, header, 2));
                    // One sort over the combined list from both passes.
                    Collections.sort(rets, nameSorter);
                } else if (4 == mode) {
                    key = LocalResHelpers.cacheKey("document", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // In this mode CategorizedFileCollector is built with header instead of an
                    // output map; its last argument is 5 for documents, 1 for archives and 3 for
                    // packages.
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    scanPatterns(scanDirs, rets, header, new LocalFileCollector(
                            2, existPaths));
                    // The scan and the media store pass count into the same `header`, so a size
                    // group has one header for the files of both.
                    queryMediaStore(rets, new HashMap<>(), new CategorizedFileCollector(
                            existPaths, header, 5));
                    // Results from both passes are sorted together by timeSorter.
                    Collections.sort(rets, timeSorter);
                }
                if (needWaitData) {
                    msg.index = 0;
                    msg.results = new Object[]{rets, mode};
                    sendMessage(msg);
                } else {
                    resultCache.put(key, rets);
                }
            }
            break;
            case 865: { // 压缩包
                // Same three modes as documents; only the rule map, the key prefix and the
                // collector numbers differ.
                final int mode = (Integer) msg.getArgument(-1, Integer.class);
                final TreeMap<String, String[]> scanDirs = archiveDirs;
                LinkedList<ResourceItem> rets = null;
                boolean needWaitData = false;
                if (1 == mode) {
                    key = LocalResHelpers.cacheKey("archive", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    final TreeMap<String, List<ResourceItem>> out = new TreeMap<>();
                    // The archive folder scan uses 0 as the collector's last argument.
                    scanPatterns(scanDirs, rets, header, new CategorizedFileCollector(
                            existPaths, out, 0));
                    queryMediaStore(rets, new HashMap<>(), new UncategorizedFileCollector(
                            existPaths, header, out, 0));
                    for (List<ResourceItem> aRet : out.values()) {
                        Collections.sort(aRet, nameSorter);
                        rets.addAll(aRet);
                    }
                } else if (2 == mode) {
                    /* 资源分组的粒度 */
                    final String interval = (String) msg.getArgument(-1, String.class);
                    final String format = null != interval ? interval : "yyyy-MM-dd";
                    key = "archive" + mode + "-" + format;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    // The dated collectors for archives get 0 as their last argument.
                    scanPatterns(scanDirs, rets, header, new DatedFileCollector(
                            existPaths, format, 0));
                    queryMediaStore(rets, new HashMap<>(), new DatedHeaderFileCollector(
                            existPaths, format, header, 0));
                    Collections.sort(rets, nameSorter);
                } else if (4 == mode) {
                    key = LocalResHelpers.cacheKey("archive", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    // LocalFileCollector takes the number first, here 0, then existPaths.
                    scanPatterns(scanDirs, rets, header, new LocalFileCollector(
                            0, existPaths));
                    queryMediaStore(rets, new HashMap<>(), new CategorizedFileCollector(
                            existPaths, header, 1));
                    Collections.sort(rets, timeSorter);
                }
                if (needWaitData) {
                    msg.index = 0;
                    msg.results = new Object[]{rets, mode};
                    sendMessage(msg);
                } else {
                    resultCache.put(key, rets);
                }
            }
            break;
            case 881: { // 安装包
                // Same three modes as documents and archives, with the package rules and 'apk'
                // keys.
                final int mode = (Integer) msg.getArgument(-1, Integer.class);
                final TreeMap<String, String[]> scanDirs = apkDirs;
                LinkedList<ResourceItem> rets = null;
                boolean needWaitData = false;
                if (1 == mode) {
                    key = LocalResHelpers.cacheKey("apk", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    final TreeMap<String, List<ResourceItem>> out = new TreeMap<>();
                    // The package folder scan uses 2, and the media store collector below uses 1.
                    scanPatterns(scanDirs, rets, header, new CategorizedFileCollector(
                            existPaths, out, 2));
                    queryMediaStore(rets, new HashMap<>(), new UncategorizedFileCollector(
                            existPaths, header, out, 1));
                    for (List<ResourceItem> aRet : out.values()) {
                        Collections.sort(aRet, nameSorter);
                        rets.addAll(aRet);
                    }
                } else if (2 == mode) {
                    /* 资源分组的粒度 */
                    final String interval = (String) msg.getArgument(-1, String.class);
                    final String format = null != interval ? interval : "yyyy-MM-dd";
                    key = "apk" + mode + "-" + format;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    // The dated collectors for packages get 1 as their last argument.
                    scanPatterns(scanDirs, rets, header, new DatedFileCollector(
                            existPaths, format, 1));
                    queryMediaStore(rets, new HashMap<>(), new DatedHeaderFileCollector(
                            existPaths, format, header, 1));
                    Collections.sort(rets, nameSorter);
                } else if (4 == mode) {
                    key = LocalResHelpers.cacheKey("apk", mode);
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    final HashSet<String> existPaths = new HashSet<>();
                    final HashMap<String, Integer> header = new HashMap<>();
                    // LocalFileCollector gets 1 for packages, and the media store collector gets
                    // 3.
                    scanPatterns(scanDirs, rets, header, new LocalFileCollector(
                            1, existPaths));
                    queryMediaStore(rets, new HashMap<>(), new CategorizedFileCollector(
                            existPaths, header, 3));
                    Collections.sort(rets, timeSorter);
                }
                if (needWaitData) {
                    msg.index = 0;
                    msg.results = new Object[]{rets, mode};
                    sendMessage(msg);
                } else {
                    resultCache.put(key, rets);
                }
            }
            break;
            case 817: { // 清除缓存
                // Drops every cached list, for all categories and folder keys, so the next
                // resource request misses and rescans. The assistant's target map is cleared as
                // well.
                resultCache.clear();
                ((Map) AssistantController.getInstance().target).clear();
                // The only case that returns true, and it posts nothing.
                return true;
            }
            case 801: { // 指定目录
                // Scans one caller-given directory instead of the rule maps; only modes 2, 3 and 4
                // are handled.
                final int mode = (Integer) msg.getArgument(-1, Integer.class);
                final File parent = (File) msg.getArgument(-1, File.class);
                LinkedList<ResourceItem> rets = null;
                boolean needWaitData = false;
                if (2 == mode) {
                    /* 资源分组的粒度 */
                    final String interval = (String) msg.getArgument(-1, String.class);
                    final String format = null != interval ? interval : "yyyy-MM-dd";
                    // Example: parent '/a/b' with mode 2 and the default format gives the key
                    // '/a/b2-yyyy-MM-dd'.
                    key = parent.getAbsolutePath() + mode + "-" + format;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    // DownloadTaskDao wraps this loader, the output list, a fresh count map and
                    // the namer. scanDirectory receives false as its second argument in all three
                    // modes.
                    FileScanner.scanDirectory(parent, false, new DownloadTaskDao(
                            this, rets, new HashMap<>(), new EntryNamer(format, 3)));
                    Collections.sort(rets, nameSorter);
                } else if (3 == mode) {
                    final int minSize = (Integer) msg.getArgument(1, Integer.class);
                    // Example: parent '/a/b' with level 2 gives '/a/b3-2'.
                    key = parent.getAbsolutePath() + mode + "-" + minSize;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    FileScanner.scanDirectory(parent, false, new DownloadTaskDao(
                            this, rets, new HashMap<>(), new DocumentItemBuilder(this, minSize)));
                    Collections.sort(rets, sizeSorter);
                } else if (4 == mode) {
                    // Mode 4 places '-' before the mode, giving '/a/b-4' rather than the
                    // '/a/b4-...' layout of modes 2 and 3.
                    key = parent.getAbsolutePath() + "-" + mode;
                    final List<ResourceItem> cached = resultCache.get(key);
                    if (null != cached) {
                        /* 剔除不存在位置路径的文件路径 */
                        removeMissing(cached);
                        msg.index = 0;
                        msg.results = new Object[]{cached, mode};
                        rets = LocalResHelpers.postCached(this, msg);
                    } else {
                        /* 创建新的列表承载返回数据 */
                        rets = LocalResHelpers.newCachedList(resultCache, key);
                        needWaitData = true;
                        final PooledMessage dmsg = msg.clone();
                        dmsg.index = 4;
                        dmsg.results = new Object[]{mode};
                        sendMessage(dmsg);
                    }
                    FileScanner.scanDirectory(parent, false, new DownloadTaskDao(
                            this, rets, new HashMap<>(), new RecentFileCollector(10)));
                    Collections.sort(rets, timeSorter);
                }
                if (needWaitData) {
                    msg.index = 0;
                    msg.results = new Object[]{rets, mode};
                    sendMessage(msg);
                } else {
                    resultCache.put(key, rets);
                }
            }
            break;
            case 897: { // 按类型扫描指定的目录规则
                // The caller's rules use the same syntax as the static maps and go through the
                // same scanPatterns.
                final String[] patterns = (String[]) msg.getArgument(-1, String[].class);
                final int[] types = (int[]) msg.getArgument(-1, int[].class);
                final HashSet<Integer> typeSet = new HashSet<>();
                // A null types array counts as zero types; duplicates collapse in the set, so
                // types {3, 3, 5} give {3, 5}.
                final int typeCount = null == types ? 0 : types.length;
                for (int idx = 0; idx < typeCount; idx++) {
                    typeSet.add(types[idx]);
                }
                // 未指定类型时使用默认类型
                if (typeSet.isEmpty()) {
                    // With no types given, the collector receives the one-element set {8}.
                    typeSet.add(8);
                }
                final HashMap<String, String[]> dirs = new HashMap<>();
                // The caller's patterns are placed under a single "default" category, and results
                // come back grouped by resource type, each group newest first. Nothing is cached for
                // this request.
                dirs.put("default", patterns);
                // groups is keyed by Integer, so the groups come out in ascending key order.
                // scanPatterns accepts a map here because its output parameter is typed Object.
                final TreeMap<Integer, List<ResourceItem>> groups = new TreeMap<>();
                final HashSet<String> existPaths = new HashSet<>();
                // existPaths is new for each request, so paths collected by earlier requests have
                // no effect here.
                scanPatterns(dirs, groups, new HashMap<>(), new TypeFilterCollector(this, existPaths, typeSet));
                for (List<ResourceItem> group : groups.values()) {
                    Collections.sort(group, nameSorter);
                }
                // Posted once with index 0 and the group map, with no earlier index-4 message.
                msg.index = 0;
                msg.results = new Object[]{groups};
                sendMessage(msg);
            }
            break;
        }
        // Every resource case, and any request id not listed, returns false.
        return false;
    }

    /**
     * Removes, in place, each item whose location path no longer resolves to an existing file.
     * Walking from the end means a removal only shifts items already checked: with three items
     * where 0 and 2 are gone, index 2 is removed first, then index 0, and index 1 is kept.
     */
    public final void removeMissing(List<ResourceItem> rets) {
        for (int j = rets.size() - 1; j >= 0; j--) {
            final String locationPath = rets.get(j).getResLocationPath();
            // The path is resolved with CommonUtils.getFileHandle, the same helper scanPatterns
            // and queryMediaStore use to build file handles.
            if (!CommonUtils.getFileHandle(context, locationPath).exists()) {
                rets.remove(j);
            }
        }
    }

    /*
     * 按目录规则扫描文件。规则形如 "dir/*r![a,b]"：
     * "/*" 扫描目录内容，后跟 "r" 时递归扫描，"![...]" 列出要排除的名称；
     * "dir/![...]" 只给出排除列表。
     */
    public final void scanPatterns(AbstractMap<String, String[]> patterns, Object outList, HashMap<String,
            Integer> outCount, EntryCallback entryCallback) {
        for (Map.Entry<String, String[]> entry : patterns.entrySet()) {
            for (String pattern : entry.getValue()) {
                final int len = pattern.length();
                // mimeTypes holds exclusion names. It stays null when the rule has no '!', and is
                // an empty set when '!' appears without a bracket list.
                HashSet<String> mimeTypes = null;
                boolean recursive;
                int srlIdx = pattern.indexOf("/*");
                if (-1 != srlIdx) {
                    int rIdx = srlIdx + 2;
                    int ruleOffset;
                    if (rIdx < len && 'r' == pattern.charAt(rIdx)) {
                        recursive = true;
                        ruleOffset = 3;
                    } else {
                        ruleOffset = 2;
                        recursive = false;
                    }
                    int ruleIdx = ruleOffset + srlIdx;
                    if (ruleIdx < len && '!' == pattern.charAt(ruleIdx)) {
                        mimeTypes = new HashSet<>();
                        int bracketIdx = srlIdx + 4;
                        if (bracketIdx < len && '[' == pattern.charAt(bracketIdx)) {
                            // The end bound is the first ']' anywhere in the rule string.
                            mimeTypes.addAll(Arrays.asList(pattern.substring(
                                    srlIdx + 5, pattern.indexOf("]")).split(",")));
                        }
                    }
                    pattern = pattern.substring(0, srlIdx);
                } else {
                    // Trace for 'Pictures/![.*]': '/!' is at 8 and '[' at 10. The names from 11 to
                    // the ']' at 13 give {'.*'}, and the folder is 'Pictures'.
                    srlIdx = pattern.indexOf("/!");
                    if (-1 != srlIdx) {
                        mimeTypes = new HashSet<>();
                        int ruleIdx = srlIdx + 2;
                        if (ruleIdx < len && '[' == pattern.charAt(ruleIdx)) {
                            mimeTypes.addAll(Arrays.asList(pattern.substring(
                                    srlIdx + 3, pattern.indexOf("]")).split(",")));
                        }
                        pattern = pattern.substring(0, srlIdx);
                    }
                    // A rule with neither marker, such as 'DCIM/Camera', keeps its full text as
                    // the folder, with a flat scan and a null exclusion set.
                    recursive = false;
                }
                // 以左斜线开头的路径为绝对路径，否则为外部存储下的相对路径
                if (!pattern.startsWith("/")) {
                    // Relative rules are joined to the external storage root with the platform
                    // separator; absolute ones, like the download folders added in the
                    // constructor, pass unchanged.
                    pattern = Environment.getExternalStorageDirectory() + File.separator + pattern;
                }
                final FileEntry rootDir = CommonUtils.getFileHandle(
                        (App) BaseApplication.instance, pattern);
                // A new PermissionManager is built per rule and carries this loader, the callback,
                // the output list or map, the count map and the current category entry into
                // scanEntry. Each rule's scan therefore has its own category entry.
                final PermissionManager visitor = new PermissionManager(3);
                visitor.method = this;
                visitor.treeFragment = entryCallback;
                visitor.url = outList;
                visitor.stack = outCount;
                visitor.permissionFragment = entry;
                FileScanner.scanEntry(rootDir, recursive, mimeTypes, visitor);
            }
        }
    }

    /* 通过媒体服务查询所有文件 */
    public final void queryMediaStore(LinkedList<ResourceItem> rets, final HashMap<String, Integer> count,
                                      final ResultCallback resultCallback) {
        // Reads every row of the external files table, ordered by display name ascending. For each
        // row it passes rets, count and a file handle for the DATA path to the callback.
        final Uri uri = MediaStore.Files.getContentUri("external");
        // 创建要检索的列
        final String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE};
        final String selectClause = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + 6;
        // 对返回的行进行排序
        final String sortOrder = MediaStore.Files.FileColumns.DISPLAY_NAME + " ASC";

        // try-with-resources closes the cursor even when a callback throws partway through the
        // rows.
        try (final Cursor cursor = ((App) BaseApplication.instance)
                .getContentResolver().query(uri, projection, null, null, sortOrder)) {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so all
            // five projected columns are checked before any row is read; only the DATA index is
            // kept.
            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            final int dataInd = cursor.getColumnIndexOrThrow(
                    MediaStore.Files.FileColumns.DATA);
            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE);
            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            while (cursor.moveToNext()) {
                final String path = cursor.getString(dataInd);
                // The callback receives the same rets and count on every row, so it decides alone
                // what to add and how to count it.
                resultCallback.onResult(rets, count, CommonUtils.getFileHandle(context, path));
            }
        }
    }

    /**
     * Gives an image item its state, place path and sort key. A stored location is reused;
     * otherwise the EXIF coordinates are reverse-geocoded, and a found address is saved so the
     * next call takes the stored branch.
     */
    public final void fillLocation(MultiValueItem multiValueItem, int level) {
        final String md5 = multiValueItem.getResId();
        // The item's resId is the md5 key, the same hash toResItem builds from URI and length.
        DBE_LocalFileInfo localFileInfo = App.getDatabase().getFileInfoDao().findByMd5(md5);
        if (null != localFileInfo) {
            multiValueItem.setState(localFileInfo.getState());
        }
        // 如果已识别过
        if (null != localFileInfo && !TextUtils.isEmpty(localFileInfo.getLocation())) {
            final String location = localFileInfo.getLocation();
            multiValueItem.fallback = location;
            if (null != location) {
                // Example: 'A->B->C' gives values {A, B, C}, while fallback keeps the whole
                // string.
                multiValueItem.values = location.split("->");
            }
            /* 通过路径字符串生成带权重的字符串，用于字符串排序 */
            final String orderStr = multiValueItem.joinFirst(level);
            multiValueItem.setOrder(OrderUtils.toOrderKey(orderStr));
        } else { // 如果未识别过
            // 读取图片中的GPS信息
            try (final InputStream is = ((App) BaseApplication.instance)
                    .getContentResolver()
                    .openInputStream(multiValueItem.getResUri())) {
                final ExifInterface imgParser = new ExifInterface(is);
                // getLatLong returns {latitude, longitude}, or null when the image carries no
                // usable GPS tags.
                final double[] gps = imgParser.getLatLong();
                if (null != gps) {
                    // At most one address is requested. A network or service failure surfaces as
                    // IOException and reaches the catch below.
                    final List<Address> addresses = geocoder.getFromLocation(
                            gps[0], gps[1], 1);
                    // With no address found, this method sets no place, values or order on the
                    // item and saves nothing.
                    if (null != addresses && addresses.size() > 0) {
                        final Address address = addresses.get(0);
                        // Parts are joined from broad to narrow with '->', skipping empty ones:
                        // admin area, locality, sub-locality, thoroughfare, then a feature name.
                        final StringBuilder sb = new StringBuilder();
                        final String adminArea = address.getAdminArea();
                        if (!TextUtils.isEmpty(adminArea)) {
                            sb.append(adminArea);
                        }
                        final String locality = address.getLocality();
                        if (!TextUtils.isEmpty(locality)) {
                            sb.append("->");
                            sb.append(locality);
                        }
                        final String subLocality = address.getSubLocality();
                        if (!TextUtils.isEmpty(subLocality)) {
                            sb.append("->");
                            sb.append(subLocality);
                        }
                        final String thoroughfare = address.getThoroughfare();
                        if (!TextUtils.isEmpty(thoroughfare)) {
                            sb.append("->");
                            sb.append(thoroughfare);
                        }
                        String featureName = address.getAddressLine(1);
                        if (TextUtils.isEmpty(featureName)) {
                            featureName = address.getFeatureName();
                        }
                        if (!TextUtils.isEmpty(featureName)) {
                            sb.append("->");
                            sb.append(featureName);
                        }
                        final String location = sb.toString();
                        multiValueItem.fallback = location;
                        if (null != location) {
                            multiValueItem.values = location.split("->");
                        }
                        // 将识别到的位置信息路径缓存到本地
                        if (null == localFileInfo) {
                            localFileInfo = new DBE_LocalFileInfo();
                            localFileInfo.setMd5(md5);
                        }
                        localFileInfo.setLocation(location);
                        /* 通过路径字符串生成带权重的字符串，用于字符串排序 */
                        final String orderStr = multiValueItem.joinFirst(level);
                        multiValueItem.setOrder(OrderUtils.toOrderKey(orderStr));
                        // Saved only after a successful lookup, so images without a found address
                        // are read and geocoded again on every call.
                        App.getDatabase().getFileInfoDao().upsertFiles(localFileInfo);
                    }
                } else {
                    // No GPS data gives a fixed unknown-place label, split into a one-element
                    // values array. The order is set to 'zzz' directly instead of through
                    // OrderUtils.
                    multiValueItem.fallback = "位置未知";
                    multiValueItem.values = "位置未知".split("->");
                    multiValueItem.setOrder("zzz");
                }
            } catch (IOException e) {
                // Any IOException from opening, parsing or geocoding gives the same unknown-place
                // result, which is also not saved.
                multiValueItem.fallback = "位置未知";
                multiValueItem.values = "位置未知".split("->");
                multiValueItem.setOrder("zzz");
            }
        }
    }
}
