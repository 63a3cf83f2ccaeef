/*
 * Starts the app, lets it run for three seconds, then draws the whole window into a bitmap and
 * saves it as a PNG. It prints the file path, the visible texts and the texts of any dialog still
 * showing.
 */
package com.ixberex.gtbetapp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: runs the app in its host and writes out what it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startApp();
        long end = System.currentTimeMillis() + 3000;
        // The condition only becomes true after three seconds have passed, so waitFor keeps the
        // app running until then.
        waitFor(() -> System.currentTimeMillis() > end);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode lets the drawing call produce actual pixels in the bitmap.
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + picture.getAbsolutePath());
        System.out.println("Shown: " + visibleTexts(screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
        }
    }
}
