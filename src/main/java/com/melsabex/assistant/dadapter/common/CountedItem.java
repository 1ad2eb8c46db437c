/*
 * A header that counts how often its label is obtained from a shared map, and shows that count
 * after the label.
 */
package com.melsabex.assistant.dadapter.common;

import java.util.Map;

public final class CountedItem extends HeaderInfo {

    public int count;

    // Returns the item registered under the key, creating it with a count of 1 or incrementing its count.
    public static CountedItem obtain(String key, Map hashMap) {
        // The map is unchecked, so a value under this key that is not a CountedItem throws
        // ClassCastException here.
        CountedItem counteditem2 = (CountedItem) hashMap.get(key);
        if (counteditem2 == null) {
            counteditem2 = new CountedItem();
            counteditem2.label = key;
            counteditem2.count = 1;
            hashMap.put(key, counteditem2);
        } else {
            counteditem2.count = 1 + counteditem2.count;
        }
        return counteditem2;
    }

    @Override
    public final String getLabel() {
        // Example: label "Music" obtained three times yields "Music(3)".
        StringBuilder stringbuilder = new StringBuilder(label);
        stringbuilder.append("(");
        stringbuilder.append(count);
        stringbuilder.append(")");
        return stringbuilder.toString();
    }
}
