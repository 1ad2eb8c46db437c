package qa;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls static methods and sets static fields of a class by name. A call that fails leaves value
 * null.
 */
public final class Reflector {
    public final Class type;
    public Object value;

    public Reflector(Class type) {
        this.type = type;
    }

    public final Reflector call(String methodName) {
        // The result comes back in a new Reflector on the same class, so this one's value is left
        // unchanged.
        Reflector result = new Reflector(type);
        try {
            // Only a method with no parameters declared by this class itself is found, and it is
            // invoked with no instance.
            Method method = type.getDeclaredMethod(methodName);
            method.setAccessible(true);
            result.value = method.invoke(null);
        } catch (Throwable e) {
            result.value = null;
        }
        return result;
    }

    /**
     * Returns this so that calls can be chained; a failure leaves no trace.
     */
    public final Reflector setField(Object fieldValue, String fieldName) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, fieldValue);
        } catch (Exception e) {
            // the field is left as it was
        }
        return this;
    }
}
