/*
 * Holds the inputs of one share: texts, URLs, file path, thumbnail, type and scene codes,
 * arbitrary data and extras. It is Parcelable so ShareManager can pass it to DShareActivity.
 * writeToParcel writes the fields in a fixed order, with markers before the type, scene and data
 * values. CREATOR comes from ParcelCreator(19).
 */
package app.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileDescriptor;
import java.io.Serializable;

import app.util.HttpMethods;

public final class ShareParams implements Parcelable {

    public String title;

    public String text;

    public int type;

    public String webpageUrl;

    public String filePath;

    public Bitmap thumbnail;

    public String thumbUrl;

    public int scene;

    public Object data;

    public String mimeType;

    public Bundle extras;

    public ShareParams() {
        extras = new Bundle();
    }

    // leaves extras unset
    public ShareParams(int ignored) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reader of this parcel has to consume the fields in exactly this order.
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(webpageUrl);
        dest.writeString(filePath);
        dest.writeParcelable(thumbnail, flags);
        dest.writeString(thumbUrl);
        dest.writeString(mimeType);
        dest.writeBundle(extras);

        // Type 0 writes only the marker 0. Any other type writes 1 and then the name from
        // HttpMethods.typeName, so the reader must check the int before reading a string. Scene
        // follows the same scheme.
        if (0 == type) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(HttpMethods.typeName(type));
        }

        if (0 == scene) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(HttpMethods.sceneName(scene));
        }

        // The first matching check picks the tag. For example, a String is Serializable and gets
        // 2, and an object that is both Serializable and Parcelable also gets 2. Tag 4 writes
        // nothing more, so such a value is dropped.
        if (null == data) {
            dest.writeByte((byte) 0);
        } else if (FileDescriptor.class.isInstance(data)) {
            dest.writeByte((byte) 1);
            dest.writeFileDescriptor((FileDescriptor) data);
        } else if (Serializable.class.isInstance(data)) {
            dest.writeByte((byte) 2);
            dest.writeSerializable((Serializable) data);
        } else if (Parcelable.class.isInstance(data)) {
            dest.writeByte((byte) 3);
            dest.writeParcelable((Parcelable) data, 0);
        } else {
            dest.writeByte((byte) 4);
        }
    }

    public static final Parcelable.Creator<ShareParams> CREATOR = new app.util.ParcelCreator(19);

}
