package br.com.quaderen.developer.playyourmusic.utils.helper;

import android.content.Context;

import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Music files on the device storage, read straight from the file system.
 */
public class SDCardUtil {

    /** Extensions (lower case, without the dot) that count as music files. */
    private static final List<String> EXTENSOES = Arrays.asList(
            "mp3", "m4a", "aac", "ogg", "wav", "flac", "opus", "wma");

    /**
     * The music files directly inside dir (subfolders are not read), sorted by name ignoring case.
     * Each card has the file name without extension as titulo, the folder name as subTitulo, and
     * the absolute path as link and linkArtista. A null or unreadable dir gives an empty list. The
     * context is not used, so it may be null.
     */
    public static List<CardWithVersoes> getMusicsFromPath(String dir, Context context) {
        List<CardWithVersoes> musics = new ArrayList<>();
        if (dir == null)
            return musics;

        File pasta = new File(dir);
        // listFiles returns null when dir is not a readable directory.
        File[] files = pasta.listFiles();
        if (files == null)
            return musics;

        List<File> list = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && isMusic(f.getName()))
                list.add(f);
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = a.getName().compareToIgnoreCase(b.getName());
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });

        // Never null, so AdapterFile can tell music files from folders (whose subTitulo is null).
        String nomePasta = pasta.getName();
        for (File f : list) {
            String nome = f.getName();
            CardWithVersoes card = new CardWithVersoes();
            card.setTitulo(nome.substring(0, nome.lastIndexOf('.')));
            card.setSubTitulo(nomePasta);
            card.setLink(f.getAbsolutePath());
            card.setLinkArtista(f.getAbsolutePath());
            musics.add(card);
        }
        return musics;
    }

    /**
     * True when the name has a music extension, in any case, after a non-empty base name:
     * "a.MP3" is a music file, ".mp3" and "mp3" are not.
     */
    private static boolean isMusic(String nome) {
        int i = nome.lastIndexOf('.');
        if (i <= 0 || i == nome.length() - 1)
            return false;
        return EXTENSOES.contains(nome.substring(i + 1).toLowerCase(Locale.ROOT));
    }
}
