/*
 * Bit-level helpers for doubles: an integer test, a power-of-two test, and a base-2 logarithm
 * rounded per RoundingMode that relies on the power-of-two test to tell exact results apart.
 */
package mathutil;

import app.util.FormatUtils;

import java.math.RoundingMode;

public abstract class DoubleMath {
  public static final int ZERO = 0;

  static {
    Math.log(2.0);
  }

  /**
   * Zero is accepted directly; otherwise the lowest set mantissa bit must lie no further past the
   * binary point than the exponent allows, e.g. 2.5 has exponent 1 but a bit two places after the
   * point, so it fails.
   */
  public static boolean isMathematicalInteger(double value) {
    return FormatUtils.isNormal(value) &&
      (value == 0.0D || 52 - Long.numberOfTrailingZeros(FormatUtils.getMantissaBits(value)) <= Math.getExponent(value));
  }
  public static boolean isPowerOfTwo(double d) {
    if ((d > 0.0D) && (FormatUtils.isNormal(d))) {
      long l = FormatUtils.getMantissaBits(d);
      return (l & l - 1L) == 0L;
    }
    return false;
  }
  public static int log2(double x, RoundingMode mode) {
    if (!(x > 0.0D) || !(FormatUtils.isNormal(x))) {
      throw new IllegalArgumentException("x must be positive and finite");
    }
    int exponent = Math.getExponent(x);
    if (Math.getExponent(x) < -1022) {
      // subnormal: scale by 2^52 into the normal range first
      return log2(x * 4.503599627370496E15D, mode) - 52;
    }
    switch (mode) {
      case UNNECESSARY:
        if (!isPowerOfTwo(x)) {
          throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
        return exponent;
      case DOWN:
        return exponent < 0 && !isPowerOfTwo(x) ? exponent + 1 : exponent;
      case FLOOR:
        return exponent;
      case UP:
        return exponent >= 0 && !isPowerOfTwo(x) ? exponent + 1 : exponent;
      case CEILING:
        return isPowerOfTwo(x) ? exponent : exponent + 1;
      case HALF_DOWN:
      case HALF_UP:
      case HALF_EVEN:
        // Keeping only the mantissa under exponent zero gives a value in [1,2), and squaring
        // compares it with sqrt 2, e.g. x=3 gives 1.5, 2.25 > 2, so the result is 2.
        double xScaled = Double.longBitsToDouble(Double.doubleToRawLongBits(x) & 0xFFFFFFFFFFFFFL | 0x3FF0000000000000L);
        return xScaled * xScaled > 2.0D ? exponent + 1 : exponent;
    }
    throw new AssertionError();
  }

}
