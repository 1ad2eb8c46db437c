package http;

/**
 * The value of one request header.
 */
public final class HeaderValue {
    public final String value;

    public HeaderValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // HttpClient sends this string as the header's value.
        return value;
    }
}
