package collections;

import app.util.Pair2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapUtils {
    /**
     * Later pairs with the same key overwrite earlier ones.
     */
    public static final void putAll(ArrayList arrayList, LinkedHashMap linkedHashMap) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Pair2 pair = (Pair2) it.next();
            linkedHashMap.put(pair.first, pair.second);
        }
    }

    /**
     * Empty input gives an empty map and one pair gives a singletonMap; with several pairs a
     * LinkedHashMap keeps their order and the last duplicate key wins.
     */
    public static Map mapOf(ArrayList arrayList) {
        Map map;
        int size = arrayList.size();
        if (size == 0) {
            map = Collections.emptyMap();
        } else if (size != 1) {
            map = new LinkedHashMap(arrayList.size());
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Pair2 pair = (Pair2) it.next();
                map.put(pair.first, pair.second);
            }
        } else {
            Pair2 pair = (Pair2) arrayList.get(0);
            map = Collections.singletonMap(pair.first, pair.second);
        }
        return map;
    }
}
