/*
 * Only compile-time values: int codes, the YouTube watch address prefix and the long-press menu
 * labels.
 */
package br.com.quaderen.developer.playyourmusic.utils;

/**
 * List kinds (tipo) and fragment ids. All distinct, and distinct from the literals 654, 1932,
 * 3938 and 728 that the adapters use.
 */
public class Constants {
    /**
     * List kinds run 1 to 10 and 20 to 22, and fragment ids start at 100, so no value is shared.
     */
    public static final int HISTORICO = 1;
    public static final int MUS = 2;
    public static final int ALB = 3;
    public static final int ART = 4;
    public static final int PLAYLISTS = 5;
    public static final int ALBNET = 6;
    public static final int ALBSDCARD = 7;
    public static final int GENERO = 8;
    public static final int VERSOES = 9;
    public static final int RADIO = 10;
    public static final int TOP_DEEZER = 20;
    public static final int TOP_YOUT = 21;
    public static final int RECOMENDADO = 22;

    public static final int ITEMSFRAG = 100;
    public static final int SEARCHFRAG = 101;
    public static final int MUSICAS_PLAYLIST = 102;
    public static final int DISCOGRAFIAFRAG = 103;
    public static final int PLAYERFRAG = 104;
    public static final int ARTISTAFRAG = 105;
    public static final int GENEROFRAG = 106;

    /**
     * Default theme of the settings row.
     */
    public static final int MEDIA = 1;

    /**
     * Control appends a video id to this prefix to build a card's linkArtista.
     */
    public static final String VIDEO_YOUTUBE = "https://www.youtube.com/watch?v=";

    public static final String[] optionsOnLongClick = {"Tocar", "Adicionar à playlist", "Compartilhar"};
}
