/*
 * Plain mutable holder for a request's URL, title, subtitle, headers and parameters.
 */
package app.util;

import java.util.Map;

public final class RequestParams {
    public Map headers;
    public Map params;
    public String subtitle;
    public String title;
    public String url;
}
