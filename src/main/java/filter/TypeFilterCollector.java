/*
 * Classifies each file handed to onEntry by its name and appends a ResourceItem to the output
 * map's list for that type. Suffixes are checked in this order: image, video, audio, document,
 * archive, APK. The existPaths set and the per-type header maps persist across calls, so
 * duplicates are skipped and header counts build up over the whole scan.
 */
package filter;

import com.melsabex.android.app.aifm.assistant.EntryCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.localfiles.LocalResLoader;
import app.resource.ResourceItem;
import filetype.FileTypes;
import files.FileEntry;

/**
 * Sorts the files of a scene into lists by resource type (the map handed in as the output, keyed
 * by type). Only the types in the set are kept; type 8 keeps all. A path is taken once.
 */
public final class TypeFilterCollector implements EntryCallback {
    public final LocalResLoader loader;
    public final Set<String> existPaths;
    public final Set<Integer> types;
    // Header counts per resource type, so each tab counts its own files.
    public final HashMap<Integer, HashMap> headers = new HashMap<>();

    public TypeFilterCollector(LocalResLoader loader, Set<String> existPaths, Set<Integer> types) {
        this.loader = loader;
        this.existPaths = existPaths;
        this.types = types;
    }

    @Override
    public final void onEntry(Object outMap, Map count, Map.Entry group, Object o) {
        FileEntry f = (FileEntry) o;
        String name = f.getName();
        int resType;
        int viewType;
        // The first list that matches wins, so a name that matches two lists gets the earlier
        // type; a name that matches none becomes resType 6, viewType 8.
        if (FileTypes.matches(name, FileTypes.IMAGE)) {
            resType = 3;
            viewType = 1;
        } else if (FileTypes.matches(name, FileTypes.VIDEO)) {
            resType = 1;
            viewType = 3;
        } else if (FileTypes.matches(name, FileTypes.AUDIO)) {
            resType = 2;
            viewType = 4;
        } else if (FileTypes.matches(name, FileTypes.DOCUMENT)) {
            resType = 4;
            viewType = 5;
        } else if (FileTypes.matches(name, FileTypes.ARCHIVE)) {
            resType = 7;
            viewType = 6;
        } else if (FileTypes.matches(name, FileTypes.APK)) {
            resType = 5;
            viewType = 7;
        } else {
            resType = 6;
            viewType = 8;
        }
        // The type test runs before the path is recorded, so a file filtered out here leaves no
        // mark in existPaths.
        if (!types.contains(8) && !types.contains(resType)) {
            return;
        }
        if (!existPaths.add(f.getPath())) {
            return;
        }
        // One header map per resource type, made on first use and reused for every later item of
        // that type.
        HashMap header = headers.get(resType);
        if (header == null) {
            header = new HashMap<>();
            headers.put(resType, header);
        }
        ResourceItem item = LocalResLoader.toResItem(f, resType, viewType, header);
        // Images take 3 cells and videos 4; other types keep what toResItem set.
        if (3 == resType) {
            item.setItemOccupiedCellNumber(3);
        } else if (1 == resType) {
            item.setItemOccupiedCellNumber(4);
        }
        Map<Integer, List<ResourceItem>> groups = (Map<Integer, List<ResourceItem>>) outMap;
        List<ResourceItem> list = groups.get(resType);
        if (list == null) {
            list = new LinkedList<>();
            groups.put(resType, list);
        }
        list.add(item);
    }
}
