/*
 * Builds the launch intent in start(), runs the activity for a few looper seconds, then hands it
 * to show(), which draws the decor view into a bitmap, saves it, lays the view out again and hands
 * it to printTexts(), which walks the view tree depth first. A second pass through show() runs
 * only when the layout has a drawer.
 */
package com.ixvoro.number;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README), not part of the test run: launches the manifest's launcher, or
 * the activity named by -Dactivity, under Robolectric, lets the main looper run a few seconds,
 * prints the texts on the screen and writes target/screenshot-NAME.png. WelcomeActivity's drawer
 * is then opened and shown the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty property means the manifest's launcher activity.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The manifest gives the short name relative to the package, e.g. ".WelcomeActivity",
            // and the leading dot is stripped to give the file name "WelcomeActivity".
            name = intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
        } else {
            // Names are taken relative to com.ixvoro.number; a name that is not a class there
            // throws ClassNotFoundException and fails the run.
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.ixvoro.number." + name));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        show(activity, name);

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Activities whose layout has no drawer_layout get only the first screenshot.
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            show(activity, name + "-drawer");
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view, which the w411dp-h891dp qualifiers set; a width or
        // height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        String file = "target/screenshot-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // drawing lets a sliding drawer settle, and the layout that follows shows it
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("=== " + name + " (" + activity.getTitle() + ") shows:");
        printTexts(root);
        System.out.println("=== screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Blank texts are not printed, and line breaks become spaces so that each view gives one
        // line.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] "
                    + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
