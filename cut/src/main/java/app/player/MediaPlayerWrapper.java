// Cut from src/main/java/app/player/MediaPlayerWrapper.java (MediaPlayerWrapper) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import e1.u_2;
import e1.z0_2;

import h1.c0_2;
import h1.d0_2;
import h1.f0_2;
import h1.q_2;
import h1.r_2;

import j1.m_2;
import j1.y_2;

import java.util.concurrent.CopyOnWriteArraySet;

import l1.j0_2;
import l1.k0_2;
import l1.l1_2;
import l1.o0_2;
import l1.o1_2;
import l1.p0_2;
import l1.r0_2;
import l1.t_2;
import l1.u1_2;
import l1.w_2;

import m1.x_2;

import u7.k1_2;
import u7.n0_2;

import v1.a0_2;
import v1.i1_2;

import z.e_2;

/** Media player implementation backed by an l1.k0_2 player. */
public final class MediaPlayerWrapper extends ua.a {

  public k0_2 player;

    e0_2 client = NetworkClient.getShared().getCallFactory();
    var okHttpDataSourceFactory =
        new PlayerSourceFactory(
            client);
    // Empty headers skip this step. Otherwise the map is cleared before putAll, so only the stored
    // headers are sent.

      y_2 requestProperties = okHttpDataSourceFactory.requestProperties;
      synchronized (requestProperties) {
        requestProperties.b = null;
        requestProperties.a.clear();
        requestProperties.a.putAll(requestHeaders);

            okHttpDataSourceFactory);
    var renderersFactory = new l1.p_2(context);
    var extractorsFactory = new d2.p_2();
    extractorsFactory.c = new q0_2(0);
    extractorsFactory.b = true;

    var builder = new w_2(context, renderersFactory, sourceFactory);
    var renderersFactory2 = new l1.p_2(context);
    renderersFactory2.d = true;
    fa.d_2.q(!builder.t);
    builder.c = new t_2(renderersFactory2, 0);
    fa.d_2.q(!builder.t);
    builder.t = true;
    player = new k0_2(builder);

