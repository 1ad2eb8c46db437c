/*
 * Finds a period in text and cuts a string after its last period. indexOfPeriod() uses
 * String.indexOf() for case-sensitive String input and otherwise scans each index from startIndex,
 * while substringAfterLastPeriod() uses String.lastIndexOf().
 */
package app.text;

import java.util.Objects;

/** Text utility functions. */
public abstract class TextUtils2 extends TextUtilsCore {

    /** Returns the index of the first '.' at or after startIndex, or -1 if there is none. */
    public static final int indexOfPeriod(CharSequence sequence, int startIndex, boolean ignoreCase) {
        // A String searched case-sensitively uses indexOf(), which returns -1 when nothing is
        // found or startIndex is past the end; for example "a.b" from 0 gives 1.
        if (!ignoreCase && sequence instanceof String) {
            startIndex = ((String) sequence).indexOf(".", startIndex);
        } else {
            int length = sequence.length();
            // A negative start is clamped to 0, and the scan then tries every index from
            // startIndex up to and including length.
            startIndex = startIndex < 0 ? 0 : startIndex;
            int sequenceLength;
            int indicesLast = length > (sequenceLength = sequence.length()) ? sequenceLength : length;
            boolean isString = sequence instanceof String;
            int last = indicesLast;
            search:
            {
                if (!isString) {
                    if (startIndex <= last) {
                        while (true) {
                            int periodLength = ".".length();
                            mismatch:
                            {
                                // At index length the bounds check fails, so the last pass reads
                                // nothing past the end and falls through to the end test.
                                if (startIndex >= 0 && ".".length() - periodLength >= 0 && startIndex <= sequence.length() - periodLength) {
                                    for (int offset = 0; offset < periodLength; offset++) {
                                        char expected = ".".charAt(offset);
                                        char actual = sequence.charAt(startIndex + offset);
                                        if (expected != actual) {
                                            // With ignoreCase, characters also match when their
                                            // upper-case forms, or the lower-case forms of those,
                                            // are equal.
                                            if (!ignoreCase) {
                                                break mismatch;
                                            }
                                            char expectedUpper = Character.toUpperCase(expected);
                                            char actualUpper = Character.toUpperCase(actual);
                                            if (expectedUpper != actualUpper && Character.toLowerCase(expectedUpper)
                                                    != Character.toLowerCase(actualUpper)) {
                                                break mismatch;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            if (startIndex == last) {
                                break search;
                            }
                            startIndex++;
                        }
                        return startIndex;
                    }
                } else if (startIndex <= last) {
                    while (true) {
                        String string = (String) sequence;
                        int periodLength = ".".length();
                        // A String reaches this loop only with ignoreCase true, so the
                        // case-insensitive regionMatches overload is the one used.
                        if (!ignoreCase ? ".".regionMatches(0, string, startIndex, periodLength) : ".".regionMatches(ignoreCase, 0, string, startIndex, periodLength)) {
                            return startIndex;
                        }
                        if (startIndex == last) {
                            break;
                        }
                        startIndex++;
                    }
                }
            }
            // Reached when the scan ends without a match or startIndex starts beyond length, such
            // as 5 on a 3-character sequence.
            startIndex = -1;
        }
        return startIndex;
    }

    /** Returns the part after the last '.', or the whole string if it has none. */
    public static String substringAfterLastPeriod(String string) {
        // Both checks test the same argument, so null input throws NullPointerException with the
        // first message.
        Objects.requireNonNull(string, "<this>");
        Objects.requireNonNull(string, "missingDelimiterValue");
        // 46 is the char code of '.', and starting at the last index searches the whole string;
        // for "a.b.c" it finds 3 and the result is "c", while "abc" has no period and is returned
        // unchanged.
        int lastIndex = string.lastIndexOf(46, string.length() - 1);
        if (lastIndex != -1) {
            lastIndex++;
            string = string.substring(lastIndex, string.length());
            Objects.requireNonNull(string, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        return string;
    }
}
