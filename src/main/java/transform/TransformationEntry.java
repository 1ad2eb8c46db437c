/*
 * Groups a data class and a transcode class with the Transformation registered for that pair; all
 * three references are fixed at construction.
 */
package transform;

import androidx.annotation.NonNull;

public final class TransformationEntry {
    public final Class dataClass;
    public final Class transcodeClass;
    public final Transformation transformation;

    public TransformationEntry(
            @NonNull Class dataClass,
            @NonNull Class transcodeClass,
            @NonNull Transformation transformation) {
        this.dataClass = dataClass;
        this.transcodeClass = transcodeClass;
        this.transformation = transformation;
    }
}
