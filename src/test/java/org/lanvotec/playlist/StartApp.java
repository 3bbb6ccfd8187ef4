package org.lanvotec.playlist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): writes the settings given as -Dplaylist (L), -DBN, -DIN and
 * -DNV into loginPrefs1, launches the launcher activity as Android would, prints the category bar
 * and the rows the screen shows, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Unset properties become empty strings, so every key is written on each run.
        SearchFragment screen = AppUnderTest.launch("L", System.getProperty("playlist", ""),
                "BN", System.getProperty("BN", ""), "IN", System.getProperty("IN", ""), "NV", System.getProperty("NV", ""));
        // Lets background loading, such as logos, finish before the screen is printed and drawn.
        AppUnderTest.settle();
        System.out.println("Categories: " + AppUnderTest.rows(screen.categoryList.getAdapter()));
        System.out.println("Rows:");
        for (String row : AppUnderTest.rows(screen.channelList.getAdapter())) {
            System.out.println("  " + row);
        }
        View window = screen.getActivity().getWindow().getDecorView();
        // The bitmap matches the laid-out window. The draw gives real pixels only under the native
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // A relative path under the working directory. The target folder must already exist, or
        // FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
