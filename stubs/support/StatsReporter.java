package support;

import java.util.Map;

/**
 * Stand-in for the sign-in SDK's usage statistics: nothing is sent.
 */
public class StatsReporter {
    public static void report(String event, Map<String, String> info) {
    }
}
