// Cut from src/main/java/app/task/ActionAdapter.java (ActionAdapter) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import async.Continuation;
import async.Listener;

import audio.AudioErrorRunnable;
import audio.AudioRenderer;

import audioevents.AudioEventDispatcher;

import cache.ToolbarHelper;

import callbacks.ValueCallback;

import encoding.DecodeOptions;
import encoding.ModelLoader;

import logging.LogUtil;

import menu.TransitionListener;
import menu.TransitionState;

import menuview.ViewHolderState;

import viewcompat.InsetsListener;
import viewcompat.ViewApi;
import viewcompat.ViewInsets;
import viewcompat.ViewListener;
import viewcompat.ViewSupport;

    public final void b(com.bumptech.glide.e_2 callback) {
        androidx.emoji2.text.a threadFactory = new androidx.emoji2.text.a("EmojiCompatInitializer", 0);
        // Zero core threads, at most one worker, and a 15 s keep-alive, so the loader thread exits
        // once idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new androidx.emoji2.text.m_2(0, this, callback, threadPoolExecutor));

    public final ViewInsets onApplyWindowInsets(View view, ViewInsets insets) {
        AppBarLayout appBarLayout = (AppBarLayout) this.target;
        WeakHashMap viewMap = ViewSupport.viewMap;
        ViewInsets newInsets;
        // Insets are kept only when the bar fits system windows; otherwise null is stored.
        if (ViewApi.getFitsSystemWindows(appBarLayout)) {
            newInsets = insets;

        if (!ObjectsHelper.areEqual(appBarLayout.g, newInsets)) {
            appBarLayout.g = newInsets;
            // The bar draws only when it has a foreground drawable and a positive top inset.
            appBarLayout.setWillNotDraw(!(appBarLayout.u != null && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();

    public final void onModeChange(TransitionState transitionState) {
        ViewHolderState viewHolderState = ((Toolbar) this.target).a_4.t;
        if (viewHolderState == null || !viewHolderState.isOverflowShowing()) {
            Iterator it = ((CopyOnWriteArrayList) ((Toolbar) this.target).G.c).iterator();
            if (it.hasNext()) {
                android.support.v4.media.a.y(it.next());
                // Reached only when the list has an entry; it always throws.
                throw null;

    public final PoolEntry obtainRequest() {
        PoolEntry entry;
        synchronized (((Queue) this.target)) {
            entry = (PoolEntry) ((Queue) this.target).poll();

    public final void recycleRequest(PoolEntry entry) {
        synchronized (((Queue) this.target)) {
            // The pool keeps at most 10 entries; extras are dropped for collection.
            if (((Queue) this.target).size() < 10) {
                ((Queue) this.target).offer(entry);

    public final void onAudioSinkError(Exception exc) {
        LogUtil.error("Audio sink error", exc);
        AudioEventDispatcher eventDispatcher = ((AudioRenderer) this.target).eventDispatcher;
        Handler handler = (Handler) eventDispatcher.handler;
        // With no handler the error is only logged.
