/*
 * Launches the app's launcher activity under Robolectric against the test backend and waits for
 * the home list to load. It then prints the visible texts and saves a PNG of the screen to
 * target/start/first-screen.png. It is run as a single test method and asserts nothing.
 */
package com.zenlanor.taobaoassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: Robolectric hosts the app, the backend stand-in serves it.
 * It resolves the manifest's launcher intent, starts that activity after the Application's onCreate,
 * lets the first requests finish, prints the first screen's texts and writes a PNG of it.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers MAIN/LAUNCHER in this package. An empty result
        // makes get(0) throw.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        final Activity activity = Robolectric.buildActivity(type, launcher).setup().get();

        // Lets the first requests finish: the home list's first page, then its pictures.
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Polls the main looper for up to 15 s. Once the list has more than two items, settled
        // caps the wait at a further 2 s so the pictures can arrive. For example, items appearing
        // at 3 s end the loop at 5 s.
        long deadline = System.currentTimeMillis() + 15000;
        long settled = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(deadline, settled)) {
            shadowOf(Looper.getMainLooper()).idle();
            // The MAX_VALUE check sets the 2 s window only once, so later polls do not keep
            // pushing it back.
            if (settled == Long.MAX_VALUE && list.getAdapter() != null && list.getAdapter().getItemCount() > 2) {
                settled = System.currentTimeMillis() + 2000;
            }
            Thread.sleep(50);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("First screen (" + info.activityInfo.name + ") shows:");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // The decor view's laid-out size sets the bitmap size. NATIVE graphics mode makes draw
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/first-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the first screen: " + png);
    }
}
