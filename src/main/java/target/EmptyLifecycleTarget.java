/*
 * Target base whose onDestroy is a final no-op for all subclasses.
 */
package target;

public abstract class EmptyLifecycleTarget implements Target {

  @Override
  public final void onDestroy() {
    // No-op.
  }
}
