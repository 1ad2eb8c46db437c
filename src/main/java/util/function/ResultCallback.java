/*
 * A callback that receives one untyped result object through onResult.
 */
package util.function;

public interface ResultCallback
{
	void onResult(Object result);
}
