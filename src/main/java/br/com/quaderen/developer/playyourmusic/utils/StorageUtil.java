package br.com.quaderen.developer.playyourmusic.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Storage volumes that the file pickers list at their first level.
 */
public class StorageUtil {

    /**
     * One absolute path per storage volume: the primary external storage first, then the root of
     * every other volume that holds an app files dir. A files dir such as
     * "/storage/1234-ABCD/Android/data/&lt;package&gt;/files" gives "/storage/1234-ABCD". Paths
     * that are null, missing or already listed (the same canonical path) are skipped. The context
     * may be null, and then only the primary storage is listed.
     */
    public static String[] getsdCards(Context context) {
        List<String> paths = new ArrayList<>();
        Set<String> vistos = new HashSet<>();

        adicionar(Environment.getExternalStorageDirectory(), paths, vistos);

        if (context != null) {
            File[] dirs = null;
            try {
                dirs = context.getExternalFilesDirs(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dirs != null) {
                for (File dir : dirs) {
                    // A volume that is not mounted gives a null entry.
                    if (dir == null)
                        continue;
                    String path = dir.getAbsolutePath();
                    int i = path.indexOf("/Android/data/");
                    if (i > 0)
                        path = path.substring(0, i);
                    adicionar(new File(path), paths, vistos);
                }
            }
        }

        return paths.toArray(new String[0]);
    }

    /**
     * Adds the absolute path of dir unless it is null, does not exist or was already added.
     */
    private static void adicionar(File dir, List<String> paths, Set<String> vistos) {
        if (dir == null || !dir.exists())
            return;
        String chave;
        try {
            chave = dir.getCanonicalPath();
        } catch (IOException e) {
            chave = dir.getAbsolutePath();
        }
        if (vistos.add(chave))
            paths.add(dir.getAbsolutePath());
    }
}
