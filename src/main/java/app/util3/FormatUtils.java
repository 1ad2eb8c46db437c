package app.util3;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EdgeEffect;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.o0_2;
import androidx.fragment.app.q_2;
import androidx.fragment.app.t_2;
import androidx.fragment.app.x_2;

import com.melsabex.android.app.aifm.R;

import app.base2.ActivityStack;
import app.base2.FragmentNavigator;
import app.base2.FragmentRequest;
import cache.ResourceHelper;

import common.CacheStore;
import common.DecodedImage;
import common.WrappedException;

import model.DocumentFile;

import jvm.ClassReference;

import security.CookieHelper;

import reflect.KClass;

import decoder.DecodeInput;

import scheduler.Scheduler;

import callable.CallableTask;

import errors.ConfigException;
import errors.DeliveryException;

import widget.EdgeEffectApi31;
import widget.EdgeEffectCompat;

import utils.ToastUtils;

import exceptions.ExceptionHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class FormatUtils {

    public static CacheStore getSharedInstance() {
        CacheStore orbInst = sharedInstance;
        if (orbInst == null) {
            synchronized (FormatUtils.class) {
                orbInst = sharedInstance;
                if (orbInst == null) {
                    orbInst = CacheStore.create();
                    sharedInstance = orbInst;
                }
            }
        }
        return orbInst;
    }

    public static float getEdgeDistance(EdgeEffect it) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.getDistance(it);
        }
        return 0f;
    }

    public static final Class toJavaClass(KClass $this$javaObjectType) {
        ToastUtils.checkNotNull($this$javaObjectType, "<this>");
        Class<?> krClass = ((ClassReference) $this$javaObjectType).getJavaClass();
        if (krClass.isPrimitive()) {
            String name = krClass.getName();
            switch (name.hashCode()) {
                case -1325958191:
                    if (name.equals("double")) {
                        krClass = Double.class;
                        break;
                    }
                    break;
                case 104431:
                    if (name.equals("int")) {
                        krClass = Integer.class;
                        break;
                    }
                    break;
                case 3039496:
                    if (name.equals("byte")) {
                        krClass = Byte.class;
                        break;
                    }
                    break;
                case 3052374:
                    if (name.equals("char")) {
                        krClass = Character.class;
                        break;
                    }
                    break;
                case 3327612:
                    if (name.equals("long")) {
                        krClass = Long.class;
                        break;
                    }
                    break;
                case 3625364:
                    if (name.equals("void")) {
                        krClass = Void.class;
                        break;
                    }
                    break;
                case 64711720:
                    if (name.equals("boolean")) {
                        krClass = Boolean.class;
                        break;
                    }
                    break;
                case 97526364:
                    if (name.equals("float")) {
                        krClass = Float.class;
                        break;
                    }
                    break;
                case 109413500:
                    if (name.equals("short")) {
                        krClass = Short.class;
                        break;
                    }
                    break;
            }
        }
        return krClass;
    }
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
    public static a0_2 createFragmentAnimation(Context context, t_2 fragment, boolean z, boolean z2) {
        int transit;
        q_2 animationInfo = fragment.I;
        int containerId;
        if (animationInfo == null) {
            transit = 0;
        } else {
            transit = animationInfo.h;
        }
        if (z2) {
            if (z) {
                if (animationInfo != null) {
                    containerId = animationInfo.f;
                } else {
                    containerId = 0;
                }
            } else {
                if (animationInfo != null) {
                    containerId = animationInfo.g;
                } else {
                    containerId = 0;
                }
            }
        } else if (z) {
            if (animationInfo != null) {
                containerId = animationInfo.d;
            } else {
                containerId = 0;
            }
        } else {
            if (animationInfo != null) {
                containerId = animationInfo.e;
            } else {
                containerId = 0;
            }
        }
        fragment.i0(0, 0, 0, 0);
        View view = fragment.E;
        if (view != null && view.getTag(R.id.visible_removing_fragment_view_tag) != null) {
            fragment.E.setTag(R.id.visible_removing_fragment_view_tag, null);
        }
        ViewGroup viewGroup = fragment.E;
        if (viewGroup != null && viewGroup.getLayoutTransition() != null) {
            return null;
        }
        fragment.L();
        if (containerId == 0 && transit != 0) {
            switch (transit) {
                case 4097:
                    containerId = z ? R.animator.fragment_open_enter : R.animator.fragment_open_exit;
                    break;
                case 4099:
                    containerId = z ? R.animator.fragment_fade_enter : R.animator.fragment_fade_exit;
                    break;
                case 8194:
                    containerId = z ? R.animator.fragment_close_enter : R.animator.fragment_close_exit;
                    break;
                default:
                    containerId = -1;
                    break;
            }
        }
        if (containerId != 0) {
            boolean isAnimResource = "anim".equals(context.getResources().getResourceTypeName(containerId));
            if (isAnimResource) {
                try {
                    Animation loadAnimation = AnimationUtils.loadAnimation(context, containerId);
                    if (loadAnimation != null) {
                        return new a0_2(loadAnimation);
                    }
                    return null;
                } catch (Resources.NotFoundException e) {
                    throw e;
                } catch (RuntimeException e2) {
                }
            }
            try {
                Animator loadAnimator = AnimatorInflater.loadAnimator(context, containerId);
                if (loadAnimator != null) {
                    return new a0_2(loadAnimator);
                }
            } catch (RuntimeException e3) {
                if (isAnimResource) {
                    throw e3;
                }
                Animation loadAnimation2 = AnimationUtils.loadAnimation(context, containerId);
                if (loadAnimation2 != null) {
                    return new a0_2(loadAnimation2);
                }
            }
        }
        return null;
    }

    public static void reportError(Throwable error) {
        Throwable exceptionToThrow;
        if (error == null) {
            exceptionToThrow = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (error instanceof ConfigException ||
                error instanceof IllegalStateException ||
                error instanceof NullPointerException ||
                error instanceof IllegalArgumentException ||
                error instanceof DeliveryException) {
            exceptionToThrow = error;
        } else {
            // Wrap all other exception types
            exceptionToThrow = new WrappedException(error);
        }
        exceptionToThrow.printStackTrace();

        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
        uncaughtExceptionHandler.uncaughtException(currentThread, exceptionToThrow);
    }

    public static float onPullDistance(EdgeEffect edgeEffect0, float f, float f1) {
        if(Build.VERSION.SDK_INT >= 0x1F) {
            return EdgeEffectApi31.onPullDistance(edgeEffect0, f, f1);
        }
        EdgeEffectCompat.onPull(edgeEffect0, f, f1);
        return f;
    }
    public static boolean sLayoutSuppressionAvailable = true;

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

    public static String getPackageSignatureHash(Context context, String str) {
        String m;
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(str, 64).signatures;
            if (signatures.length > 0) {
                m = CookieHelper.encode(signatures[0].toByteArray(),false);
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

    public static String base64Encode(byte[] bytes) {
        StringBuilder base64 = new StringBuilder();
        int bitsSize = bytes.length * 8;
        byte _byte = 0;
        int step = 6;
        int pos = 0;
        int leftBits = 0;
        int index = 0;

        while (true) {
            if (leftBits > 0 && step > 0) {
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
            index = pos / 8;
            bitsSize -= 6;

            if (bitsSize < 6) break;  // end
        }

        if (bitsSize > 0) { // lastChar
            int lastCharPos = bytes.length - 1;
            _byte = (byte) ((bytes[lastCharPos] << (6 - bitsSize)) & 0x3F);
            base64.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(_byte));
        }

        for (int i = 0; i < bytes.length * 8 % 3; i++) {
            // eq
            base64.append("=");
        }
        return base64.toString();
    }
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public static void replaceFragment(Bundle bundle, Class target, String tag) {
        x_2 activity = (x_2) ActivityStack.getInstance().getTopActivity();
        Context context = activity.getApplicationContext();
        o0_2 fragmentManager = activity.q_3.s();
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
    public static Scheduler requireSchedulerResult(CallableTask task) {
        try {
            Scheduler scheduler = (Scheduler) task.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable result can't be null");
            }
            return scheduler;
        }
        catch (Throwable t) {
            throw ExceptionHelper.wrap(t);
        }
    }
    public static int calculateHashMapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            checkNonNegative(expectedSize, "expectedSize");
            return expectedSize + 1;
        } else {
            return expectedSize < 1073741824 ? (int)Math.ceil((double)expectedSize / 0.75D) : Integer.MAX_VALUE;
        }
    }
    public static void checkArgumentWithMessage(String errorMessage, boolean expression) {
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
            return EdgeEffectApi31.create(context, attrs);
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
    public static String formatFileSize(long size) {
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

    public static volatile CacheStore sharedInstance;

    public DecodedImage decode(DecodeInput input) {
        ByteBuffer byteBuffer = input.data;
        byteBuffer.getClass();
        checkArgument(byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0);
        return decodeFromBuffer(input, byteBuffer);
    }
    public abstract DecodedImage decodeFromBuffer(DecodeInput input, ByteBuffer byteBuffer);
}
