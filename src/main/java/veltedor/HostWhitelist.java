/*
 * Singleton that decides whether a Uri's host belongs to a configured set of domains. The keyword
 * list is read from RemoteConfigs once, at first getInstance. isAllowedHost checks a growing set
 * of accepted hosts before scanning the keywords with matchesDomain, a case-insensitive
 * exact-or-subdomain test.
 */
package veltedor;

import android.net.Uri;

import com.melsabex.android.app.framework.base.assistant.configs.RemoteConfigs;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class HostWhitelist {
    public static final InstanceHolder HOLDER = new InstanceHolder();

    public HashSet allowedHosts;
    public List keywords;

    /**
     * Double-checked creation guarded by the holder's monitor; keywords are fetched here and not
     * refreshed.
     */
    public static HostWhitelist getInstance() {
        if (HOLDER.instance == null) {
            synchronized (HOLDER) {
                if (HOLDER.instance == null) {
                    HostWhitelist whitelist = new HostWhitelist();
                    whitelist.allowedHosts = new HashSet<>();
                    whitelist.keywords = RemoteConfigs.getAdsDomainSites();
                    HOLDER.instance = whitelist;
                }
            }
        }
        return HOLDER.instance;
    }

    public final boolean isAllowedHost(Uri uri) {
        String host = uri.getHost();

        // Accepted hosts are cached so a repeat lookup skips the scan; this code never adds a null
        // host, so null falls through to false.
        if (allowedHosts.contains(host)) {
            return true;
        }
        if (host == null) {
            return false;
        }

        // Hosts matching any configured keyword are remembered for later lookups
        Iterator iterator = keywords.iterator();
        while (iterator.hasNext()) {
            String keyword = (String) iterator.next();
            if (matchesDomain(host, keyword)) {
                allowedHosts.add(host);
                return true;
            }
        }

        return false;
    }

    private static boolean matchesDomain(String host, String domain) {
        // A leading dot is dropped and a dot boundary is required, e.g. .example.com accepts
        // example.com and ads.example.com but not badexample.com.
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.ROOT);
        String d = domain.toLowerCase(java.util.Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }
}
