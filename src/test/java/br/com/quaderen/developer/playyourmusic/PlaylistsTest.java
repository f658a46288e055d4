/*
 * Covers the song actions menu, playlists, the favourites menu, artists read from the device media
 * store, and the more-apps ads list. Each test starts Main on a w400dp-h4000dp screen and keeps
 * one DAO to seed and check the database. list finds a fragment's RecyclerView by tag, tap clicks
 * an attached child by index, and choose clicks an entry in the latest AlertDialog's list, as a
 * user picking a menu item would. Because tap and getChildAt reach only attached children, row
 * indexes here count from the top of each list.
 */
package br.com.quaderen.developer.playyourmusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.fragmentactivity.ListaFrag;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.DAO;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Song actions, playlists, favourites, device artists and more apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PlaylistsTest {
    Main main;
    DAO dao;

    /**
     * The phone's media store: one artist, one album without art, two songs.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, so each row's values must be in the order
            // the app asks for its columns. A URI that matches no case gets an empty cursor.
            MatrixCursor c = new MatrixCursor(projection);
            // Any artists URI gives one artist with id 7. Albums answer only for argument 7,
            // giving album 42 with null art, and media answers only for 42 with two songs. These
            // ids chain artist to album to songs.
            if (uri.getPath().contains("artists")) c.addRow(new Object[]{7L, "Luz Serena"});
            else if (uri.getPath().contains("albums") && args[0].equals("7")) c.addRow(new Object[]{42L, "Céu Claro", "Luz Serena", null});
            else if (uri.getPath().contains("media") && args[0].equals("42")) {
                c.addRow(new Object[]{"Aurora", "Luz Serena", "/music/aurora.mp3", 42L});
                c.addRow(new Object[]{"Brisa", "Luz Serena", "/music/brisa.mp3", 42L});
            }
            return c;
        }

        /**
         * The remaining overrides return fixed values: true, null or 0.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() {
        main = Apps.startMain();
        dao = new DAO(main);
    }

    /**
     * Builds a card by Luz Serena linked to /music/title.mp3. salvoNaPlaylist is later given a new
     * card from here, so the DAO check must match it by its fields rather than by object identity.
     */
    private CardWithVersoes song(String title) {
        CardWithVersoes card = new CardWithVersoes();
        card.setTitulo(title);
        card.setSubTitulo("Luz Serena");
        card.setLink("/music/" + title + ".mp3");
        return card;
    }

    private RecyclerView list(int id) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("" + id);
        // ListaFrag exposes its recyclerView field, and other fragments are searched for
        // R.id.recyclerView. A missing tag leaves f null, and getView throws.
        return f instanceof ListaFrag ? ((ListaFrag) f).recyclerView : (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    private void tap(RecyclerView rv, int row) {
        rv.getChildAt(row).performClick();
        Apps.idle();
    }

    private void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        Apps.idle();
    }

    @Test
    public void songActionsAddToFavoritesOnceAndToANewPlaylist() {
        // One history row is seeded so the history list has something to long-press.
        dao.insertMusicHistorico(song("Aurora"), "20260101000000");
        main.findViewById(R.id.btnHistorico).performClick();
        Apps.idle();
        list(Constants.ITEMSFRAG).getChildAt(0).performLongClick();
        Apps.idle();
        // Item 0 adds to favourites. The first time it says adicionada, and a repeat says
        // ja_adicionada.
        choose(0);
        assertEquals(main.getString(R.string.adicionada), ShadowToast.getTextOfLatestToast());
        list(Constants.ITEMSFRAG).getChildAt(0).performLongClick();
        Apps.idle();
        choose(0);
        assertEquals(main.getString(R.string.ja_adicionada), ShadowToast.getTextOfLatestToast());

        list(Constants.ITEMSFRAG).getChildAt(0).performLongClick();
        Apps.idle();
        // Item 1 asks for a new playlist name. An empty name keeps the dialog open with the
        // digite_algo error, and Estrada creates the playlist holding the song, alongside the
        // earlier favourite.
        choose(1);
        AlertDialog nome = (AlertDialog) ShadowDialog.getLatestDialog();
        nome.findViewById(R.id.btnPronto).performClick();
        assertEquals(main.getString(R.string.digite_algo), ((TextInputLayout) nome.findViewById(R.id.iptPergunta)).getError().toString());
        assertTrue(nome.isShowing());
        ((EditText) nome.findViewById(R.id.edtPergunta)).setText("Estrada");
        nome.findViewById(R.id.btnPronto).performClick();
        Apps.idle();
        assertTrue(dao.salvoNaPlaylist(song("Aurora"), "Estrada"));
        assertTrue(dao.salvoNaPlaylist(song("Aurora"), main.getString(R.string.favorites)));
    }

    @Test
    public void aPlaylistOpensItsSongsWhichDragAndBecomesRecent() {
        dao.insert("Estrada");
        for (String t : new String[]{"Aurora", "Brisa", "Cais"}) dao.insertMusic(song(t), "Estrada");
        main.findViewById(R.id.btnPlaylists).performClick();
        Apps.idle();
        // The tap opens the playlist's songs under the same tag, so list is called again for the
        // new fragment. Opening also records Estrada as the newest recent playlist.
        tap(list(Constants.DISCOGRAFIAFRAG), 0);
        RecyclerView rv = list(Constants.DISCOGRAFIAFRAG);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Estrada", dao.getPlaylistFavoOrRecent("tb_recente_play", "order by _id desc", null).get(0).getTitulo());

        View handle = rv.getChildAt(0).findViewById(R.id.ivOrder);
        int[] at = new int[2], rvAt = new int[2];
        handle.getLocationInWindow(at);
        rv.getLocationInWindow(rvAt);
        // The handle's window position minus the list's gives list-local coordinates, and 2 px
        // more lands inside the handle.
        float x = at[0] - rvAt[0] + 2, y = at[1] - rvAt[1] + 2;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of an eighth of a row each carry the finger 2.5 rows down, idling after
        // each so rows can move. The up event ends the drag with Aurora at position 2.
        for (int i = 1; i <= 20; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * rv.getChildAt(0).getHeight() / 8f, 0));
            Apps.idle();
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y, 0));
        Apps.idle();
        assertEquals("Aurora", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtTitle)).getText().toString());
        // the moved row plays its own song
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Apps.idle();
        assertEquals("Aurora", main.musicService.getMusicPlaying().getTitulo());

        // Favoritos > Playlists recentes names the playlist, and still does after reopening it from there
        for (int i = 0; i < 2; i++) {
            // Two backs leave the open song list and the screen above it, so the home buttons are
            // reachable again.
            main.onBackPressed();
            main.onBackPressed();
            Apps.idle();
            main.findViewById(R.id.btnFavoritos).performClick();
            Apps.idle();
            // Item 3 of the favourites menu lists recent playlists. It must show Estrada once,
            // also on the second pass after Estrada was reopened from there, and tapping it opens
            // its three songs.
            choose(3);
            RecyclerView recentes = list(Constants.DISCOGRAFIAFRAG);
            assertEquals(1, recentes.getAdapter().getItemCount());
            assertEquals("Estrada", ((TextView) recentes.getChildAt(0).findViewById(R.id.txtSubTitle)).getText().toString());
            tap(recentes, 0);
            assertEquals(3, list(Constants.DISCOGRAFIAFRAG).getAdapter().getItemCount());
        }
    }

    @Test
    public void favoritesListEachKindAndOpenWhatTheirRowsAre() {
        // One favourite song and one favourite genre are stored. Menu item 0 lists songs, where a
        // tap plays Brisa, and item 2 lists genres, where a tap opens the genre fragment.
        dao.insertMusic(song("Brisa"), main.getString(R.string.favorites));
        CardWithVersoes genero = new CardWithVersoes();
        genero.setTitulo("rock");
        dao.insertGeneroFavorito(genero);
        main.findViewById(R.id.btnFavoritos).performClick();
        Apps.idle();
        choose(0);
        tap(list(Constants.DISCOGRAFIAFRAG), 0);
        assertEquals("Brisa", main.musicService.getMusicPlaying().getTitulo());
        main.findViewById(R.id.btnFavoritos).performClick();
        Apps.idle();
        choose(2);
        tap(list(Constants.DISCOGRAFIAFRAG), 0);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("" + Constants.GENEROFRAG));
    }

    @Test
    public void deviceArtistsOpenTheirAlbumsWhoseSongsPlay() {
        // The provider is registered under the media authority, so the app's artist, album and
        // song queries reach the stub above.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        main.findViewById(R.id.btnArtistas).performClick();
        Apps.idle();
        RecyclerView artistas = list(Constants.DISCOGRAFIAFRAG);
        assertEquals("Luz Serena", ((TextView) artistas.getChildAt(0).findViewById(R.id.txtSubTitle)).getText().toString());
        tap(artistas, 0);
        RecyclerView albuns = list(Constants.DISCOGRAFIAFRAG);
        assertEquals("Céu Claro", ((TextView) albuns.getChildAt(0).findViewById(R.id.txtSubTitle)).getText().toString());
        // The fast-scroll section for album 0 is the first letter of its name: C from Céu Claro.
        assertEquals("C", ((com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter) albuns.getAdapter()).getSectionName(0));
        tap(albuns, 0);
        // Album songs open under MUSICAS_PLAYLIST. Row 1 must play Brisa, identified by its file
        // path.
        RecyclerView musicas = list(Constants.MUSICAS_PLAYLIST);
        assertEquals(2, musicas.getAdapter().getItemCount());
        tap(musicas, 1);
        assertEquals("/music/brisa.mp3", main.musicService.getMusicPlaying().getLink());
    }

    @Test
    public void moreAppsShowAdsAndReportImpressionsAndClicks() {
        main.findViewById(R.id.btnMaisApps).performClick();
        Apps.idle();
        RecyclerView ads = list(Constants.DISCOGRAFIAFRAG);
        // Thirteen ads are listed, and row 2 shows an empty txtDown.
        assertEquals(13, ads.getAdapter().getItemCount());
        assertEquals("App 1", ((TextView) ads.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("", ((TextView) ads.getChildAt(2).findViewById(R.id.txtDown)).getText().toString());
        // main.api records what the list reports: the first three impressions must be App 1, App 7
        // and App 13, and tapping row 1 must record a click for App 2.
        assertEquals(Arrays.asList("App 1", "App 7", "App 13"), Arrays.asList(main.api.impressions.get(0).getAdTitle(),
                main.api.impressions.get(1).getAdTitle(), main.api.impressions.get(2).getAdTitle()));
        tap(ads, 1);
        assertEquals("App 2", main.api.clicks.get(0).getAdTitle());
    }
}
