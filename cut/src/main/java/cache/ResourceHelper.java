// Cut from src/main/java/cache/ResourceHelper.java (ResourceHelper) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import async.Continuation;
import async.Listener;

import c8.g_2;
import c8.u0_2;

import callback.Function;

import java.util.concurrent.CopyOnWriteArrayList;

import l.j0_2;
import l.u_2;
import l.v_2;

import l0.i_2;

import model.ResourceItem;

import p.b0_2;
import p.m_2;

import p9.q_2;
import p9.r_2;

import storage.FileEntry;

import y4.n_2;

import z7.j_2;
import z7.o_2;
import z7.p_2;
import z7.w_2;
import z7.x_2;

public class ResourceHelper implements b0_2, m_2, h_2, Function, ResultCallback, ItemEventListener, q_2, Listener {

        // any other type: build the JSON converter
        p_2 builder = new p_2();
        builder.i = false;
        b8.c_2 copy = builder.a.clone();
        copy.d = true;
        builder.a = copy;
        ArrayList factories = builder.e;
        int size = factories.size();
        ArrayList hierarchyFactories = builder.f;
        int capacity = hierarchyFactories.size() + size + 3;
        ArrayList combined = new ArrayList<>(capacity);
        combined.addAll(factories);
        Collections.reverse(combined);
        ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        combined.addAll(reversedHierarchy);
        boolean extraTypes = f8.h_2.a;
        g_2 dateType = g_2.b;
        int dateStyle = builder.g;
        int timeStyle = builder.h;
        if (dateStyle != 2 || timeStyle != 2) {
            u0_2 dateFactory = dateType.a(dateStyle, timeStyle);
            u0_2 firstExtraFactory;
            u0_2 secondExtraFactory;
            if (extraTypes) {
                firstExtraFactory = f8.h_2.c.a(dateStyle, timeStyle);
                secondExtraFactory = f8.h_2.b.a(dateStyle, timeStyle);

            combined.add(dateFactory);
            if (extraTypes) {
                combined.add(firstExtraFactory);
                combined.add(secondExtraFactory);

        Object defaults = o_2.k;
        b8.c_2 settings = builder.a;
        z7.a naming = builder.c;
        HashMap creators = new HashMap<>(builder.d);
        boolean escape = builder.i;
        j_2 style = builder.j;
        boolean option = builder.k;
        int policy = builder.b;
        new ArrayList<>(factories);
        new ArrayList<>(hierarchyFactories);
        w_2 objectStrategy = builder.l;
        x_2 numberStrategy = builder.m;
        ArrayDeque filterQueue = builder.n;
        ArrayList filters = new ArrayList<>(filterQueue);
        this.target = new o_2(settings, naming, creators, escape, style, option, policy, combined, objectStrategy, numberStrategy, filters);

    public Typeface createFromFontInfo(Context context, g0.g_2 info, Resources resources, int cookie) {
        h0.n_2 key = new v_2(2, this);
        g0.h_2 value = (g0.h_2) selectBest(info.a, cookie, key);
        if (value == null) {

        int resourceId = value.f;
        String path = value.a;
        Typeface typeface = h0.h_2.a.createFromResources(context, resources, resourceId, path, cookie);
        if (typeface != null) {
            h0.h_2.b.b(h0.h_2.b(resources, resourceId, path, 0, cookie), typeface);

            Toolbar toolbar = (Toolbar) ((m6.b_2) listener).b;
            Iterator iterator = ((CopyOnWriteArrayList) toolbar.G.c).iterator();
            if (iterator.hasNext()) {
                android.support.v4.media.a.y(iterator.next());
                throw null;

    public synchronized void recycle(d4.d_2 pool) {
        pool.b = null;
        pool.c = null;
        ((Queue) target).offer(pool);

    public synchronized f4.p_2 findTypeAdapter(Class clazz) {
        int size = ((List) target).size();
        for (int index = 0; index < size; ++index) {
            t4.e_2 encoderEntry = (t4.e_2) ((List) target).get(index);
            if (encoderEntry.a.isAssignableFrom(clazz)) {
                return encoderEntry.b;
