// Cut from src/main/java/app/util/FormatUtils.java (FormatUtils) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import androidx.fragment.app.a0_2;
import androidx.fragment.app.o0_2;
import androidx.fragment.app.q_2;
import androidx.fragment.app.t_2;
import androidx.fragment.app.x_2;

import jvm.ClassReference;

import security.CookieHelper;

import reflect.KClass;

import decoder.DecodeInput;

import scheduler.Scheduler;

import callable.CallableTask;

import errors.ConfigException;
import errors.DeliveryException;

import widget.EdgeEffectApi31;
import widget.EdgeEffectCompat;

import utils.ToastUtils;

import exceptions.ExceptionHelper;

    public static CacheStore getSharedInstance() {
        CacheStore orbInst = sharedInstance;
        if (orbInst == null) {
            synchronized (FormatUtils.class) {
                orbInst = sharedInstance;
                if (orbInst == null) {
                    orbInst = CacheStore.create();
                    sharedInstance = orbInst;

    public static final Class toJavaClass(KClass $this$javaObjectType) {
        ToastUtils.checkNotNull($this$javaObjectType, "<this>");
        Class<?> krClass = ((ClassReference) $this$javaObjectType).getJavaClass();
        if (krClass.isPrimitive()) {
            String name = krClass.getName();
            switch (name.hashCode()) {
                case -1325958191:
                    if (name.equals("double")) {
                        krClass = Double.class;

    public static a0_2 createFragmentAnimation(Context context, t_2 fragment, boolean z, boolean z2) {
        int transit;
        q_2 animationInfo = fragment.I;
        int containerId;
        if (animationInfo == null) {
            transit = 0;

        if (z2) {
            if (z) {
                if (animationInfo != null) {
                    containerId = animationInfo.f;

        fragment.i0(0, 0, 0, 0);
        View view = fragment.E;
        if (view != null && view.getTag(R.id.visible_removing_fragment_view_tag) != null) {
            fragment.E.setTag(R.id.visible_removing_fragment_view_tag, null);

        fragment.L();
        if (containerId == 0 && transit != 0) {
            switch (transit) {
                case 4097:
                    containerId = z ? R.animator.fragment_open_enter : R.animator.fragment_open_exit;
