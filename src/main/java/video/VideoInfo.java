package video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video a player screen is started with: its path or URL and the title shown over it.
 */
public final class VideoInfo implements Parcelable {

    public String url;

    public String title;

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            VideoInfo info = new VideoInfo();
            // Read in the order writeToParcel writes, url then title; either may be null.
            info.url = in.readString();
            info.title = in.readString();
            return info;
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
    }
}
