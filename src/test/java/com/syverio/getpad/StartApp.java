/*
 * Renders the launched MainActivity off-screen. After setup, the main looper is drained and the
 * decor view is measured and laid out at the display size. The view is then drawn onto a white
 * bitmap and written as a PNG. printTexts then walks the visible view tree depth-first and prints
 * each non-empty text.
 */
package com.syverio.getpad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=StartApp): opens MainActivity as the
 * launcher would, signed in as the stand-in user, saves target/start-screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs callbacks posted to the main looper during setup so that the screen reflects them
        // before drawing.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // draw paints nothing useful until the tree has been measured and laid out; the EXACTLY
        // specs fix the root to the full display size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent, so areas that no view paints would be
        // transparent in the PNG without this.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Resolved against the basedir property when set, otherwise the working directory; the
        // target folder must already exist, or FileOutputStream throws.
        File out = new File(System.getProperty("basedir", "."), "target/start-screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screen saved to " + out);
        printTexts(root);
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. Buttons and EditTexts
     * extend TextView, so their text is printed too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
