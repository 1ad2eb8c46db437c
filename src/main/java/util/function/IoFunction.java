/*
 * A single-method function from Object to Object whose apply may throw IOException.
 */
package util.function;

import java.io.IOException;

public interface IoFunction
{
	Object apply(Object t) throws IOException;
}
