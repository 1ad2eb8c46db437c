/*
 * Carries a capture frame rate and a temporal layer count as plain values, compared and hashed
 * field by field; it adds no format, bytes or builder fields.
 */
package metadata;

import androidx.annotation.Nullable;

import media.Format;
import media.MetadataBuilder;
import media.MetadataEntry;

public final class SmtaMetadata implements MetadataEntry {

    public final float captureFrameRate;
    public final int svcTemporalLayerCount;

    public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.svcTemporalLayerCount = svcTemporalLayerCount;
    }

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

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SmtaMetadata.class != obj.getClass()) {
            return false;
        }
        SmtaMetadata other = (SmtaMetadata) obj;
        // Compares the frame rate with float ==, so the two rates must match exactly.
        return captureFrameRate == other.captureFrameRate
                && svcTemporalLayerCount == other.svcTemporalLayerCount;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Starts from 17 and, per field, multiplies by 31 and adds the field's hash, with the
        // float hashed through Float and the int added as is; overflow simply wraps.
        result = 31 * result + Float.valueOf(captureFrameRate).hashCode();
        result = 31 * result + svcTemporalLayerCount;
        return result;
    }

    @Override
    public String toString() {
        return "smta: captureFrameRate="
                + captureFrameRate
                + ", svcTemporalLayerCount="
                + svcTemporalLayerCount;
    }
}
