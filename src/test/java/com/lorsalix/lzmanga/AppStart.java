package com.lorsalix.lzmanga;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: the Application that the manifest names, then the manifest's launcher
 * activity, visible (following a splash on to the screen it opens); prints the texts on the screen
 * and saves target/start.png.
 * Not a test: Surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // -Dstart.standins=true starts the stand-in comic site, CDN and update folder beside the app.
        if (Boolean.getBoolean("start.standins")) {
            com.lorsalix.lzmanga.stubsite.ComicSiteServer.start();
            com.lorsalix.lzmanga.stubsite.CdnServer.start();
            com.lorsalix.lzmanga.stubsite.UpdateServer.start(122, "1.2.2");
        }
        // -Dstart.comics="Title A,Title B" puts those comics on the shelf (the database) before the start.
        List<Comic> added = new ArrayList<>();
        for (String title : System.getProperty("start.comics", "").split(",")) {
            if (!title.trim().isEmpty()) {
                Comic comic = new Comic(3, "3", "/c/" + title.trim(), "/c/" + title.trim(), title.trim(), "", "", "author");
                comic.setCollect("true");
                comic.setLast("第1回");
                ComicStore.initialize();
                ComicStore.insertComic(comic);
                added.add(comic);
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Class<?> cls = Class.forName(found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), launcher).setup().get();
        ShadowLooper.idleMainLooper();
        // A splash finishes after its count-down and hands on to the next screen: follow it.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null && next.getComponent() != null) {
            System.out.println("Splash: " + cls.getName());
            cls = Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + cls.getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // Taken off again: the build's database stays for the tests as it was.
        ComicStore.deleteComics(added);
    }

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
