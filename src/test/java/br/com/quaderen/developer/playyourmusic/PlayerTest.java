/*
 * Plays songs from the top chart list and checks the player bottom sheet, the music service, the
 * history table and the lyric fragment in flLetra. setUp starts the server, gives every media
 * source a fake duration so ShadowMediaPlayer can prepare it, starts Main and opens the top list,
 * whose fragment has tag 100. Tests tap rows, fire the shadow player's completion to move to the
 * next song, and read lyric text from txtLetra, or from both panes in landscape.
 */
package br.com.quaderen.developer.playyourmusic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.fragmentactivity.SearchLetraFrg;
import br.com.quaderen.developer.playyourmusic.utils.DAO;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    Main main;
    RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        Apps.startServer();
        // MediaInfo takes a duration in ms and a preparation delay. Giving it for every data
        // source lets playback start without real files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        main = Apps.startMain();
        main.findViewById(R.id.btnTop).performClick();
        Apps.idle();
        // The list is read from the tag 100 fragment's view, and rows are looked up again on each
        // call.
        rv = main.getSupportFragmentManager().findFragmentByTag("100").getView().findViewById(R.id.recyclerView);
    }

    /**
     * A full-screen layout before each lookup creates the holders. A row that is not laid out
     * gives a null holder, and then itemView throws.
     */
    View row(int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    void play(int i) {
        row(i).performClick();
        Apps.idle();
    }

    /**
     * Looked up fresh on each call in the player's child manager, so any fragment newly placed in
     * flLetra is seen.
     */
    View letra() {
        return main.player.getChildFragmentManager().findFragmentById(R.id.flLetra).getView();
    }

    String texto(View v) {
        return ((TextView) v.findViewById(R.id.txtLetra)).getText().toString();
    }

    @Test
    public void playsMarksAndGoesOnToTheNextSong() {
        play(0);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.bottomSheetBehavior.getState());
        assertEquals("Satellite Heart", main.musicService.getMusicPlaying().getTitulo());
        assertTrue(main.musicService.mediaPlayer.isPlaying());
        DAO dao = new DAO(main);
        // History is read newest first, so the song just played must be at index 0.
        assertEquals("Satellite Heart", dao.getHistorico("order by data desc").get(0).getTitulo());
        dao.close();
        // The playing row carries a child view tagged playing.
        assertNotNull(row(0).findViewWithTag("playing"));

        // the mark moves twice: a row rebound on a recycled holder must lose the old mark too
        String[] next = {"Engines at Dawn", "Samba da Maré Cheia"};
        for (int p = 1; p <= 2; p++) {
            // Completion ends the current song. The service must then play row p, show its title
            // in txtTitlePlayer and move the playing tag from row p-1 to row p.
            shadowOf(main.musicService.mediaPlayer).invokeCompletionListener();
            Apps.idle();
            assertEquals(next[p - 1], main.musicService.getMusicPlaying().getTitulo());
            assertEquals(next[p - 1], ((TextView) main.findViewById(R.id.txtTitlePlayer)).getText().toString());
            assertNotNull(row(p).findViewWithTag("playing"));
            assertNull(row(p - 1).findViewWithTag("playing"));
        }
    }

    @Test
    public void showsTheOriginalAndTheTranslation() {
        play(0);
        assertTrue(texto(letra()).startsWith("Orbiting your porch light"));
        // btnTraducao switches the lyric view to the translated text.
        main.findViewById(R.id.btnTraducao).performClick();
        Apps.idle();
        assertTrue(texto(letra()).startsWith("Orbitando a luz"));
    }

    @Test
    public void aSongWithoutTranslationHasNoTranslationTab() {
        // Row 6 has a lyric but no translation, so its text is shown and btnTraducao is hidden.
        play(6);
        assertEquals("Paper Crown", main.musicService.getMusicPlaying().getTitulo());
        assertFalse(texto(letra()).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.btnTraducao).getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsBothSideBySide() {
        play(0);
        View v = letra();
        // With the land qualifier the lyric view's root is llPai, holding llLetra and llTraducao
        // at once, so no tab switch is needed.
        assertEquals(R.id.llPai, v.getId());
        assertTrue(texto(v.findViewById(R.id.llLetra)).startsWith("Orbiting"));
        assertTrue(texto(v.findViewById(R.id.llTraducao)).startsWith("Orbitando"));
    }

    @Test
    public void theStoredLyricIsReadWithTheServerDown() {
        play(0);
        DAO dao = new DAO(main);
        // The first play stores the lyric under the key title - artist. The replay with the server
        // unreachable must show that stored text.
        assertTrue(dao.getLetra("Satellite Heart - Marina Vale").letra.startsWith("Orbiting"));
        dao.close();
        String server = System.getProperty("playyourmusic.server");
        System.setProperty("playyourmusic.server", "http://127.0.0.1:1");
        try {
            play(0);
            assertTrue(texto(letra()).startsWith("Orbiting"));
        } finally {
            System.setProperty("playyourmusic.server", server);
        }
    }

    @Test
    public void searchesAndChoosesAnotherLyric() {
        play(0);
        // Opening the search hides the sheet and adds SearchLetraFrg under tag 101. The test uses
        // child 1 of llItems as its result row.
        letra().findViewById(R.id.txtSearchLetra).performClick();
        Apps.idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, main.bottomSheetBehavior.getState());
        SearchLetraFrg search = (SearchLetraFrg) main.getSupportFragmentManager().findFragmentByTag("101");
        ViewGroup items = search.getView().findViewById(R.id.llItems);
        assertEquals("Glitter on the Freeway", ((TextView) items.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());

        // Choosing a result removes fragment 101, expands the sheet, shows the chosen lyric and
        // overwrites the stored lyric under the playing song's key.
        items.getChildAt(1).performClick();
        Apps.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("101"));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.bottomSheetBehavior.getState());
        assertTrue(texto(letra()).startsWith("Glitter on the freeway"));
        DAO dao = new DAO(main);
        assertEquals(texto(letra()), dao.getLetra("Satellite Heart - Marina Vale").letra);
        dao.close();
    }

    @Test
    public void offlineTheSearchShowsTheDisconnectedAlert() {
        play(0);
        // With no active network the search must show the desconectado alert instead of adding
        // fragment 101, and the sheet stays hidden.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        letra().findViewById(R.id.txtSearchLetra).performClick();
        Apps.idle();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.desconectado), msg.getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("101"));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, main.bottomSheetBehavior.getState());
    }
}
