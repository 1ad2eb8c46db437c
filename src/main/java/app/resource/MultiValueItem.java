/*
 * An image-typed resource that holds several text values and joins them for display.
 */
package app.resource;

public final class MultiValueItem extends ResourceItem {

    public String[] values;

    public String fallback;

    public MultiValueItem() {
        setResType(RES_TYPE_IMAGE);
    }

    /**
     * Joins up to number values with a middle dot: {"a","b","c"} with 2 gives "a·b". A null or
     * empty array returns fallback, and a number of zero or less returns an empty string.
     */
    public final String joinFirst(int number) {
        String info;
        if (values == null || values.length == 0) {
            info = fallback;
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < number && this.values.length > i; ++i) {
                if (i > 0) {
                    builder.append("·");
                }
                builder.append(values[i]);
            }
            info = builder.toString();
        }
        return info;
    }

}
