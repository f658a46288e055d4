/*
 * Exercises the Items list fragment for the top chart, videos, recommended and history entries,
 * against the server that Apps.startServer runs and the playyourmusic.server system property
 * points to. open creates Main at most once per test and reuses it for every later entry. The
 * static helpers lay out and read the adapter directly. row lays out a 300 px tall list, so only
 * its first rows get holders. toEnd scrolls to the last row, which makes the fragment load its
 * next page. text binds a fresh holder, so any position can be read whether or not it is on
 * screen.
 */
package br.com.quaderen.developer.playyourmusic;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.quaderen.developer.playyourmusic.fragment_dialog.DialogActions;
import br.com.quaderen.developer.playyourmusic.fragmentactivity.Items;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.DAO;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
    Main main;

    /**
     * startServer runs on every call. Main is created only when main is still null, so a test that
     * opens several entries, or that sets main from an ActivityController first, keeps the same
     * activity. The fragment is found by the string form of Constants.ITEMSFRAG.
     */
    Items open(int entry) throws Exception {
        Apps.startServer();
        if (main == null) main = Apps.startMain();
        main.findViewById(entry).performClick();
        Apps.idle();
        return (Items) main.getSupportFragmentManager().findFragmentByTag("" + Constants.ITEMSFRAG);
    }

    /** Lays the list out 300 px tall, as the screen would, and returns row i's view. */
    static View row(Items items, int i) {
        RecyclerView rv = items.recyclerView;
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(300, EXACTLY));
        rv.layout(0, 0, 1080, 300);
        // Null when position i has no laid-out holder within the 300 px height, so callers stay on
        // the first rows.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    /** The user scrolls down to the last row. */
    static void toEnd(Items items) {
        // The list is laid out before scrolling so there are children to move. 100000 px is far
        // past any page here, so the scroll stops at the list's end.
        row(items, 0);
        items.recyclerView.scrollBy(0, 100000);
        // count is read as soon as this returns, so the page load started by the last row is
        // expected to be in the adapter by then.
        Apps.idle();
    }

    /** What row i shows: title|artist. */
    static String text(Items items, int i) {
        RecyclerView.Adapter a = items.recyclerView.getAdapter();
        // A throwaway holder of view type 0 is created and bound at position i, so the text comes
        // from the adapter's own binding rather than from a visible row.
        RecyclerView.ViewHolder h = a.createViewHolder(items.recyclerView, 0);
        a.bindViewHolder(h, i);
        return ((TextView) h.itemView.findViewById(R.id.txtTitle)).getText() + "|"
                + ((TextView) h.itemView.findViewById(R.id.txtSubTitle)).getText();
    }

    static int count(Items items) {
        return items.recyclerView.getAdapter().getItemCount();
    }

    @Test
    public void topShowsTheChartAndTheLastRowLoadsTheNextEightOnce() throws Exception {
        Items items = open(R.id.btnTop);
        // The first load gives eight rows. Reaching the end once adds exactly eight more, 8 to 16,
        // and row 8 is the first of the new page.
        assertEquals(8, count(items));
        assertEquals("Satellite Heart|Marina Vale", text(items, 0));
        toEnd(items);
        assertEquals(16, count(items));
        assertEquals("Salt in the Wires|Velvet Harbor", text(items, 8));
        assertEquals("Varanda de Domingo|Tomé Aragão", text(items, 15));
    }

    @Test
    public void pullToRefreshSaysUpdatedAndTheArrowGoesHome() throws Exception {
        Items items = open(R.id.btnTop);
        // setRefreshing(true) does not call the listener, so the private mListener field is read
        // reflectively and onRefresh is called as a pull would.
        items.mSwipeRefreshLayout.setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(items.mSwipeRefreshLayout)).onRefresh();
        // The refresh must report atualizado in a toast and finish with the spinner stopped.
        assertEquals(main.getString(R.string.atualizado), ShadowToast.getTextOfLatestToast());
        assertFalse(items.mSwipeRefreshLayout.isRefreshing());
        Toolbar bar = items.toolbar;
        // The toolbar's navigation arrow is an ImageButton child. Clicking it must remove the
        // Items fragment.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        Apps.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("" + Constants.ITEMSFRAG));
    }

    @Test
    public void recreationKeepsTheListAndItsPaging() throws Exception {
        // The activity comes from a controller so it can be recreated. open then finds main set
        // and starts no other.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        Items items = open(R.id.btnTop);
        toEnd(items);
        // Recreation replaces the activity and fragment, so both are fetched again. The restored
        // list must keep its 16 rows and its paging, so the next end loads rows 16 to 24 rather
        // than page two again.
        controller.recreate();
        Apps.idle();
        main = controller.get();
        items = (Items) main.getSupportFragmentManager().findFragmentByTag("" + Constants.ITEMSFRAG);
        assertEquals(16, count(items));
        assertEquals("Salt in the Wires|Velvet Harbor", text(items, 8));
        toEnd(items);
        assertEquals(24, count(items));
        assertEquals("Hollow Radio|The Copper Kites", text(items, 16));
    }

    @Test
    public void videosPageThroughTheTokenAndStopPast25() throws Exception {
        Items items = open(R.id.btnVideos);
        // Videos come six at a time. Four more loads give 12, 18, 24 and 30 rows, and a fifth pull
        // at the end leaves the count at 30.
        assertEquals(6, count(items));
        assertEquals("Marina Vale - Satellite Heart|Marina Vale", text(items, 0));
        for (int n = 12; n <= 30; n += 6) {
            toEnd(items);
            assertEquals(n, count(items));
        }
        assertEquals("Velvet Harbor - Driftwood|Velvet Harbor", text(items, 29));
        toEnd(items);
        assertEquals(30, count(items));
    }

    @Test
    public void recommendedShowsTheNewestTenStoredAndTheLastRowLoadsMore() throws Exception {
        // The top list is opened only so that main exists for the DAO. Back is pressed before the
        // recommended entry is opened.
        open(R.id.btnTop);
        List<CardWithVersoes> cards = new ArrayList<>();
        // Forty cards, t0 to t39, all with subtitle a, are stored. The recommended list must show
        // ten of them, with t37 at row 0.
        for (int i = 0; i < 40; i++) {
            CardWithVersoes c = new CardWithVersoes();
            c.setTitulo("t" + i);
            c.setSubTitulo("a");
            cards.add(c);
        }
        DAO dao = new DAO(main);
        dao.insertMusicRecomendado(cards);
        dao.close();
        main.onBackPressed();
        Items items = open(R.id.btnRecomendado);
        assertEquals(10, count(items));
        assertEquals("t37|a", text(items, 0));
        toEnd(items);
        // The main looper is run 100 ms further after toEnd before counting. The ten stored rows
        // become 14, with songs from the server at rows 12 and 13.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(14, count(items));
        assertEquals("Glitter on the Freeway|Marina Vale", text(items, 12));
        assertEquals("Carta ao Vento Sul|Tomé Aragão", text(items, 13));
    }

    @Test
    public void aRowTapPlaysTheSongAndHistoryListsIt() throws Exception {
        Items items = open(R.id.btnTop);
        // Tapping row 2 must create the player and expand the bottom sheet. The song then becomes
        // the only history row, which open reads on the same activity.
        row(items, 2).performClick();
        Apps.idle();
        assertNotNull(main.player);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.bottomSheetBehavior.getState());
        items = open(R.id.btnHistorico);
        assertEquals(1, count(items));
        assertEquals("Samba da Maré Cheia|Grupo Maré Mansa", text(items, 0));
    }

    @Test
    public void aLongPressOrTheMenuIconOpensTheSongActions() throws Exception {
        Items items = open(R.id.btnTop);
        // Both a long press and the tbCard icon open DialogActions in the child manager under
        // dialogPlayerLists. The first dialog is dismissed and idled so the second lookup cannot
        // find the old one.
        row(items, 1).performLongClick();
        Apps.idle();
        DialogActions d = (DialogActions) items.getChildFragmentManager().findFragmentByTag("dialogPlayerLists");
        assertNotNull(d);
        d.dismiss();
        Apps.idle();
        row(items, 1).findViewById(R.id.tbCard).performClick();
        Apps.idle();
        assertNotNull(items.getChildFragmentManager().findFragmentByTag("dialogPlayerLists"));
    }

    @Test
    public void aRefusedPageLeavesTheListAsItWas() throws Exception {
        Items items = open(R.id.btnTop);
        String server = System.getProperty("playyourmusic.server");
        // The server property points at port 1 on localhost and is restored in finally, so later
        // tests reach the real server even if the scroll throws. The refused page must leave eight
        // rows, with row 7 unchanged.
        System.setProperty("playyourmusic.server", "http://127.0.0.1:1");
        try {
            toEnd(items);
        } finally {
            System.setProperty("playyourmusic.server", server);
        }
        assertEquals(8, count(items));
        assertEquals("Glitter on the Freeway|Marina Vale", text(items, 7));
    }
}
