package metadata;

import androidx.annotation.Nullable;

import com.bumptech.glide.e_2;

import media.Format;
import media.MetadataBuilder;
import media.MetadataEntry;

/**
 * 动态照片元数据。
 */
public final class MotionPhotoMetadata implements MetadataEntry {

    /**
     * The start position of the embedded photo of a motion photo, in bytes.
     */
    public final long photoStartPosition;
    /**
     * The size of the embedded photo of a motion photo, in bytes.
     */
    public final long photoSize;
    /**
     * The presentation timestamp of the motion photo, in microseconds.
     */
    public final long photoPresentationTimestampUs;
    /**
     * The start position of the embedded video of a motion photo, in bytes.
     */
    public final long videoStartPosition;
    /**
     * The size of the embedded video of a motion photo, in bytes.
     */
    public final long videoSize;

    /**
     * No range checks: negative, zero or overlapping photo and video byte ranges are stored as
     * given.
     */
    public MotionPhotoMetadata(
            long photoStartPosition,
            long photoSize,
            long photoPresentationTimestampUs,
            long videoStartPosition,
            long videoSize
    ) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }

    /**
     * getFormat and getBytes both return null, so callers must handle an entry with no format and
     * no raw bytes.
     */
    @Override
    public Format getFormat() {
        return null;
    }

    @Override
    public byte[] getBytes() {
        return null;
    }

    @Override
    public void populate(MetadataBuilder builder) {
        // Do nothing
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires the exact class, so an entry of another MetadataEntry type is never equal, even
        // with the same numbers.
        if (obj == null || MotionPhotoMetadata.class != obj.getClass()) {
            return false;
        }

        MotionPhotoMetadata other = (MotionPhotoMetadata) obj;
        // All five fields take part. hashCode uses the same set, so equal entries hash alike.
        return photoStartPosition == other.photoStartPosition
                && photoSize == other.photoSize
                && photoPresentationTimestampUs == other.photoPresentationTimestampUs
                && videoStartPosition == other.videoStartPosition
                && videoSize == other.videoSize;
    }

    @Override
    public int hashCode() {
        // 17/31 combination in field order. Reordering these lines changes every hash value but
        // not equality.
        int result = 17;
        result = 31 * result + e_2.C(photoStartPosition);
        result = 31 * result + e_2.C(photoSize);
        result = 31 * result + e_2.C(photoPresentationTimestampUs);
        result = 31 * result + e_2.C(videoStartPosition);
        result = 31 * result + e_2.C(videoSize);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, for logs.
        return "Motion photo metadata: photoStartPosition="
                + photoStartPosition
                + ", photoSize="
                + photoSize
                + ", photoPresentationTimestampUs="
                + photoPresentationTimestampUs
                + ", videoStartPosition="
                + videoStartPosition
                + ", videoSize="
                + videoSize;
    }
}
