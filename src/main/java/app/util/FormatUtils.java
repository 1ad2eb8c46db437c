/*
 * Static helpers for the app: API-level switches for EdgeEffect and layout suppression, MD5 and
 * Base64 text encoding, XmlPullParser checks, precondition checks, size and date formatting, and
 * opening a fragment on the top activity. The helpers share no state except the static
 * layout-suppression flag. A few build on others, such as getSignature on toHexString and
 * getMantissaBits on isNormal. The one instance method, decode, validates a metadata buffer and
 * then passes it to the abstract decodeFromBuffer that a subclass supplies.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EdgeEffect;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melsabex.android.app.aifm.R;

import app.base.ActivityStack;
import app.base.FragmentNavigator;
import app.base.FragmentRequest;
import cache.ResourceHelper;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.util.ExceptionHelper;

import model.DocumentFile;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class FormatUtils {

    /**
     * EdgeEffect.getDistance exists only from API 31, so older devices always report 0, meaning no
     * stretch.
     */
    public static float getEdgeDistance(EdgeEffect it) {
        if (Build.VERSION.SDK_INT >= 31) {
            return it.getDistance();
        }
        return 0f;
    }

    /**
     * Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters; "%02x"
     * prints a negative byte as its unsigned value. On any exception, including a null input, the
     * input itself is returned instead of a hash.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes(Charset.forName("UTF-8")));
            byte[] digest = md.digest();
            StringBuilder str = new StringBuilder();
            for (byte b : digest) {
                str.append(String.format("%02x", b));
            }
            return str.toString();
        } catch (Throwable t) {
            return string;
        }
    }
    public static ResourceHelper createOverlayHolder(ViewGroup viewGroup) {
        ResourceHelper factory = new ResourceHelper();
        factory.target = viewGroup.getOverlay();
        return factory;
    }

    /**
     * Returns the significand of a finite double. For normal values this is the 52 stored fraction
     * bits (mask 2^52 - 1) plus the implicit bit 2^52. For zero and subnormals, where the exponent
     * is -1023, it is the fraction shifted left once. Example: 1.0 gives 2^52, and 1.5 gives 2^52
     * + 2^51.
     */
    public static long getMantissaBits(double value) {
        if (!isNormal(value)) {
            throw new IllegalArgumentException("not a normal value");
        }
        int exponent = Math.getExponent(value);
        long bits = Double.doubleToRawLongBits(value);
        long mantissa = bits & 4503599627370495L;
        return exponent == -1023 ?  (mantissa << 1) :  (mantissa | 4503599627370496L);
    }

    public static boolean isEndTagNamed(XmlPullParser parser, String str) throws XmlPullParserException {
        return parser.getEventType() == 3 && parser.getName().equals(str);
    }

    /**
     * True for every finite double, including zero and subnormals; only infinities and NaN, whose
     * exponent is 1024, give false.
     */
    public static boolean isNormal(double value) {
        return Math.getExponent(value) <= 1023;
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static boolean isStartTag(XmlPullParser parser) throws XmlPullParserException  {
        return parser.getEventType() == 2;
    }

    public static boolean isStartTagNamed(XmlPullParser parser, String str) throws XmlPullParserException {
        return isStartTag(parser) && parser.getName().equals(str);
    }
    /**
     * Routes an error that no RxJava stream could deliver. A null becomes a NullPointerException,
     * the five listed types pass through unchanged, and anything else is wrapped in
     * UndeliverableException. After the stack trace is printed, the error goes to the current
     * thread's uncaught-exception handler, so what follows is up to that handler, not the caller.
     */
    public static void reportError(Throwable error) {
        Throwable exceptionToThrow;
        if (error == null) {
            exceptionToThrow = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (error instanceof OnErrorNotImplementedException ||
                error instanceof IllegalStateException ||
                error instanceof NullPointerException ||
                error instanceof IllegalArgumentException ||
                error instanceof CompositeException) {
            exceptionToThrow = error;
        } else {
            // Wrap all other exception types
            exceptionToThrow = new UndeliverableException(error);
        }
        exceptionToThrow.printStackTrace();

        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
        uncaughtExceptionHandler.uncaughtException(currentThread, exceptionToThrow);
    }

    /**
     * From API 31 (0x1F) the platform returns how much of the delta f the stretch consumed, which
     * may be less than f. Older versions only have onPull, so the whole delta is reported as
     * consumed.
     */
    public static float onPullDistance(EdgeEffect edgeEffect0, float f, float f1) {
        if(Build.VERSION.SDK_INT >= 0x1F) {
            return edgeEffect0.onPullDistance(f, f1);
        }
        edgeEffect0.onPull(f, f1);
        return f;
    }
    public static boolean sLayoutSuppressionAvailable = true;

    /**
     * On API 29 and above the call is made directly. Below that, the first NoSuchMethodError
     * clears the shared static flag, and from then on every request is silently ignored for all
     * view groups.
     */
    public static void setLayoutSuppressed(ViewGroup parent, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            parent.suppressLayout(suppress);
        } else if (sLayoutSuppressionAvailable) {
            try {
                parent.suppressLayout(suppress);
            } catch (java.lang.NoSuchMethodError t) {
                sLayoutSuppressionAvailable = false;
            }
        }
    }
    public static Class wrapPrimitive(Class type) {
        if (type == int.class) return Integer.class;
        if (type == float.class) return Float.class;
        if (type == byte.class) return Byte.class;
        if (type == double.class) return Double.class;
        if (type == long.class) return Long.class;
        if (type == char.class) return Character.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == void.class) return Void.class;
        return type;  // not primitive
    }

    public static Boolean cachedFlag = null;

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES, and only the first certificate is hashed. An empty
     * name, an unknown package, an empty signature array or any exception all yield "", so callers
     * cannot tell these cases apart.
     */
    public static String getSignature(Context context, String str) {
        String m;
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(str, 64).signatures;
            if (signatures.length > 0) {
                m = toHexString(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
            } else {
                m = "";
            }
            return m;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String decodeBase64(String str) {
        return new String(Base64.decode(str, 0));
    }

    /**
     * Standard Base64 that reads six bits at a time. leftBits counts the unread bits of
     * bytes[index], and step counts how many bits the next group needs from the following byte.
     * Example: the byte 0x4D (01001101) gives 010011 = 'T'; the two leftover bits, padded to
     * 010000, give 'Q'; then 8 % 3 = 2 '=' signs follow, producing "TQ==".
     */
    public static String base64Encode(byte[] bytes) {
        StringBuilder base64 = new StringBuilder();
        int bitsSize = bytes.length * 8;
        byte _byte = 0;
        int step = 6;
        int pos = 0;
        int leftBits = 0;
        int index = 0;
        if (bytes.length == 0) {
            return "";
        }

        while (true) {
            if (leftBits > 0 && step > 0) {
                // This branch handles a group that spans two bytes: the low bits of the current
                // byte are joined with the top step bits of the next byte. For example, leftBits 2
                // and step 4 become leftBits 4 and step 2.
                _byte = (byte) (((bytes[index] & 0xFF) << step) | ((bytes[++index] & 0xFF) >> (8 - step)));
                _byte = (byte) (_byte & 0x3F);
                leftBits = 8 - step;
                step = 6 - leftBits;
            } else if (leftBits == 0) {
                _byte = (byte) ((bytes[index] & 0xFF) >> (8 - step));
                leftBits = 2;
                step = 4;
            } else if (step == 0) {
                _byte = (byte) (bytes[index] & 0x3F);
                leftBits = 0;
                step = 6;
            }

            base64.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(_byte));
            pos += 6;
            // index is recomputed from the total bit position, so it always points at the byte
            // holding the next unread bit, whatever ++index did.
            index = pos / 8;
            bitsSize -= 6;

            if (bitsSize < 6) break;  // end
        }

        // The two or four leftover bits of the last byte move to the top of a six-bit group, with
        // zeros below.
        if (bitsSize > 0) { // lastChar
            int lastCharPos = bytes.length - 1;
            _byte = (byte) ((bytes[lastCharPos] << (6 - bitsSize)) & 0x3F);
            base64.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(_byte));
        }

        // bytes.length * 8 % 3 equals the padding count: a last block holding one byte gives 2,
        // two bytes give 1, and full three-byte blocks give 0.
        for (int i = 0; i < bytes.length * 8 % 3; i++) {
            // eq
            base64.append("=");
        }
        return base64.toString();
    }
    /**
     * Nothing happens without an active input method or a focused view that has a window token;
     * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * The top activity from ActivityStack must be a FragmentActivity, or the cast throws. The
     * request targets R.id.fragment_container_view, sets the four slide animations and a
     * back-stack entry, and carries the class and bundle together in a DocumentFile to
     * FragmentNavigator.commit.
     */
    public static void openFragment(Bundle bundle, Class target, String tag) {
        FragmentActivity activity = (FragmentActivity) ActivityStack.getInstance().getTopActivity();
        Context context = activity.getApplicationContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentRequest transaction = new  FragmentRequest();
        transaction.context = context.getApplicationContext();
        transaction.fragmentManager = fragmentManager;
        transaction.containerId = R.id.fragment_container_view;
        transaction.tag = tag;
        transaction.enterAnim = R.anim.slide_right_in;
        transaction.exitAnim = R.anim.slide_left_out;
        transaction.popEnterAnim = R.anim.slide_left_in;
        transaction.popExitAnim = R.anim.slide_right_out;
        transaction.addToBackStack = true;
        transaction.target = new DocumentFile(target, bundle);
        FragmentNavigator.commit(transaction.build(), 1);
    }
    public static String toHexString(byte[] hash) {
        StringBuilder hexString = new StringBuilder(hash.length * 2);
        for (int i = 0; i < hash.length; i++) {
            String hex = String.format("%02x", hash[i]);
            hexString.append(hex);
        }
        return hexString.toString();
    }
    public static ArrayList getDefaultHosts() {
        ArrayList hosts = new ArrayList(3);
        hosts.add(decodeBase64("").replace("https://",""));
        hosts.add(decodeBase64("").replace("https://",""));
        hosts.add(decodeBase64("").replace("https://",""));
        return hosts;
    }
    /**
     * Only checks that an active network exists, not that it is connected; a null context or any
     * exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            isNetworkAvailable = (netInfo != null);
        } catch (Throwable t) {}
        return isNetworkAvailable;
    }
    /**
     * Every failure, including the null check and a ClassCastException, passes through
     * ExceptionHelper.wrapOrThrow. That rethrows Errors and wraps checked exceptions, so callers
     * see only unchecked throwables.
     */
    public static Scheduler requireSchedulerResult(Callable task) {
        try {
            Scheduler scheduler = (Scheduler) task.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable result can't be null");
            }
            return scheduler;
        }
        catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
    }
    /**
     * Gives a capacity that holds expectedSize entries at HashMap's 0.75 load factor. Sizes 0 to 2
     * get one extra slot (2 → 3), negatives throw, and larger sizes get ceil(n / 0.75), e.g. 13 →
     * 18. From 2^30 upward the result is capped at Integer.MAX_VALUE.
     */
    public static int calculateHashMapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            checkNonNegative(expectedSize, "expectedSize");
            return expectedSize + 1;
        } else {
            return expectedSize < 1073741824 ? (int)Math.ceil((double)expectedSize / 0.75D) : Integer.MAX_VALUE;
        }
    }
    public static void checkArgument(String errorMessage, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
    }
    public static void checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }
    public static void requireNonNull(Object reference) {
        reference.getClass();;
    }

    public static void checkStateWithMessage(String errorMessage, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkStateNotNull(Object reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
    }
    /**
     * An int[] is widened into a new array, while a long[] comes back as the same object, so
     * writes to the result reach the argument. Anything else, including null, gives null.
     */
    public static long[] toLongArray(Serializable value) {
        if (value instanceof int[]) {
            int[] intArray = (int[]) value;
            long[] longArray = new long[intArray.length];
            for (int i = 0; i < intArray.length; i++) {
                longArray[i] = intArray[i];
            }
            return longArray;
        } else if (value instanceof long[]) {
            return (long[]) value;
        } else {
            return null;
        }
    }

    public static EdgeEffect createEdgeEffect(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= 31) {
            return new EdgeEffect(context, attrs);
        }
        return new EdgeEffect(context);
    }

    public static boolean mapEquals(Map map0, Object o) {
        if(map0 == o) {
            return true;
        }
        if(o instanceof Map) {
            Map map1 = (Map)o;
            return map0.entrySet().equals(map1.entrySet());
        }
        return false;
    }
    /**
     * Picks the largest unit from B to TB that keeps the number below 1024 and prints it with
     * exactly two decimals in the default locale. The unit is chosen with float division, but the
     * text comes from the double quotient. Negative sizes show as 0B. Example: 1536 → 1.5 →
     * "1.50KB" in an English locale. Sizes of 1024 TB or more return "".
     */
    public static String formatSize(long size) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        if (size < 0) {
            size = 0;
        }
        String result = "";
        if (size < 1024L) {
            result = size + "B";
        } else {
            float value = (float) size / (float) 1024;
            if (value < 1024) {
                result = format.format(size / (double)1024) + "KB";
            } else {
                value = value / (float) 1024;
                if (value < 1024) {
                    result = format.format(size / (double)1024 / (double)1024) + "MB";
                } else {
                    value = value / (float) 1024;
                    if (value < 1024) {
                        result = format.format(size / (double)1024 / (double)1024 / (double)1024) + "GB";
                    } else {
                        value = value / (float) 1024;
                        if (value < 1024) {
                            result = format.format(size / (double)1024 / (double)1024 / (double)1024 / (double)1024) + "TB";
                        }
                    }
                }
            }
        }
        return result;
    }

    public static String formatDate(long time, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String dd_MM_yyyy = formatter.format(time);
        return dd_MM_yyyy;
    }
    /**
     * Returns the value of the first attribute whose name equals name, compared case-sensitively,
     * or null if none matches.
     */
    public static String getAttributeValueByName(XmlPullParser xpp, String name) {
        int n = xpp.getAttributeCount();
        for (int i=0; i < n; i++) {
            String key = xpp.getAttributeName(i);
            if (key.equals(name)) {
                return xpp.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * getClass throws NullPointerException when input.data is null. The buffer must start at
     * position 0 and be backed by an array at offset 0, or IllegalArgumentException is thrown;
     * only then does decodeFromBuffer receive it.
     */
    public Metadata decode(MetadataInputBuffer input) {
        ByteBuffer byteBuffer = input.data;
        byteBuffer.getClass();
        checkArgument(byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0);
        return decodeFromBuffer(input, byteBuffer);
    }
    public abstract Metadata decodeFromBuffer(MetadataInputBuffer input, ByteBuffer byteBuffer);
}
