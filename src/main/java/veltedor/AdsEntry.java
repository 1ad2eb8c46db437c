/*
 * Lazily created singleton that builds objects by class name through the application's class
 * loader. getInstance takes the loader from BaseApplication on first use, and ensureClassLoader
 * sets it again if it is unset. newInstance2 loads the class and picks a constructor, first by
 * exact public signature, then by a looser match that uses boxedType.
 */
package veltedor;

import app.core.BaseApplication;
import org.ixrotor.dike.kit.ads.common.AdsInitializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public final class AdsEntry {
    /**
     * Volatile so the double-checked getInstance never hands out a partly built instance.
     */
    public static volatile AdsEntry INSTANCE;
    public volatile AdsInitializer adConfig;
    public String baseName;
    public String suffix;
    public ClassLoader classLoader;
    public long counter;
    public String appId;
    public String posId;

    /**
     * Double-checked locking: only the first caller inside the class lock creates and publishes
     * the instance.
     */
    public static AdsEntry getInstance() {
        if (INSTANCE == null) {
            synchronized (AdsEntry.class) {
                if (INSTANCE == null) {
                    AdsEntry instance = new AdsEntry();
                    instance.counter = 0;
                    instance.classLoader = BaseApplication.instance.getClassLoader();
                    new HashMap<>();
                    INSTANCE = instance;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns null when there is no loader, the class is missing, no constructor fits, or
     * construction fails; exceptions are swallowed rather than rethrown.
     */
    public final Object newInstance2(String className, Object... paramValues) {
        if (classLoader == null) return null;
        Class<?> cls = null;
        try {
            cls = classLoader.loadClass(className);
        } catch (ClassNotFoundException ex) {
            ex.getMessage();

        }
        Object obj = null;
        if (cls != null) {
            Class<?>[] paramTypeList = new Class<?>[paramValues.length];
            for (int i = 0; i < paramValues.length; i++) {
                // A null argument has no runtime type. Void.class marks the slot so the fallback
                // search below accepts any reference parameter type there.
                paramTypeList[i] = paramValues[i] != null ? paramValues[i].getClass() : Void.class;
            }

            try {
                // getConstructor needs the exact runtime classes, so an Integer argument will not
                // find an int constructor and any Void slot fails here; both cases go to the
                // fallback.
                Constructor<?> constructor = cls.getConstructor(paramTypeList);
                obj = constructor.newInstance(paramValues);
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException ex2) {
                ex2.getMessage();
            } catch (NoSuchMethodException ex) {
                // No exact public match: use the first declared constructor whose parameters accept the arguments
                try {
                    // Declared constructors include non-public ones and are scanned in reflection
                    // order, and only the first match is tried, e.g. arguments (5, null) fit an
                    // (int, String) constructor; if that call throws, the search stops with null.
                    for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
                        Class<?>[] constructorParamTypes = constructor.getParameterTypes();
                        boolean match = true;
                        if (paramTypeList.length == constructorParamTypes.length) {
                            for (int i = 0; i < paramTypeList.length; i++) {
                                // Both sides are boxed, so an Integer argument fits an int
                                // parameter. Void slots fit any reference parameter.
                                if (paramTypeList[i] == Void.class ? constructorParamTypes[i].isPrimitive() :
                                        !boxedType(constructorParamTypes[i]).isAssignableFrom(boxedType(paramTypeList[i]))) {
                                    match = false;
                                    break;
                                }
                            }
                            if (match) {
                                return constructor.newInstance(paramValues);
                            }
                        }
                    }
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException ex2) {
                    ex.getMessage();
                }
            }
        }
        return obj;
    }

    public final void ensureClassLoader() {
        // Unsynchronized fast path; the second check under the lock lets only one thread set the
        // loader.
        if (classLoader != null) return;
        synchronized (this) {
            if (classLoader == null) {
                classLoader = BaseApplication.instance.getClassLoader();
            }
        }
    }

    /**
     * Maps a primitive class to its wrapper, e.g. int.class to Integer.class; reference classes
     * come back unchanged and null stays null.
     */
    public static Class<?> boxedType(Class<?> maybePrimitive) {
        if (maybePrimitive == null) return null;

        if (!maybePrimitive.isPrimitive()) return maybePrimitive;

        if (boolean.class == maybePrimitive) return Boolean.class;
        if (int.class == maybePrimitive) return Integer.class;
        if (long.class == maybePrimitive) return Long.class;
        if (short.class == maybePrimitive) return Short.class;
        if (byte.class == maybePrimitive) return Byte.class;
        if (double.class == maybePrimitive) return Double.class;
        if (float.class == maybePrimitive) return Float.class;
        if (char.class == maybePrimitive) return Character.class;
        if (void.class == maybePrimitive) return Void.class;

        return maybePrimitive;
    }
}
