/*
 * Gathers the root path of each storage volume by taking the Android primary external storage and
 * cutting each per-app external files directory back to its volume root.
 */
package br.com.quaderen.developer.playyourmusic.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Storage volumes that the file pickers list at their first level.
 */
public class StorageUtil {

    /**
     * One absolute path per storage volume: the primary external storage first, then the root of
     * every other volume that holds an app files dir ("/storage/1234-ABCD/Android/data/..." gives
     * "/storage/1234-ABCD").
     */
    public static String[] getsdCards(Context context) {
        Set<String> paths = new LinkedHashSet<>();
        // The LinkedHashSet keeps insertion order and drops repeats. When the primary volume's app
        // files dir cuts down to the same path as the primary storage, that path is listed once
        // and first.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            // a volume that is not mounted gives null
            if (dir == null || !dir.exists()) continue;
            String path = dir.getAbsolutePath();
            // The test is i > 0, so a path with no "/Android/data/" part is kept whole.
            int i = path.indexOf("/Android/data/");
            paths.add(i > 0 ? path.substring(0, i) : path);
        }
        return paths.toArray(new String[0]);
    }
}
