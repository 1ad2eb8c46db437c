// Cut from src/main/java/com/melsabex/android/app/aifm/db/UploadTaskDao.java (UploadTaskDao) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import java.util.zip.Inflater;

import m3.c0_2;

import u7.k1_2;
import u7.l0_2;
import u7.n0_2;

   public UploadTaskDao(int variant) {
      if (variant != 4) {
         if (variant != 5) {
            this.database = new x.f_2(256, 0);
            this.insertAdapter = new x.f_2(256, 0);
            this.updateAdapter = new x.f_2(256, 0);
            this.inflater = new x.i_2[32];

      this.database = new u.e_2();
      this.insertAdapter = new SparseArray<>();
      this.updateAdapter = new u.j_2();
      this.inflater = new u.e_2();

         int pathIndex = f1.c_2.q(cursor, "upload_file_path");
         int totalSizeIndex = f1.c_2.q(cursor, "total_upload_size");
         int uploadedSizeIndex = f1.c_2.q(cursor, "has_uploaded_size");
         int stateIndex = f1.c_2.q(cursor, "state");
         int propertiesIndex = f1.c_2.q(cursor, "properties");
         int extraPropertiesIndex = f1.c_2.q(cursor, "extra_properties");

   public final void f() {
      ((View)this.database).clearAnimation();
      ((ViewGroup)this.insertAdapter).endViewTransition((View)this.database);
      ((androidx.fragment.app.f_2)this.updateAdapter).b();

      // In the variant-5 instance, database holds a plain Object that serves as this lock. Where
      // database is null, entering the block throws NullPointerException.
      synchronized(this.database) {
         android.support.v4.media.a.y(this.updateAdapter);

   public final void h(byte[] data, int position, int limit, y2.l_2 out, h1.i_2 subtitles) {
      ((z_2)this.database).J(position + limit, data);
      ((z_2)this.database).L(position);
      // The inflater is created on first use and kept for later packets.
      if ((Inflater)this.inflater == null) {
         this.inflater = new Inflater();

      // When F returns true, the first buffer is reloaded with the second buffer's array and its c
      // length. From then on the method parses those bytes.
      if (f0_2.F((z_2)this.database, (z_2)this.insertAdapter, (Inflater)this.inflater)) {
         z_2 buffer = (z_2)this.database;
         z_2 inflatedBuffer = (z_2)this.insertAdapter;
         byte[] inflatedData = inflatedBuffer.a_4;
         buffer.J(inflatedBuffer.c, inflatedData);

      // Per-packet state is reset so a packet lacking a command cannot reuse the previous packet's
      // rectangle or offsets.
      g3.a cueParser = (g3.a)this.updateAdapter;
      cueParser.c = false;
      g1.b_2 cue = null;
      cueParser.g = null;
      cueParser.h = -1;
      cueParser.i = -1;
      int bytesLeft = ((z_2)this.database).a();
      // At least two bytes must remain, and the value from F() must equal the bytes left.
      // Otherwise the result is an empty cue list.
      if (bytesLeft >= 2 && ((z_2)this.database).F() == bytesLeft) {
         g3.a controlParser = (g3.a)this.updateAdapter;
         z_2 buffer = (z_2)this.database;
         int[] palette = controlParser.d;
         if (palette != null && controlParser.b) {
            buffer.M(buffer.F() - 2);
            int end = buffer.F();
            while (buffer.b < end && buffer.a() > 0) {
               int command = buffer.z();
               int[] colors = controlParser.a;
               // Commands 0-2 carry no operand. Command 3 and 4 take two bytes, 5 takes six and 6
               // takes four. An unknown command or a short operand falls to the break after the
               // switch and ends the loop.
               switch (command) {

                     int first = buffer.z();
                     int second = buffer.z();
                     // Each byte packs two 4-bit palette indices, high nibble first, and colors
                     // fill from index 3 down. For example, first = 0x21 sets colors[3] from index
                     // 2 and colors[2] from index 1.
                     colors[3] = g3.a.a(palette, first >> 4);
                     colors[2] = g3.a.a(palette, first & 0xf);
                     colors[1] = g3.a.a(palette, second >> 4);
                     colors[0] = g3.a.a(palette, second & 0xf);
                     controlParser.c = true;

                     // This applies only after command 3 has set colors in this packet. Otherwise
                     // the loop ends.
                     if (buffer.a() >= 2 && controlParser.c) {
                        int first = buffer.z();
                        int second = buffer.z();
                        colors[3] = g3.a.c(colors[3], first >> 4);
                        colors[2] = g3.a.c(colors[2], first & 0xf);
                        colors[1] = g3.a.c(colors[1], second >> 4);
                        colors[0] = g3.a.c(colors[0], second & 0xf);

                     break;
                  case 5: {
                     if (buffer.a() < 6) {
                        break;

                     int byte1 = buffer.z();
                     int byte2 = buffer.z();
                     int byte3 = buffer.z();
                     int byte4 = buffer.z();
                     int byte5 = buffer.z();
                     int byte6 = buffer.z();
                     // Six bytes hold four 12-bit values, and the +1 turns an inclusive end into
                     // Rect's exclusive right/bottom. For example, bytes 0x00 0x10 0x3F give left
                     // 1, right 64 and width 63.
                     controlParser.g = new Rect(byte1 << 4 | byte2 >> 4, byte4 << 4 | byte5 >> 4,
                           ((byte2 & 0xf) << 8 | byte3) + 1, ((byte5 & 0xf) << 8 | byte6) + 1);

                     // These are the start positions for the two passes below. The first pass uses
                     // true and the second uses false, and both write into one pixel array.
                     controlParser.h = buffer.F();
                     controlParser.i = buffer.F();

         g3.a bitmapParser = (g3.a)this.updateAdapter;
         z_2 packet = (z_2)this.database;
         if (bitmapParser.d != null && bitmapParser.b && bitmapParser.c) {
            Rect bounds = bitmapParser.g;
            // A cue needs a palette, both flags, both offsets and a rectangle at least 2x2.
            // Anything less gives an empty list.
            if (bounds != null && bitmapParser.h != -1 && bitmapParser.i != -1 && bounds.width() >= 2 && bitmapParser.g.height() >= 2) {
               Rect rect = bitmapParser.g;
               int width = rect.width();
               int[] pixels = new int[rect.height() * width];
               y_2 bitArray = new y_2();
               packet.L(bitmapParser.h);
               bitArray.q(packet);
               bitmapParser.b(bitArray, true, rect, pixels);
               packet.L(bitmapParser.i);
               bitArray.q(packet);
               bitmapParser.b(bitArray, false, rect, pixels);
               Bitmap bitmap = Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
               g1.a cueBuilder = new g1.a();
               cueBuilder.b = bitmap;
               cueBuilder.a = null;
               // Placement and size are fractions of e and f. For example, left 72 with e 720
               // gives 0.1.
               cueBuilder.h = (float)rect.left / bitmapParser.e;
               cueBuilder.i = 0;
               cueBuilder.e = (float)rect.top / bitmapParser.f;
               cueBuilder.f = 0;
               cueBuilder.g = 0;
               cueBuilder.l = (float)rect.width() / bitmapParser.e;
               cueBuilder.m = (float)rect.height() / bitmapParser.f;
               cue = cueBuilder.a();
