/*
 * Native graphics mode makes the decor view really draw into the bitmap, so the PNG shows the
 * rendered screen. Either EntranceView or GeneralView may follow Init, depending on what is
 * stored, and the printed line names which one it was.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: `mvn -B test -Dtest=StartApp` starts the web service replacement,
 * launches Init under Robolectric as Android would, follows to the screen it opens and writes a
 * screenshot of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        startService();
        Init init = launch(Init.class);
        // With no account the next screen is already started; otherwise it is awaited.
        Intent next = shadowOf(init).getNextStartedActivity();
        if (next == null) next = waitForStarted(init);
        Activity screen = follow(next);
        View root = screen.getWindow().getDecorView();
        // The size comes from the decor view that setup has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The start screen, " + screen.getClass().getSimpleName() + ": " + png.getAbsolutePath());
    }
}
