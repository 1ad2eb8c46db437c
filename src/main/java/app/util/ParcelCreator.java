/*
 * Rebuilds parcelled objects for Parcelable, with the type chosen by the kind given at
 * construction. Kind 19 fills a ShareParams field by field, kind 20 hands the parcel to the
 * FragmentLayoutState constructor, and newArray makes a typed array for the same kinds.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.share.ShareParams;

/**
 * The app's Parcelable creators, picked by kind. Kind 19: ShareParams, read in the order
 * writeToParcel writes. Kind 20: app.fragment.FragmentLayoutState.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        switch (kind) {
            case 19: {
                ShareParams params = new ShareParams(0);
                params.title = source.readString();
                params.text = source.readString();
                params.webpageUrl = source.readString();
                params.filePath = source.readString();
                params.thumbnail = source.readParcelable(Bitmap.class.getClassLoader());
                params.thumbUrl = source.readString();
                params.mimeType = source.readString();
                params.extras = source.readBundle(getClass().getClassLoader());
                // Type and scene each start with an int flag. A flag of 0 leaves the field at 0
                // and reads nothing more; any other value is followed by a name string such as
                // TYPE_3, which HttpMethods parses back to 3.
                params.type = 0 == source.readInt() ? 0 : HttpMethods.typeOf(source.readString());
                params.scene = 0 == source.readInt() ? 0 : HttpMethods.sceneOf(source.readString());
                // A tag byte tells how data was written: 1 a file descriptor, 2 a Serializable, 3
                // a Parcelable. Any other tag reads nothing further and leaves data untouched.
                byte tag = source.readByte();
                if (1 == tag) {
                    params.data = source.readFileDescriptor().getFileDescriptor();
                } else if (2 == tag) {
                    params.data = source.readSerializable();
                } else if (3 == tag) {
                    params.data = source.readParcelable(getClass().getClassLoader());
                }
                return params;
            }
            case 20:
                return new app.fragment.FragmentLayoutState(source);
            default:
                return null;
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 19:
                return new ShareParams[size];
            case 20:
                return new app.fragment.FragmentLayoutState[size];
            default:
                return null;
        }
    }
}
