/*
 * Shows Main, optionally after clicking the view whose id name is given in the entry system
 * property, and saves the drawn window as a PNG.
 */
package br.com.quaderen.developer.playyourmusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts Main under Robolectric with the stub server and writes what
 * it shows to target/shot.png. Not named *Test, so `mvn test` alone doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowMain {

    @Test
    public void show() throws Exception {
        Apps.startServer();
        Main main = Apps.startMain();
        String entry = System.getProperty("entry");
        if (entry != null && !entry.isEmpty()) {
            // The id is looked up by name, so entry=btnGeneros clicks that button; a name with no
            // id gives 0, findViewById returns null and the click throws.
            main.findViewById(main.getResources().getIdentifier(entry, "id", main.getPackageName())).performClick();
            Apps.idle();
        }
        View v = main.getWindow().getDecorView();
        // The window is laid out under the 360x640dp xhdpi qualifiers, so the bitmap is 720x1280
        // pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/shot.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
