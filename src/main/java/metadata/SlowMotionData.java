/*
 * Holds slow motion segments and, on construction, checks that each segment starts no earlier than
 * the one before it ends; it adds no format, bytes or builder fields.
 */
package metadata;

import androidx.annotation.Nullable;

import app.util.FormatUtils;

import media.Format;
import media.MetadataBuilder;
import media.MetadataEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Slow motion metadata: a list of segments, each starting no earlier than the previous one ends.
 */
public final class SlowMotionData implements MetadataEntry {

    /**
     * The caller's list itself, kept without a copy, so equality and hashing follow its current
     * contents.
     */
    public final List segments;

    public SlowMotionData(ArrayList segments) {
        this.segments = segments;
        boolean isNotSorted = false;
        if (!segments.isEmpty()) {
            // Despite its name this holds the previous segment's end time; an empty or one-item
            // list skips the check and passes.
            long segmentStartTimeUs = ((SlowMotionSegment) segments.get(0)).endTime;
            for (int i = 1; i < segments.size(); i++) {
                // For segments [0,100] and [100,200] the test 100 < 100 is false and the list
                // passes; a second segment starting at 50 sets the flag.
                if (((SlowMotionSegment) segments.get(i)).startTime < segmentStartTimeUs) {
                    isNotSorted = true;
                    break;
                }
                segmentStartTimeUs = ((SlowMotionSegment) segments.get(i)).endTime;
            }
        }
        FormatUtils.checkArgument(!isNotSorted);
    }

    // MetadataEntry implementation.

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
        // Do nothing.
    }

    // Object overrides.

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SlowMotionData.class != obj.getClass()) {
            return false;
        }
        SlowMotionData other = (SlowMotionData) obj;
        return this.segments.equals(other.segments);
    }

    @Override
    public int hashCode() {
        return this.segments.hashCode();
    }

    @Override
    public String toString() {
        return "SlowMotion: segments=" + this.segments;
    }
}
