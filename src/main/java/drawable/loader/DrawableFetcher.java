/*
 * Glide-style fetcher that yields a Drawable in one of three ways chosen by type. Type 0 loads an
 * installed application's icon by package name. Type 1 loads a drawable resource of this app by
 * name. Type 2 decodes bytes with a ByteArrayDecoder. h delivers the result through the callback's
 * g or a failure through e before returning; cancel and d do nothing, and f reports the data as
 * local.
 */
package drawable.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.data.d_2;
import com.bumptech.glide.load.data.e_2;

import f4.DataSource;

import java.io.Serializable;

public final class DrawableFetcher implements e_2 {
    /**
     * Types 0 and 1 come from the Context constructor with a String model; type 2 comes from the
     * byte-array constructor.
     */
    public final int type;
    public final Serializable model;
    public final Object source;

    public DrawableFetcher(Context context, String name, int type) {
        this.type = type;
        this.model = name;
        this.source = context;
    }

    @Override
    public final Class a() {
        switch (type) {
            case 0:
            case 1:
                return Drawable.class;
            default:
                // For decoded bytes the data class is whatever the decoder reports.
                return ((app.loader.ByteArrayDecoder) source).getDataClass();
        }
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void d() {
    }

    @Override
    public final DataSource f() {
        return DataSource.LOCAL;
    }

    @Override
    public final void h(h_2 priority, d_2 callback) {
        switch (type) {
            case 0:
                try {
                    // model is used as a package name; an unknown package throws
                    // NameNotFoundException, which is logged and passed to e.
                    callback.g(((Context) source).getPackageManager().getApplicationIcon((String) model));
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    callback.e(e);
                    return;
                }
            case 1:
                // getIdentifier returns 0 when no drawable of that name exists in this app's
                // package, so an unknown name fails with a message quoting it.
                int identifier = ((Context) source).getResources().getIdentifier((String) model, "drawable", ((Context) source).getPackageName());
                if (identifier == 0) {
                    callback.e(new IllegalArgumentException("res name:[" + (String) model + "] not found."));
                    return;
                } else {
                    // The single-argument getDrawable applies no theme.
                    callback.g(((Context) source).getResources().getDrawable(identifier));
                    return;
                }
            default:
                callback.g(((app.loader.ByteArrayDecoder) source).decode((byte[]) model));
                return;
        }
    }

    /**
     * Fixes type at 2, so h decodes model as bytes and a() asks the decoder for the class.
     */
    public DrawableFetcher(byte[] bytes, app.loader.ByteArrayDecoder decoder) {
        this.type = 2;
        this.model = bytes;
        this.source = decoder;
    }
}
