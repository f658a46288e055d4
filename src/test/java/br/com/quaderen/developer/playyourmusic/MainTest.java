/*
 * Checks Main straight after start: llHome is visible and holds eleven entries with the home_top
 * button first, the player bottom sheet is hidden, and musicService is already set.
 */
package br.com.quaderen.developer.playyourmusic;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startsOnTheHomeEntriesWithThePlayerHidden() {
        Main main = Apps.startMain();
        LinearLayout home = main.findViewById(R.id.llHome);
        assertEquals(11, home.getChildCount());
        assertEquals(main.getString(R.string.home_top), ((Button) home.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN, main.bottomSheetBehavior.getState());
        assertNotNull(main.musicService);
    }
}
