/*
 * Follows the app from the manifest launcher through each activity it starts, stopping at the
 * first screen that starts nothing within three seconds. It then prints that screen's class and
 * visible texts and renders its decor view into a PNG at a fixed phone size.
 */
package com.caltavo.sportsmanias;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The program's start (build/run.sh), not a test of the suite: launches the manifest's launcher,
 * follows the activities it starts until one stays, prints that screen's texts and saves its picture.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void run() throws IOException {
        Activity screen = Screens.launch();
        // The loop ends only when nextStarted throws AssertionError, taken to mean nothing started
        // within 3000 ms. Each started intent becomes the current screen.
        while (true) {
            Intent next;
            try {
                next = Screens.nextStarted(3000);
            } catch (AssertionError noneStarted) {
                break;
            }
            screen = Screens.start(next);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Screens.visibleTexts(root)) {
            System.out.println("  " + text);
        }
        // Exact 1080 by 1920 measure specs make the picture independent of Robolectric's display.
        // layout must come before draw, which paints the laid-out bounds.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target directory is missing,
        // FileOutputStream throws FileNotFoundException.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