    u_2 itemBuilder = new u_2();
    itemBuilder.b = uri;
    g0_2 mediaItem = itemBuilder.a();
    k0_2 exoPlayer = player;
    k1_2 mediaItems = n0_2.o(mediaItem);
    exoPlayer.y();
    ArrayList mediaSources = new ArrayList<>();
    for (int i = 0; i < mediaItems.d; i++) {
      g0_2 item = (g0_2) mediaItems.get(i);
      mediaSources.add(exoPlayer.r.b(item));

    exoPlayer.y();
    exoPlayer.k(exoPlayer.W);
    exoPlayer.h();
    exoPlayer.D++;
    ArrayList holders = exoPlayer.p;
    // Entries are removed from the end, so no element shifts during removal.
    if (!holders.isEmpty()) {
      int size = holders.size();
      for (int i = size - 1; i >= 0; i--) {
        holders.remove(i);

      // Drop the removed entries from the shuffle order and shift the rest down.
      i1_2 shuffleOrder = exoPlayer.I;
      // Removed indices are dropped and higher ones shift down by size, while negative entries are
      // kept as they are. For example, with size 2, [3,0,2,1] becomes [1,0].
      int[] shuffled = shuffleOrder.b;
      int[] remaining = new int[shuffled.length - size];
      int removedCount = 0;
      for (int j = 0; j < shuffled.length; j++) {
        int index = shuffled[j];
        if (index >= 0 && index < size) {
          removedCount++;

      // The new Random is seeded from the old one, so the sequence stays reproducible from the
      // original seed.
      long seed = shuffleOrder.a.nextLong();
      Random random = new Random(seed);
      exoPlayer.I = new i1_2(remaining, random);

    ArrayList holderList = new ArrayList<>();
    for (int i = 0; i < mediaSources.size(); i++) {
      v1.a mediaSource = (v1.a) mediaSources.get(i);
      boolean lazy = exoPlayer.q;
      l1_2 holder = new l1_2(mediaSource, lazy);
      holderList.add(holder);
      Object holderUid = holder.b;
      a0_2 holderMedia = holder.a;
      holders.add(i, new j0_2(holderUid, holderMedia));

    exoPlayer.I = exoPlayer.I.a(holderList.size());
    u1_2 playlist = new u1_2(holders, exoPlayer.I);
    boolean empty = playlist.q();
    int windowCount = playlist.d;
    if (!empty && -1 >= windowCount) {
      throw new s_2();

    int firstWindow = playlist.a(false);
    o1_2 info = exoPlayer.p(exoPlayer.W, playlist, exoPlayer.q(playlist, firstWindow, -9223372036854775807L));
    int state = info.e;
    // With a first window and a state other than 1, the state becomes 2 if the window lies inside
    // a non-empty playlist, and 4 otherwise.
    if (firstWindow != -1 && state != 1) {
      if (!playlist.q() && firstWindow < windowCount) {
        state = 2;

    o1_2 newInfo = k0_2.o(info, state);
    long startPosition = f0_2.G(-9223372036854775807L);
    i1_2 order = exoPlayer.I;
    exoPlayer.l.h.a(17, new o0_2(holderList, order, firstWindow, startPosition)).b();
    exoPlayer.w(newInfo, 0, !exoPlayer.W.b.a.equals(newInfo.b.a) && !exoPlayer.W.a.q(), 4, exoPlayer.i(newInfo), -1);

    player.y();
    o1_2 current = player.W;
    // Only a player in state 1 is moved on, to 4 if its timeline is empty and to 2 otherwise.
    if (current.e == 1) {
      o1_2 cleared = current.f(null);
      o1_2 preparing = k0_2.o(cleared, cleared.a.q() ? 4 : 2);
      player.D++;
      d0_2 handler = player.l.h;
      c0_2 message = d0_2.b();
      message.a = handler.a.obtainMessage(29);
      message.b();
      player.w(preparing, 1, false, 5, -9223372036854775807L, -1);

      player.y();
      if (player.W.e == 3) {
        player.y();
        if (player.W.l) {
          player.y();
          if (player.W.n == 0) {

      k0_2 exoPlayer = player;
      PlayerEventListener eventListener = listener;
      exoPlayer.y();
      e_2 listeners = exoPlayer.m;
      listeners.m();
      CopyOnWriteArraySet registered = (CopyOnWriteArraySet) listeners.f;
      // Removing inside the loop is allowed because a CopyOnWriteArraySet iterator works on a
      // snapshot.
      for (r_2 entry : (CopyOnWriteArraySet<r_2>) registered) {
        if (entry.a.equals(eventListener)) {
          q_2 releaseEvent = (q_2) listeners.e;
          entry.d = true;
          // An entry with c set has h called with its flags once before it is removed.
          if (entry.c) {
            entry.c = false;
            p_2 flags = entry.b.b();
            releaseEvent.h(entry.a, flags);

      int windowIndex = player.f();
      player.y();
      if (windowIndex != -1) {
        fa.d_2.l(windowIndex >= 0);
        z0_2 timeline = player.W.a;
        // A seek is applied only on an empty timeline or to a window inside it; otherwise it is

        if (timeline.q() || windowIndex < timeline.p()) {
          x_2 analytics = (x_2) player.s;
          // The analytics event is sent only while i is unset, and this path sets i.
          if (!analytics.i) {
            m1.b_2 eventTime = analytics.N();
            analytics.i = true;
            analytics.S(eventTime, -1, new l1.g0_2(eventTime, 0));

          player.D++;
          // While an ad plays the seek is not applied, but a playback-info update is still posted.
          if (player.n()) {
            h1.s_2.f("seekTo ignored because an ad is playing");
            p0_2 update = new p0_2(player.W);
            update.c(1);
            k0_2 target = player.k.a;
            target.j.c(new l.p0_2(target, 8, update));

            o1_2 info = player.W;
            int state = info.e;
            // A ready player, or an ended one on a non-empty timeline, goes back to state 2 for
            // the seek.
            o1_2 seekInfo = state == 3 || state == 4 && !timeline.q() ? k0_2.o(player.W, 2) : info;
            int previousWindow = player.f();
            o1_2 newInfo = player.p(seekInfo, timeline, player.q(timeline, windowIndex, time));
            long position = f0_2.G(time);
            player.l.h.a(3, new r0_2(timeline, windowIndex, position)).b();
            player.w(newInfo, 0, true, 1, player.i(newInfo), previousWindow);
