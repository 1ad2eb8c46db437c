/*
 * Runtime-retained annotation with two boolean flags, serialize and deserialize, both true unless
 * set and readable through reflection.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyAnnotation {
    public boolean serialize() default true;
    public boolean deserialize() default true;
}
