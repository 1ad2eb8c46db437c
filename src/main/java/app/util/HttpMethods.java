package app.util;

/**
 * The app's shared name helpers. Share types and scenes are written to a parcel by name and read
 * back from it.
 */
public final class HttpMethods {

    public static String typeName(int type) {
        return "TYPE_" + type;
    }

    public static int typeOf(String name) {
        // Inverse of typeName: "TYPE_3" gives 3. The first five characters are skipped unchecked;
        // shorter or non-numeric text throws.
        return Integer.parseInt(name.substring("TYPE_".length()));
    }

    public static String typeLabel(int type) {
        return typeName(type);
    }

    public static String sceneName(int scene) {
        return "SCENE_" + scene;
    }

    public static int sceneOf(String name) {
        // Inverse of sceneName, with the same unchecked five-character prefix.
        return Integer.parseInt(name.substring("SCENE_".length()));
    }

    public static String sceneLabel(int scene) {
        return sceneName(scene);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
