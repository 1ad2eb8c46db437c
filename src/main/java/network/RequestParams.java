package network;

import java.util.HashMap;

/**
 * A collection of string request parameters, sent as a query string or as a form body.
 */
public class RequestParams {

    /**
     * Entries with an empty key or value are skipped when encoded. HashMap iteration order is not
     * defined.
     */
    public final HashMap<String, String> params = new HashMap<>();

}
