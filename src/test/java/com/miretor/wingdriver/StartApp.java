package com.miretor.wingdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in back end, points UrlProvider at it and launches
 * the app under Robolectric from its launcher, following the screens it opens; prints the screen on
 * top with its visible texts and writes a PNG of it. It only does the host's part: it does not
 * log in or touch the screens. Skipped unless run as
 * {@code mvn -B -o test -Dtest=StartApp -Dstart=true} (-Dstart.port=N for a fixed port).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Skipped, not failed, unless the system property start is true.
        Assume.assumeTrue("start command: run with -Dstart=true", Boolean.getBoolean("start"));
        // Port 0 unless -Dstart.port is given.
        StubServer server = StubServer.start(Integer.getInteger("start.port", 0));
        try {
            System.out.println("stand-in back end: " + server.url());
            // App is already created from the manifest; from now on it calls the stand-in
            UrlProvider.setUrlProviderInstance(server::url);
            System.setProperty(com.miretor.wingdriver.utility.route.Routing.DIRECTIONS_URL_PROPERTY, server.url() + "/maps/api/directions/json");
            AppProcess.createProviders();

            Application app = RuntimeEnvironment.getApplication();
            Activity top = null;
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Follows each screen started by the previous one until none is left.
            while (next != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("started: " + type.getName());
                Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
                // Runs what the new screen posted, which may start the next one.
                shadowOf(Looper.getMainLooper()).idle();
                // A finishing screen becomes top only when there is none yet. top ends as the last
                // screen still open, or the launcher screen if every one finished.
                if (!activity.isFinishing() || top == null) top = activity;
                next = shadowOf(app).getNextStartedActivity();
            }

            System.out.println("on screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
            View root = top.getWindow().getDecorView().getRootView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String text : texts) System.out.println("  " + text);

            // The size comes from the laid-out root, fixed by the w360dp-h640dp qualifier. The
            // native graphics mode is what makes draw paint real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // -Dout picks the directory, target by default.
            File png = new File(System.getProperty("out", "target"), "start-screen.png").getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        } finally {
            server.stop();
        }
    }

    /** Texts of the shown TextViews (hint in brackets when empty), in tree order. */
    private static void collectTexts(View view, List<String> out) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String label = view.getClass().getSimpleName();
            // A TextView with neither text nor hint adds nothing.
            if (text.getText().length() > 0) out.add(label + ": " + text.getText());
            else if (text.getHint() != null) out.add(label + ": [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
