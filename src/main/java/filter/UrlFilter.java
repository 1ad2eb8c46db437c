package filter;

import android.net.Uri;

import com.melsabex.android.app.framework.base.assistant.configs.RemoteConfigs;

import java.util.List;

/**
 * Blocks requests to the ad hosts of RemoteConfigs.getAdsDomainSites. The list is read once,
 * since every read appends the fixed entries again.
 */
public final class UrlFilter {
    public static volatile UrlFilter instance;

    public final List<String> blockedHosts;

    private UrlFilter() {
        blockedHosts = RemoteConfigs.getAdsDomainSites();
    }

    public static UrlFilter getInstance() {
        if (instance == null) {
            synchronized (UrlFilter.class) {
                if (instance == null) {
                    instance = new UrlFilter();
                }
            }
        }
        return instance;
    }

    /**
     * True when the host holds one of the blocked entries; some entries lack a top-level domain,
     * so the test is a plain containment test.
     */
    public final boolean shouldBlock(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        for (String site : blockedHosts) {
            if (host.contains(site)) {
                return true;
            }
        }
        return false;
    }
}
