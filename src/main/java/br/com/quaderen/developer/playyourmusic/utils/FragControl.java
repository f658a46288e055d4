/*
 * Turns a tap on a list item into a ready Fragment, filling the Bundle or the CardWithVersoes that
 * the target screen reads. Most list screens go through ListaFrag.nova with a mode constant, a
 * screen title and a card. The lyrics screen and the player get their values under Bundle keys set
 * here. getPlayerFrag also writes the app-wide queue in StaticValues: the player's Bundle carries
 * only position and tipo, while the list itself goes to StaticValues.musics.
 */
package br.com.quaderen.developer.playyourmusic.utils;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import br.com.quaderen.developer.playyourmusic.fragmentactivity.GeneroFrag;
import br.com.quaderen.developer.playyourmusic.fragmentactivity.ListaFrag;
import br.com.quaderen.developer.playyourmusic.fragmentactivity.PlayerFrag;
import br.com.quaderen.developer.playyourmusic.fragmentactivity.SearchLetraFrg;
import br.com.quaderen.developer.playyourmusic.models.Album;
import br.com.quaderen.developer.playyourmusic.models.Artista;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.helper.StaticValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the screens the lists open, with their arguments.
 */
public class FragControl {

    /**
     * The lyric candidates of the player's last search, for the song at position of the queue.
     */
    public static Fragment getSearchFrag(boolean letras, int position) {
        Fragment fragment = new SearchLetraFrg();
        Bundle bundle = new Bundle();
        // PlayerFrag.letras must not be null here, because ArrayList's copy constructor throws on
        // null. The copy fixes the candidates at build time, so a later reassignment or change of
        // PlayerFrag.letras does not alter what this screen was given.
        bundle.putParcelableArrayList("letras", new ArrayList<>(PlayerFrag.letras));
        bundle.putInt("positionLetra", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The genre screen of one tag.
     */
    public static Fragment getTagFlag(String tag) {
        CardWithVersoes card = new CardWithVersoes();
        // Only the title is set, so the card carries the tag name and nothing else.
        card.setTitulo(tag);
        Fragment fragment = new GeneroFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("genero", card);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The songs of a device album. The other arguments are not used by this screen.
     */
    public static Fragment getMusicasPlaylist(Album album, Object playlist, Object musicas, int tipo, boolean editar) {
        CardWithVersoes card = new CardWithVersoes();
        card.setTitulo(album.nome);
        card.setSubTitulo(album.artista);
        // Besides the two labels, idAlbum is the only value the card carries into ALBUM mode, and
        // album.nome doubles as the screen title.
        card.idAlbum = album.albumId;
        return ListaFrag.nova(ListaFrag.ALBUM, album.nome, card);
    }

    /**
     * tipo ALBSDCARD: the device artist's albums; ALBNET: the albums of the card's artist online;
     * PLAYLISTS: the playlist's songs.
     */
    public static Fragment getDiscografiaFrag(CardWithVersoes card, Artista artista, int tipo) {
        // tipo picks one of three branches. ALBSDCARD builds a fresh card from artista and never
        // touches card. PLAYLISTS passes card as it is and ignores artista. Any other value falls
        // through to the online discography. So artista may be null in every case but ALBSDCARD,
        // and card may be null only in ALBSDCARD.
        if (tipo == Constants.ALBSDCARD) {
            CardWithVersoes c = new CardWithVersoes();
            c.setTitulo(artista.nome);
            c.setFoto(artista.foto);
            c.idArtista = artista.idArtista;
            return ListaFrag.nova(ListaFrag.DISCOGRAFIA_SD, artista.nome, c);
        } else if (tipo == Constants.PLAYLISTS) {
            return ListaFrag.nova(ListaFrag.PLAYLIST, card.getTitulo(), card);
        }
        // The online title prefers the subtitle. A card titled "Song" with subtitle "Band" opens
        // as "Band", and a card without a subtitle opens under its own title.
        String nome = card.getSubTitulo() != null ? card.getSubTitulo() : card.getTitulo();
        return ListaFrag.nova(ListaFrag.DISCOGRAFIA_NET, nome, card);
    }

    /**
     * The player, which plays song p of list and makes list the queue.
     */
    public static Fragment getPlayerFrag(Activity activity, List<CardWithVersoes> list, int p, int tipo, Object extra, boolean aleatorio) {
        // The queue is a copy, so the caller may change list afterwards without moving the
        // player's queue. It replaces the previous queue for every reader of StaticValues.
        StaticValues.getInstance().musics = new ArrayList<>(list);
        Fragment fragment = new PlayerFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("position", p);
        // tipo passes through unchanged, so the caller's Constants value (MUS from the file
        // picker, for example) reaches the player as given.
        bundle.putInt("tipo", tipo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The artist screen: the artist's videos.
     */
    public static Fragment getArtistaFlag2(CardWithVersoes card, boolean extra) {
        return ListaFrag.nova(ListaFrag.VIDEOS, card.getTitulo(), card);
    }
}
