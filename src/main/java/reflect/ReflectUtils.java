package reflect;

import java.lang.reflect.Field;

/**
 * Reads and writes fields that the platform keeps private.
 */
public final class ReflectUtils {
    public static final ReflectUtils INSTANCE = new ReflectUtils();

    /**
     * The value of the named field as declared by the named class, or null when it cannot be read.
     */
    public static Object getFieldValue(Object target, String className, String fieldName) {
        try {
            // The field is looked up on the named class, not on the target's class; pass a null
            // target for a static field.
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the named field, declared by the target's class or one of its superclasses.
     */
    public static void setField(String fieldName, Object target, Object value) throws Exception {
        // The search starts at the runtime class, so a subclass field hides a superclass field of
        // the same name.
        for (Class cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Thrown only when no class in the chain declares the name; access and type errors from
        // set propagate as they are.
        throw new NoSuchFieldException(fieldName);
    }
}
