// Cut from src/main/java/com/melsabex/android/app/aifm/assistant/AssistantController.java (AssistantController) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import n0.ObjectsHelper;

import o0.InsetsImpl;
import o0.InsetsListener;
import o0.ViewDirectionHelper;
import o0.ViewFitHelper;
import o0.ViewHelper;
import o0.WindowInsetsWrapper;

import o1.MediaSourceImpl;

    public final WindowInsetsWrapper d(View arg0, WindowInsetsWrapper arg) {
        CoordinatorLayout layout = (CoordinatorLayout) (this.target);
        // Applies insets only when they change; the view skips drawing when there is no top inset
        // and no background.
        if (!ObjectsHelper.equal(layout.n, arg)) {
            layout.n = arg;
            int i2 = arg.getTopInset();
            boolean heightInset = i2 > 0;
            layout.o = heightInset;
            heightInset = !heightInset && layout.getBackground() == null;
            layout.setWillNotDraw(heightInset);
            InsetsImpl windowInsets = arg.impl;
            if (!windowInsets.isConsumed()) {
                i2 = layout.getChildCount();
                int i3 = 0;
                while (i3 < i2) {
                    View child = layout.getChildAt(i3);
                    if (!ViewFitHelper.getFitsSystemWindows(child) || ((CoordinatorParams) child.getLayoutParams()).behavior == null || !windowInsets.isConsumed()) {
                        ++i3;

    public final void syncPosition() {
        MediaSourceImpl player = (MediaSourceImpl) target;
        long previousPositionUs;
        synchronized (TimeSync.LOCK) {
            if (TimeSync.initialized) {
                previousPositionUs = TimeSync.offsetMs;

    public final boolean perform(View childRef, CommandArgs cmd) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) (this.target);
        boolean handler = behavior.s(childRef);
        if (handler) {
            boolean isRtl = ViewDirectionHelper.getLayoutDirection(childRef) == 1;
            int swipeDirection = ((SwipeDismissBehavior) (this.target)).d;
            // Slides the view off on the side matching the swipe direction, mirrored for
            // right-to-left layouts.
            boolean isLeftSwipe = swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl;
            int xOffset = isLeftSwipe ? -childRef.getWidth() : childRef.getWidth();
            ViewHelper.offsetLeftAndRight(childRef, xOffset);
            childRef.setAlpha(0.0f);
