package com.miretor.wingdriver.ui.job;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.activity.BaseActivity;
import com.miretor.wingdriver.works.SyncAdapter;
import com.renlevia.rxbarcodereader.CameraSource;
import com.renlevia.rxbarcodereader.RxBarcodeReader;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The jobs tests' session: the stand-in back end with driver1 logged in, the scan and touch input
 * the screens get from a driver, and the back end's answers read over HTTP.
 */
public class JobsTestSupport {

    public static final String DRIVER = "driver1@courier.example";

    public final LoggedInDriver driver;
    public final StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    public JobsTestSupport() throws Exception {
        driver = new LoggedInDriver(DRIVER, "secret1");
        server = driver.server;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The driver's orders brought into the phone's database by the app's own sync (as its worker runs it). */
    public void syncOrders(BaseActivity screen) {
        Bundle extras = new Bundle();
        extras.putString(OrderSyncAdapter.EXTRA_SYNC_ALL, "true");
        new SyncAdapter().sync(screen, extras, LoggedInDriver.userService(), screen.getPublicService());
    }

    /** Destroys the screens it started (so they leave the EventBus) and stops the back end. */
    public void close() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        driver.stop();
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the screen the given one asked for. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started by " + from, intent);
        return start(type, intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (background requests answer in between). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            SystemClock.sleep(20);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A camera frame showing the code as a Code 128 barcode, handed to the scanner's detector. */
    public static void scan(String code) throws Exception {
        BitMatrix matrix = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 100);
        byte[] grey = new byte[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                grey[y * matrix.getWidth() + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(grey), matrix.getWidth(), matrix.getHeight(), ImageFormat.NV21)
                .build();
        Field source = RxBarcodeReader.class.getDeclaredField("mCameraSource");
        source.setAccessible(true);
        Field detector = CameraSource.class.getDeclaredField("detector");
        detector.setAccessible(true);
        ((Detector<?>) detector.get(source.get(RxBarcodeReader.getInstance()))).receiveFrame(frame);
        idle();
    }

    /** A stroke across the view (a signature on a signature pad). */
    public static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        float w = pad.getWidth();
        float h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
        for (int i = 2; i <= 8; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * i / 10f, h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
        idle();
    }

    /** A tap on a row of the list. */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The back end's answer to a GET as the given driver. */
    public JSONObject get(String login, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer "
                + server.tokenFor(login, new Date(System.currentTimeMillis() + 3_600_000L)));
        try (InputStream in = connection.getInputStream();
             Scanner body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return new JSONObject(body.next());
        }
    }
}
