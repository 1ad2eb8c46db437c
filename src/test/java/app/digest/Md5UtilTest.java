/*
 * Checks Md5Util.md5 against a fixed digest and against empty input.
 */
package app.digest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cache keys of the image loaders are these digests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Md5UtilTest {

    @Test
    public void digestIsLowercaseHexAndEmptyInputPassesThrough() {
        // Expects 32 lowercase hex digits with no separators.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        // Empty input gives an empty string, not the digest of zero bytes.
        assertEquals("", Md5Util.md5(""));
    }
}
