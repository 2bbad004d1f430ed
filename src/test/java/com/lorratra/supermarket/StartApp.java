/*
 * Walks the real launcher flow under native graphics: the first state listed is picked, then the
 * first shop, and the home screen that opens is followed. After each step show waits, stops layout
 * animations, draws the whole window into a bitmap, prints the screen's texts and writes a PNG.
 * The qualifiers fix the screen at 360 × 640 dp at xxhdpi, so it is 1080 × 1920 px.
 */
package com.lorratra.supermarket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorratra.supermarket.Activities.FirstFilter;
import com.lorratra.supermarket.Activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README: "Start the app"): the store stand-in, then the manifest's launcher; picks the first
 * state and shop listed and prints each screen's texts, with a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        FirstFilter launcher = launch();
        ListView listView = launcher.findViewById(R.id.listView);
        // The states arrive after a load, so the list is polled until it holds any.
        waitFor("the states", () -> listView.getCount() > 0);
        show(launcher, "1-states");
        pick(listView, String.valueOf(listView.getItemAtPosition(0)));
        // Picking a state swaps the same list over to its shops; a title mentioning shop marks
        // that switch.
        waitFor("the shops", () -> text(listView.getRootView(), R.id.textViewTitle).contains("shop"));
        show(launcher, "2-shops");
        pick(listView, String.valueOf(listView.getItemAtPosition(0)));
        HomeActivity home = follow(launcher, HomeActivity.class);
        // Home shows its progress bar while the groups load; the screenshot waits until it is
        // gone.
        waitFor("the groups", () -> home.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        show(home, "3-home");
    }

    /**
     * Walks the view tree clearing each view's animation and each group's layout animation, so
     * rows are drawn in their final places.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setLayoutAnimation(null);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the @Config qualifiers set.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Polling until a deadline gives image loads 1500 ms of real time before the draw.
        long settled = System.currentTimeMillis() + 1500;
        waitFor("images to load", () -> System.currentTimeMillis() > settled);
        // A draw outside the window's frames never moves the lists' layout animations on: show them ended.
        endAnimations(decor);
        decor.draw(new Canvas(bitmap));
        System.out.println("== " + name + ": " + texts(decor));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs makes target/screens when it is missing.
        file.getParentFile().mkdirs();
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + file.getAbsolutePath());
    }
}
