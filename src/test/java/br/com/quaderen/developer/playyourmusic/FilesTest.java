/*
 * Drives the file browser dialog under Robolectric against a folder tree that setUp builds on
 * external storage: Musica holds a Rock folder, two mp3 files and a text file, and Vazia is empty.
 * Each test opens the dialog from a home button and walks it with helpers that lay out the topmost
 * ListeFiles list and click rows by their subtitle text. It then checks the path label, the back
 * arrow, the listed names, the playback queue, or the download path stored through DAO. The
 * helpers build on each other: open returns the dialog, top picks the level on screen, layout and
 * rows read it, and tap and browse click through it.
 */
package br.com.quaderen.developer.playyourmusic;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.quaderen.developer.playyourmusic.fragmenttabs.FtFIleAlert;
import br.com.quaderen.developer.playyourmusic.fragmenttabs.ListeFiles;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.DAO;
import br.com.quaderen.developer.playyourmusic.utils.helper.StaticValues;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    Main main;
    File root, musica;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        musica = new File(root, "Musica");
        new File(musica, "Rock").mkdirs();
        new File(root, "Vazia").mkdirs();
        // mkdirs and createNewFile return false rather than failing when the entry already exists.
        // The upper-case b.MP3 and nota.txt let browsesFoldersAndGoesBack check three things:
        // extensions match whatever their case, other files are left out, and a and b are listed
        // by name rather than by creation order.
        for (String s : new String[]{"b.MP3", "a.mp3", "nota.txt"}) new File(musica, s).createNewFile();
        main = Apps.startMain();
    }

    /**
     * Clicks a home entry, waits with Apps.idle, then returns the fragment registered under tag.
     * The result is null if no fragment has that tag, and the cast throws if a fragment of another
     * type holds it.
     */
    FtFIleAlert open(int entry, String tag) {
        main.findViewById(entry).performClick();
        Apps.idle();
        return (FtFIleAlert) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Reads path_download from the stored settings through its own DAO, which is closed before
     * returning so tests can call this as often as they need.
     */
    String pathDown() {
        DAO dao = new DAO(main);
        String p = dao.getConfiguracoes().path_download;
        dao.close();
        return p;
    }

    /**
     * Each folder level is a ListeFiles in the dialog's own manager, and the last entry of
     * getFragments is taken as the level on screen. With an empty manager the index is -1 and get
     * throws.
     */
    ListeFiles top(FtFIleAlert f) {
        List<Fragment> l = f.manager.getFragments();
        return (ListeFiles) l.get(l.size() - 1);
    }

    /**
     * A fixed 1080 by 1920 measure and layout pass makes the list create its child views. Without
     * it there would be no children for rows or tap to read.
     */
    View layout(View v) {
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /**
     * Collects the subtitle of each attached child in screen order, so only rows that fit in the
     * laid-out height are seen.
     */
    List<String> rows(FtFIleAlert f) {
        RecyclerView rv = (RecyclerView) layout(top(f).recyclerView);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            l.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtSubTitle)).getText().toString());
        return l;
    }

    void tap(FtFIleAlert f, String name) {
        RecyclerView rv = top(f).recyclerView;
        // If name is not listed, indexOf gives -1, getChildAt(-1) returns null and performClick
        // throws, which fails the test at the bad step.
        rv.getChildAt(rows(f).indexOf(name)).performClick();
        Apps.idle();
    }

    /**
     * The first level lists storage volumes by directory name, so the root is entered first. After
     * that, names must form a path of nested folders below root.
     */
    FtFIleAlert browse(int entry, String tag, String... names) {
        FtFIleAlert f = open(entry, tag);
        tap(f, root.getName());
        for (String n : names) tap(f, n);
        return f;
    }

    @Test
    public void browsesFoldersAndGoesBack() {
        FtFIleAlert f = open(R.id.btnArquivos, "arquivos");
        List<String> volumes = rows(f);
        // The emulated storage root is the first volume listed, and the back arrow is hidden at
        // this top level.
        assertEquals(root.getName(), volumes.get(0));
        assertEquals(View.GONE, f.ivBack.getVisibility());
        tap(f, root.getName());
        assertTrue(rows(f).containsAll(Arrays.asList("Musica", "Vazia")));
        tap(f, "Musica");
        // Folders come first, then music files by name without extension. nota.txt does not
        // appear.
        assertEquals(Arrays.asList("Rock", "a", "b"), rows(f));
        assertEquals(musica.getAbsolutePath(), f.txtPathSelec.getText().toString());
        assertEquals(View.VISIBLE, f.ivBack.getVisibility());
        // Each back click pops one level: from Musica to root, then from root to the volume list,
        // which must match the first listing exactly.
        f.ivBack.performClick();
        Apps.idle();
        assertEquals(root.getAbsolutePath(), f.txtPathSelec.getText().toString());
        assertTrue(rows(f).contains("Musica"));
        f.ivBack.performClick();
        Apps.idle();
        assertEquals(View.GONE, f.ivBack.getVisibility());
        assertEquals(volumes, rows(f));
    }

    @Test
    public void tapOnAMusicFilePlaysTheFolder() {
        FtFIleAlert f = browse(R.id.btnArquivos, "arquivos", "Musica");
        // Tapping b queues the whole folder, not only b. musics then holds both files in listing
        // order, a.mp3 before b.MP3, with absolute paths as links.
        tap(f, "b");
        assertNotNull(main.player);
        List<String> queue = new ArrayList<>();
        for (CardWithVersoes c : StaticValues.getInstance().musics) queue.add(c.getLink());
        assertEquals(Arrays.asList(new File(musica, "a.mp3").getAbsolutePath(), new File(musica, "b.MP3").getAbsolutePath()), queue);
    }

    @Test
    public void newFolderRefusesAnEmptyNameThenIsListed() {
        FtFIleAlert f = browse(R.id.btnArquivos, "arquivos", "Musica");
        f.ivAddDir.performClick();
        Apps.idle();
        // The input's root view reaches the whole dialog tree, so buttons outside the
        // TextInputLayout can be found.
        View d = f.dialog.findViewById(R.id.iptPergunta).getRootView();
        // An empty name must set the digite_algo error and leave the dialog open. Only the later
        // non-empty name creates the directory, closes the dialog and adds the row.
        d.findViewById(R.id.btnPronto).performClick();
        assertEquals(main.getString(R.string.digite_algo), ((TextInputLayout) d.findViewById(R.id.iptPergunta)).getError().toString());
        assertTrue(f.dialog.isShowing());
        ((TextView) d.findViewById(R.id.edtPergunta)).setText("Nova");
        d.findViewById(R.id.btnPronto).performClick();
        Apps.idle();
        assertFalse(f.dialog.isShowing());
        assertTrue(new File(musica, "Nova").isDirectory());
        assertTrue(rows(f).contains("Nova"));
    }

    @Test
    public void downloadFolderSelectsTheOpenFolder() {
        // Entering Rock and going back once leaves Musica open. Its list shows only Rock, because
        // the download picker lists folders and leaves out the mp3 and text files.
        FtFIleAlert f = browse(R.id.btnPastaDownload, "pastaDownload", "Musica", "Rock");
        f.ivBack.performClick();
        Apps.idle();
        assertEquals(View.VISIBLE, f.btnCancelar.getVisibility());
        assertEquals(Arrays.asList("Rock"), rows(f));
        // Selecting stores the open folder, not a row, as path_download and removes the dialog
        // fragment.
        f.btnSelecionar.performClick();
        Apps.idle();
        assertEquals(musica.getAbsolutePath(), pathDown());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("pastaDownload"));
    }

    @Test
    public void cancelClosesTheDownloadFolder() {
        // The stored path is read first so the final check proves cancel wrote nothing.
        String before = pathDown();
        FtFIleAlert f = open(R.id.btnPastaDownload, "pastaDownload");
        f.btnCancelar.performClick();
        Apps.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("pastaDownload"));
        assertEquals(before, pathDown());
    }

    @Test
    public void emptyFolderShowsNoDataUntilPullToRefreshListsIt() throws Exception {
        FtFIleAlert f = browse(R.id.btnArquivos, "arquivos", "Vazia");
        // nsNoData is taken from this level's view while the folder is empty, so the same view can
        // be checked once the refresh has run.
        View noData = top(f).getView().findViewById(R.id.nsNoData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // The file is created behind the list's back, so nothing changes until the pull asks the
        // level to list the folder again.
        new File(root, "Vazia/c.mp3").createNewFile();
        View swipe = layout(top(f).getView()).findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // One ACTION_DOWN at y 100, then twelve ACTION_MOVE events down to y 1300, each timed 100
        // ms apart at x 500: a 1200 px pull.
        for (int y = 100, a = MotionEvent.ACTION_DOWN; y <= 1300; y += 100, a = MotionEvent.ACTION_MOVE)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, a, 500, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, 500, 1300, 0));
        // Robolectric draws no frames: the spinner's move ends by hand, which starts the refresh
        for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++) {
            View c = ((ViewGroup) swipe).getChildAt(i);
            if (c.getAnimation() != null) {
                // getMethod finds only a public onAnimationEnd on the child's runtime class and
                // throws if there is none. It is called only on children whose animation is set.
                Method m = c.getClass().getMethod("onAnimationEnd");
                m.setAccessible(true);
                m.invoke(c);
            }
        }
        Apps.idle();
        // After the refresh the level lists c alone and the empty-state view is gone.
        assertEquals(Arrays.asList("c"), rows(f));
        assertEquals(View.GONE, noData.getVisibility());
    }
}
