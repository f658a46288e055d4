/*
 * Lists the playable files of one folder as cards by scanning it with java.io.File and filtering
 * by extension, without the media database. The picker treats a non-null subTitulo as a file row,
 * which is why every card here gets one.
 */
package br.com.quaderen.developer.playyourmusic.utils.helper;

import android.content.Context;

import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Music files on the device storage, read straight from the file system.
 */
public class SDCardUtil {

    /**
     * Compared with the lower-cased text after the last dot, so "Song.MP3" matches and
     * "song.mp3.part" does not.
     */
    private static final List<String> EXTENSOES = Arrays.asList("mp3", "m4a", "aac", "ogg", "wav", "flac", "opus", "wma");

    /**
     * The music files (by extension) directly inside dir, sorted by name. Each card has the name
     * without extension as titulo, the folder name as subTitulo (never null: folders have none)
     * and the absolute path as link and linkArtista. An unreadable dir gives an empty list.
     */
    public static List<CardWithVersoes> getMusicsFromPath(String dir, Context context) {
        List<CardWithVersoes> musics = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) return musics;
        // The File array is sorted before filtering, ignoring case, so "b.mp3" comes before
        // "C.mp3".
        Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File f : files) {
            String nome = f.getName();
            int ponto = nome.lastIndexOf('.');
            // ponto <= 0 rejects names with no dot and names like ".mp3" whose only dot is the
            // first character. isFile rejects folders, even one named "x.mp3".
            if (!f.isFile() || ponto <= 0 || !EXTENSOES.contains(nome.substring(ponto + 1).toLowerCase(Locale.ROOT))) continue;
            CardWithVersoes card = new CardWithVersoes();
            card.setTitulo(nome.substring(0, ponto));
            card.setSubTitulo(new File(dir).getName());
            card.setLink(f.getAbsolutePath());
            card.setLinkArtista(f.getAbsolutePath());
            musics.add(card);
        }
        return musics;
    }
}
