// Cut from src/main/java/com/melsabex/android/app/framework/base/assistant/configs/ComponentHolder.java (ComponentHolder) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import android.view.animation.Animation;

import androidx.fragment.app.j1_2;
import androidx.fragment.app.o0_2;
import androidx.fragment.app.w_2;

import d2.t_2;

import e1.k_2;
import e1.l0_2;

import f4.m_2;

import ga.l_2;

import h1.z_2;

import h4.d0_2;

import java.io.EOFException;

public class ComponentHolder implements b0_2, b1_2, z4.a, r4.a,
        q8.a, OnBannerListener,
        q8.b_2, d_2, l_2, OnVideoSizeChangedListener,
        k0.a, OnPreparedListener, OnErrorListener, OnInfoListener, SiteSelectListener

    public void c(o_2 state, boolean event) {
        o_2 rootMenu = state.k();
        boolean isCheckSubMenuEvent = rootMenu != state;
        o_2 item0;
        j0_2 host = (j0_2) delegate;

        item0 = isCheckSubMenuEvent ? rootMenu : state;
        i0_2 panel = null;
        i0_2[] panels = host.M;
        int length = panels != null ? panels.length : 0;
        for (int i2 = 0; i2 < length; i2++) {
            i0_2 candidate = panels[i2];
            if (candidate != null && candidate.h == item0) {
                panel = candidate;
                break;

        if (panel != null) {
            j0_2 host0 = (j0_2) delegate;
            if (isCheckSubMenuEvent) {
                host0.p(panel.a, panel, rootMenu);
                host0 = (j0_2) delegate;
                event = true;

    public d0_2 d(d0_2 transform, m_2 decodeOptions) {
        Resources resources = (Resources) delegate;
        return transform == null ? null :
                new o4.e_2(resources, transform);

    public Object j() {
        g0.d_2 system = (g0.d_2) delegate;
        return new h4.l_2((i.a) system.c,
                (n0.d_2) system.d);

	public boolean p(o_2 state) {
        // Reacts only to the root menu while flag G is set, and skips the window callback once j0
        // is set. Always returns true.
        if (state == state.k() && ((j0_2)delegate).G) {
            Window.Callback wrapped = ((j0_2)delegate).l_3.getCallback();
            if (wrapped != null && !((j0_2)delegate).j0) {
                wrapped.onMenuOpened(108, state);

    public q_2 buildFontRequest(ProviderInfo info, PackageManager manager) throws PackageManager.NameNotFoundException {
        String authority = info.authority;
        String packageName = info.packageName;

        Signature[] signatures = ((l7.e_2) delegate).D(manager, packageName);

        List<byte[]> outList = new ArrayList<>();
        for (Signature signature : signatures) {
            outList.add(signature.toByteArray());

        List<List<byte[]>> signatureRequest = Collections.singletonList(outList);
        // The emoji font family name is used as the query.
        return new q_2(authority, packageName,
                "emojicompat-emoji-font", signatureRequest);

    public l0_2 parseMetadata(t_2 input, k_2 bufferedInput) {
        l0_2 ttmlInfo = null;
        int id3Size = 0;

        while (true) {

            ((z_2)delegate).L(0);
            // A mismatching tag ends the scan, leaving id3Size covering only the tags already
            // seen.
            int tag = ((z_2)delegate).C();
            if (tag != 4801587) {
                break;

            ((z_2)delegate).M(3);
            int frameSize = ((z_2)delegate).y();
            // The size field excludes the 10-byte header, so the header is added back.
            frameSize += 10;
            if (ttmlInfo == null) {
                byte[] id3Data = new byte[frameSize];
                System.arraycopy(((z_2)delegate).a_4, 0, id3Data, 0, 10);
                input.f(10, id3Data, frameSize - 10);
                l0_2 id31Metadata = (new h_2(bufferedInput)).Q(frameSize, id3Data);
                if (id31Metadata != null) {
                    ttmlInfo = id31Metadata;

        // Rewinds the peek position before skipping exactly the consumed tag bytes.
        input.h();
        input.o(id3Size);
        return ttmlInfo;

    public ComponentHolder(ClipData primaryClipItem, int initPrimaryClipFlags) {
        // API 31 and above use the newer implementation. Older releases fall back to o0.f_2.
        if (Build.VERSION.SDK_INT >= 31) {
            this.delegate = new o0.d_2(primaryClipItem, initPrimaryClipFlags);
