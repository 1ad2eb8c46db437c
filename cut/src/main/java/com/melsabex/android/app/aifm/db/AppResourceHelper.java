// Cut from src/main/java/com/melsabex/android/app/aifm/db/AppResourceHelper.java (AppResourceHelper) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import m3.c0_2;
import m3.e0_2;

import q.l3_2;
import q.p1_2;
import q.s2_2;
import q.u_2;

    public AppResourceHelper() {
        this.database = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha,
                R.drawable.abc_ab_share_pack_mtrl_alpha};
        this.yunFileInsertStatement = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material,
                R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
        this.yunFileDeleteAdapter = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha,
                R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha,
                R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl,
                R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
        this.yunFileUpdateAdapter = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg,
                R.drawable.abc_menu_hardkey_panel_mtrl_mult};
        this.yunFileReplaceStatement = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
        this.yunFileDeleteStatement = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
                R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};

    public static ColorStateList createButtonColorStateList(final Context context, final int baseColor) {
        final int[][] states = new int[4][];
        final int highlightColor = l3_2.c(context, R.attr.colorControlHighlight);
        final int buttonNormalColor = l3_2.b(context, R.attr.colorButtonNormal);
        states[0] = l3_2.b;
        states[1] = l3_2.d;
        final int compositeColor = h0.a.b(highlightColor, baseColor);
        states[2] = l3_2.c;
        final int compositeColor2 = h0.a.b(highlightColor, baseColor);
        states[3] = l3_2.f;
        final int[] colors = {buttonNormalColor, compositeColor, compositeColor2, baseColor};
        return new ColorStateList(states, colors);

    public static LayerDrawable createRatingDrawable(final s2_2 resourceManager, final Context context, final int dimenRes) {
        final int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenRes);
        final Drawable starDrawable = resourceManager.f(context, R.drawable.abc_star_black_48dp);
        final Drawable halfStarDrawable = resourceManager.f(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable backgroundDrawable;
        BitmapDrawable progressDrawable;
        if (starDrawable instanceof BitmapDrawable && starDrawable.getIntrinsicWidth() == dimensionPixelSize
                && starDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            backgroundDrawable = (BitmapDrawable) starDrawable;
            // This is a separate drawable on the same bitmap, so the repeat tiling set below
            // affects only the progress layer.
            progressDrawable = new BitmapDrawable(backgroundDrawable.getBitmap());

            final Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            starDrawable.draw(canvas);
            backgroundDrawable = new BitmapDrawable(bitmap);
            progressDrawable = new BitmapDrawable(bitmap);

        // Repeating horizontally lets one star image fill the bar's width as several stars.
        progressDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryDrawable;
        if (halfStarDrawable instanceof BitmapDrawable && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize
                && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            secondaryDrawable = (BitmapDrawable) halfStarDrawable;

            final Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStarDrawable.draw(canvas);
            secondaryDrawable = new BitmapDrawable(bitmap);

        final LayerDrawable dr = new LayerDrawable(new Drawable[] { backgroundDrawable, secondaryDrawable, progressDrawable });
        // The layer ids tell the progress bar which layer is the background, which is the
        // secondary progress and which is the progress.
        dr.setId(0, android.R.id.background);
        dr.setId(1, android.R.id.secondaryProgress);
        dr.setId(2, android.R.id.progress);
        return dr;

    public static void applyTint(final Drawable drawable, final int color, PorterDuff.Mode porterDuffMode) {
        final int[] stateSet = p1_2.a;
        // mutate() keeps the colour filter from spreading to other drawables that share the same
        // constant state.
        final Drawable mutate = drawable.mutate();
        // A null mode falls back to u_2.b.
        if (porterDuffMode == null) {
            porterDuffMode = u_2.b;

        final PorterDuff.Mode defaultMode = u_2.b;
        PorterDuffColorFilter filter;
        // Filter lookup is serialized on u_2.class.
        synchronized (u_2.class) {
            filter = s2_2.h(color, porterDuffMode);

        if (n == R.drawable.abc_switch_thumb_material) {
            final int[][] states = new int[3][];
            final int[] colors = new int[3];
            final ColorStateList thumbColors = l3_2.d(context, R.attr.colorSwitchThumbNormal);
            // A stateful themed thumb list supplies its own colours for the first and last states.
            // Otherwise all three colours come from theme attributes.
            if (thumbColors != null && thumbColors.isStateful()) {
                states[0] = l3_2.b;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = l3_2.e;
                colors[1] = l3_2.c(context, R.attr.colorControlActivated);
                states[2] = l3_2.f;
                colors[2] = thumbColors.getDefaultColor();

                states[0] = l3_2.b;
                colors[0] = l3_2.b(context, R.attr.colorSwitchThumbNormal);
                states[1] = l3_2.e;
                colors[1] = l3_2.c(context, R.attr.colorControlActivated);
                states[2] = l3_2.f;
                colors[2] = l3_2.c(context, R.attr.colorSwitchThumbNormal);
