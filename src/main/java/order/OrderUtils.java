package order;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

/**
 * Order keys for place names: plain string order of two keys follows the Chinese collation order
 * of the names.
 */
public final class OrderUtils {

    /**
     * The name's collation key as lower-case hex digits, e.g. for sorting "北京·海淀" before
     * "上海·浦东". Keys never start with a letter after "f", so "zzz" sorts after every one.
     */
    public static String toOrderKey(String name) {
        if (name == null) {
            // A null name maps to the empty key, which sorts before every other key.
            return "";
        }
        // The CHINA locale fixes the order whatever the device's locale is. A new Collator is made
        // on each call.
        CollationKey key = Collator.getInstance(Locale.CHINA).getCollationKey(name);
        StringBuilder sb = new StringBuilder();
        for (byte b : key.toByteArray()) {
            // Each byte becomes two hex digits, high nibble first. Masking treats bytes as
            // unsigned, e.g. 0x0A gives "0a" and -1 gives "ff", so string order follows unsigned
            // byte order.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
