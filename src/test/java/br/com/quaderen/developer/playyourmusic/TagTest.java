/*
 * Drives Main under Robolectric against the stub server: each test starts the server and a fresh
 * Main, clicks through views, and calls Apps.idle after every click so the loads and fragment
 * transactions it starts finish before anything is checked. openRock walks from the genres button
 * to the first tag, top finds a fragment by the tag it was added with, and tab takes one of the
 * genre screen's child fragments.
 */
package br.com.quaderen.developer.playyourmusic;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.fragmentactivity.GeneroFrag;
import br.com.quaderen.developer.playyourmusic.fragmentactivity.ListaFrag;
import br.com.quaderen.developer.playyourmusic.fragmenttabs.TagTab;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterAlbuns;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Genres, their tag tabs, the artist screen and an album's discography. A tall screen
 * shows every row, so the last row is reached as soon as a page is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class TagTest {
    Main main;

    @Before
    public void start() throws Exception {
        Apps.startServer();
        main = Apps.startMain();
    }

    private GeneroFrag openRock() {
        main.findViewById(R.id.btnGeneros).performClick();
        Apps.idle();
        // The genre list is the ListaFrag added under the DISCOGRAFIAFRAG tag, and its first row
        // must read ROCK before it is clicked.
        RecyclerView tags = ((ListaFrag) top(Constants.DISCOGRAFIAFRAG)).recyclerView;
        assertEquals("ROCK", ((android.widget.TextView) tags.getChildAt(0).findViewById(R.id.txtTag)).getText().toString());
        tags.getChildAt(0).performClick();
        Apps.idle();
        return (GeneroFrag) top(728);
    }

    private Fragment top(int id) {
        // Tags are the decimal form of the number, so 728 becomes "728"; the result is null when
        // no fragment has that tag.
        return main.getSupportFragmentManager().findFragmentByTag("" + id);
    }

    private TagTab tab(GeneroFrag genero, int i) {
        // Index 0 is the tracks tab, 1 albums and 2 artists, as the tests use them; this relies on
        // the order the child fragments were added, and an index past those added so far throws
        // IndexOutOfBoundsException.
        return (TagTab) genero.getChildFragmentManager().getFragments().get(i);
    }

    private List<String> titles(List<CardWithVersoes> cards) {
        String[] t = new String[cards.size()];
        for (int i = 0; i < t.length; i++) t[i] = cards.get(i).getTitulo();
        return Arrays.asList(t);
    }

    @Test
    public void tagTracksPageByTenUntilAShortPage() {
        TagTab tracks = tab(openRock(), 0);
        // the first page of 10, then page 2 (4 tracks) once the last row shows, and no page again
        assertEquals(14, tracks.list.size());
        assertEquals(14, tracks.adapterTop.getItemCount());
        assertEquals("Driftwood", tracks.list.get(13).getTitulo());
        // The short second page makes the screen toast the last-item message.
        assertEquals(main.getString(R.string.ultimo_item), ShadowToast.getTextOfLatestToast());
        tracks.recyclerView.getChildAt(0).performClick();
        Apps.idle();
        // Clicking the first row plays that track through main's music service.
        assertEquals(tracks.list.get(0).getTitulo(), main.musicService.getMusicPlaying().getTitulo());
    }

    @Test
    public void tagAlbumsOpenTheirArtistsAlbumsAndArtistsTheirVideos() {
        GeneroFrag genero = openRock();
        ((com.google.android.material.tabs.TabLayout) genero.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        Apps.idle();
        TagTab albums = tab(genero, 1);
        // Order and titles are those the stub server returns for the rock tag's albums.
        assertEquals(Arrays.asList("Static Horizon", "Low Tide Lights", "Rust and Thunder"), titles(albums.list));
        albums.recyclerView.getChildAt(0).performClick();
        Apps.idle();
        AdapterAlbuns discografia = (AdapterAlbuns) ((ListaFrag) top(Constants.DISCOGRAFIAFRAG)).adapter;
        for (Object album : discografia.albuns) {
            assertEquals(albums.list.get(0).getSubTitulo(), ((br.com.quaderen.developer.playyourmusic.models.Album) album).artista);
        }
        // The loop above passes on an empty discography, so this check keeps it from passing with
        // nothing checked.
        assertTrue(discografia.getItemCount() > 0);

        // Going back closes the discography so the genre screen and its tabs are on top again.
        main.onBackPressed();
        Apps.idle();
        ((com.google.android.material.tabs.TabLayout) genero.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        Apps.idle();
        TagTab artists = tab(genero, 2);
        assertEquals(Arrays.asList("The Copper Kites", "Velvet Harbor"), titles(artists.list));
        // Row 1 is Velvet Harbor, whose ARTISTAFRAG screen lists six videos.
        artists.recyclerView.getChildAt(1).performClick();
        Apps.idle();
        AdapterVideos videos = (AdapterVideos) ((ListaFrag) top(Constants.ARTISTAFRAG)).adapter;
        assertEquals(6, videos.getItemCount());
        for (CardWithVersoes video : videos.videos) assertTrue(video.getTitulo().contains("Velvet Harbor"));
        RecyclerView rv = ((ListaFrag) top(Constants.ARTISTAFRAG)).recyclerView;
        rv.getChildAt(0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A long click opens an AlertDialog with one row for each entry in optionsOnLongClick.
        assertEquals(Constants.optionsOnLongClick.length, ((androidx.appcompat.app.AlertDialog) dialog).getListView().getAdapter().getCount());
    }

    @Test
    public void videoLettersFoldAccentsAndDigits() {
        ListaFrag lista = ListaFrag.nova(ListaFrag.VIDEOS, "x", new CardWithVersoes());
        // commitNow attaches the list fragment at once, with no container, so the adapter is built
        // on an attached fragment.
        main.getSupportFragmentManager().beginTransaction().add(lista, "x").commitNow();
        CardWithVersoes a = new CardWithVersoes(), b = new CardWithVersoes();
        a.setTitulo("Ébano");
        b.setTitulo("9 Luas");
        AdapterVideos adapter = new AdapterVideos(lista, Arrays.asList(a, b));
        // The accent is folded, so Ébano goes under E, and a title starting with a digit goes
        // under #.
        assertEquals("E", adapter.getSectionName(0));
        assertEquals("#", adapter.getSectionName(1));
    }

    @Test
    public void leavingTheGenreBeforeItsTracksArriveIsNoCrash() throws Exception {
        main.findViewById(R.id.btnGeneros).performClick();
        Apps.idle();
        ((ListaFrag) top(Constants.DISCOGRAFIAFRAG)).recyclerView.getChildAt(0).performClick();
        // Running one main-looper task at a time, rather than idling, stops as soon as the genre
        // screen has its tabs, before the first page is delivered.
        while (top(728) == null || ((GeneroFrag) top(728)).getChildFragmentManager().getFragments().isEmpty())
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        // the first page is on its way to the UI thread when the user goes back
        Thread.sleep(1000);
        main.onBackPressed();
        Apps.idle();
        // The genre fragment is gone, and the test passes only if the page arriving afterwards
        // throws nothing.
        assertNull(top(728));
    }

    @Test
    public void aFailedLoadRetriesTwiceThenShowsNoDataAndTheRetryButtonLoadsAgain() {
        String server = System.getProperty("playyourmusic.server");
        // Nothing listens on port 1, so every request made by openRock fails.
        System.setProperty("playyourmusic.server", "http://127.0.0.1:1");
        TagTab tracks;
        try {
            tracks = tab(openRock(), 0);
            // After the failed tries, the no-data view and retry button show and the spinner is
            // hidden.
            assertEquals(View.VISIBLE, tracks.llNoData.getVisibility());
            assertEquals(View.GONE, tracks.flProgressBar.getVisibility());
            assertTrue(tracks.btnTryAgain.isShown());
            // the next round starts again from three tries
            assertEquals(0, tracks.cNet);
        } finally {
            // Restored before the retry so the next load reaches the stub server again.
            System.setProperty("playyourmusic.server", server);
        }
        // From here on there is no active network.
        org.robolectric.Shadows.shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        tracks.btnTryAgain.performClick();
        Apps.idle();
        // offline the first page loads all the same, but reaching its last row asks for nothing
        assertEquals(10, tracks.list.size());
        assertEquals(View.GONE, tracks.llNoData.getVisibility());
        assertFalse(tracks.btnTryAgain.isShown());
    }
}
