/*
 * Supplies the string tag used to register and look up objects.
 */
package app.task;

public interface Keyed {
    String getTag();
}
