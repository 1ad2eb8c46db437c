package com.melsabex.android.app.aifm.db;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.melsabex.android.app.aifm.R;

import m3.c0_2;
import m3.e0_2;

import q.l3_2;
import q.p1_2;
import q.s2_2;
import q.u_2;

/**
 * Fields are typed Object. The no-argument constructor fills them with drawable ID arrays read by
 * getTintList, and the AppDatabase constructor fills them with statements and adapters. Each
 * method works only on an instance built the matching way, and the int constructor leaves all
 * fields null.
 */
public final class AppResourceHelper {
    public Object database;
    public Object yunFileInsertStatement;
    public Object yunFileDeleteAdapter;
    public Object yunFileUpdateAdapter;
    public Object yunFileReplaceStatement;
    public Object yunFileDeleteStatement;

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
    }

    /**
     * This is a linear scan, and an empty array returns false.
     */
    public static boolean arrayContains(final int[] array, final int value) {
        for (int element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * ColorStateList uses the first state set that matches, so the states must stay in step with
     * colors. Entries 1 and 2 get the same blend of highlight and base, and the last entry gets
     * the plain base color.
     */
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
    }

    /**
     * A star that is already a BitmapDrawable of exactly the target size is reused. Otherwise it
     * is drawn into a new square bitmap of that size.
     */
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
        } else {
            final Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            starDrawable.draw(canvas);
            backgroundDrawable = new BitmapDrawable(bitmap);
            progressDrawable = new BitmapDrawable(bitmap);
        }
        // Repeating horizontally lets one star image fill the bar's width as several stars.
        progressDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryDrawable;
        if (halfStarDrawable instanceof BitmapDrawable && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize
                && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            secondaryDrawable = (BitmapDrawable) halfStarDrawable;
        } else {
            final Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStarDrawable.draw(canvas);
            secondaryDrawable = new BitmapDrawable(bitmap);
        }
        final LayerDrawable dr = new LayerDrawable(new Drawable[] { backgroundDrawable, secondaryDrawable, progressDrawable });
        // The layer ids tell the progress bar which layer is the background, which is the
        // secondary progress and which is the progress.
        dr.setId(0, android.R.id.background);
        dr.setId(1, android.R.id.secondaryProgress);
        dr.setId(2, android.R.id.progress);
        return dr;
    }

    public static void applyTint(final Drawable drawable, final int color, PorterDuff.Mode porterDuffMode) {
        final int[] stateSet = p1_2.a;
        // mutate() keeps the colour filter from spreading to other drawables that share the same
        // constant state.
        final Drawable mutate = drawable.mutate();
        // A null mode falls back to u_2.b.
        if (porterDuffMode == null) {
            porterDuffMode = u_2.b;
        }
        final PorterDuff.Mode defaultMode = u_2.b;
        PorterDuffColorFilter filter;
        // Filter lookup is serialized on u_2.class.
        synchronized (u_2.class) {
            filter = s2_2.h(color, porterDuffMode);
        }
        mutate.setColorFilter(filter);
    }

    /**
     * The bound statement is handed back through c() in the finally block, even when n() throws.
     * l() runs only when n() returns normally.
     */
    public final void deleteYunFile(final String fid) {
        final AppDatabase database = (AppDatabase)this.database;
        database.b();
        final e0_2 deleteStatement = (e0_2)this.yunFileDeleteStatement;
        final p3.g_2 statement = deleteStatement.a();
        if (fid == null) {
            statement.d(1);
        }
        else {
            statement.c(1, fid);
        }
        database.c();
        try {
            statement.n();
            database.l();
        }
        finally {
            database.k();
            deleteStatement.c(statement);
        }
    }

    /**
     * Returns the tint list for a drawable ID, or null when none applies. Checks run in order and
     * the first match wins, so moving an ID into an earlier group changes its tint. This reads the
     * int[] fields, so it needs an instance from the no-argument constructor.
     */
    public final ColorStateList getTintList(final Context context, final int n) {
        if (n == R.drawable.abc_edit_text_material) {
            return f0.f_2.c(context, R.color.abc_tint_edittext);
        }
        if (n == R.drawable.abc_switch_track_mtrl_alpha) {
            return f0.f_2.c(context, R.color.abc_tint_switch_track);
        }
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
            }
            else {
                states[0] = l3_2.b;
                colors[0] = l3_2.b(context, R.attr.colorSwitchThumbNormal);
                states[1] = l3_2.e;
                colors[1] = l3_2.c(context, R.attr.colorControlActivated);
                states[2] = l3_2.f;
                colors[2] = l3_2.c(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(states, colors);
        }
        if (n == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(context, l3_2.c(context, R.attr.colorButtonNormal));
        }
        if (n == R.drawable.abc_btn_borderless_material) {
            return createButtonColorStateList(context, 0);
        }
        if (n == R.drawable.abc_btn_colored_material) {
            return createButtonColorStateList(context, l3_2.c(context, R.attr.colorAccent));
        }
        if (n == R.drawable.abc_spinner_mtrl_am_alpha || n == R.drawable.abc_spinner_textfield_background_material) {
            return f0.f_2.c(context, R.color.abc_tint_spinner);
        }
        if (arrayContains((int[]) this.yunFileInsertStatement, n)) {
            return l3_2.d(context, R.attr.colorControlNormal);
        }
        if (arrayContains((int[]) this.yunFileReplaceStatement, n)) {
            return f0.f_2.c(context, R.color.abc_tint_default);
        }
        if (arrayContains((int[]) this.yunFileDeleteStatement, n)) {
            return f0.f_2.c(context, R.color.abc_tint_btn_checkable);
        }
        if (n == R.drawable.abc_seekbar_thumb_material) {
            return f0.f_2.c(context, R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Mode 0 of the adapter deletes and mode 1 updates. Mode 0 of the statement inserts or
     * replaces, and mode 1 deletes.
     */
    public AppResourceHelper(final AppDatabase database) {
        this.database = database;
        this.yunFileInsertStatement = new MultiEntityInsertAdapter(this, database, 2);
        this.yunFileDeleteAdapter = new YunFileWriteAdapter(database, 0);
        this.yunFileUpdateAdapter = new YunFileWriteAdapter(database, 1);
        this.yunFileReplaceStatement = new YunFileWriteStatement(database, 0);
        this.yunFileDeleteStatement = new YunFileWriteStatement(database, 1);
    }

    /**
     * Returns local_file_uri from the first matching row. Returns null when no row matches or the
     * column is null.
     */
    public final String queryLocalFileUri(final String fid) {
        final c0_2 query = c0_2.T(1, "SELECT local_file_uri  FROM t_yun_file WHERE fid=?");
        if (fid == null) {
            query.d(1);
        }
        else {
            query.c(1, fid);
        }
        final AppDatabase appDatabase = (AppDatabase)this.database;
        appDatabase.b();
        final Cursor cursor = h1.a.G(appDatabase, query);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return null;
        }
        finally {
            // This runs on the return path too, so the cursor and query are released in every
            // case.
            cursor.close();
            query.U();
        }
    }

    public AppResourceHelper(final int variant) {
    }
}
