package com.miretor.wingdriver.ui.job;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.activity.BaseActivity;
import com.miretor.wingdriver.ui.drawer.MainDrawerFragment;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.works.SyncAdapter;
import com.renlevia.rxbarcodereader.CameraSource;
import com.renlevia.rxbarcodereader.RxBarcodeReader;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The jobs tests' session: driver1 logged in against the stand-in back end, the screens it started,
 * and a driver's input: camera scans, signatures, taps on list rows, photos picked in the chooser.
 */
public class JobsTestSupport {

    /**
     * The login of the session's driver. It is also used to get a token for the back end checks.
     */
    public static final String DRIVER = "driver1@courier.example";

    public final LoggedInDriver driver = new LoggedInDriver(DRIVER, "secret1");
    /**
     * Every screen started through start, kept so close can take each through its lifecycle end.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    public MainActivity home;

    public JobsTestSupport() throws Exception {
        // Granted up front, so the camera and photo screens go on without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mounted storage is needed for picture to write under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Closes the screens (they leave the EventBus) and stops the back end. */
    public void close() {
        for (ActivityController<?> screen : screens) {
            // Follows the lifecycle order. Destroying lets each screen unregister what it
            // registered.
            screen.pause().stop().destroy();
        }
        driver.stop();
    }

    /** The screen a drawer entry of the home screen opens. */
    public <T extends Activity> T fromHome(int menuItem, Class<T> type) {
        // Home is built once, on first use, and reused for later drawer entries.
        if (home == null) {
            home = driver.home();
        }
        MainDrawerFragment drawer = (MainDrawerFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainDrawerFragment.class.getSimpleName());
        drawer.onNavigationItemSelected(drawer.getMenu().findItem(menuItem));
        // the drawer starts the screen once it is closing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return next(home, type);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume until it is visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        LoggedInDriver.idle();
        return screen.get();
    }

    /** The screen the given one started. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen is taken once.
        // Nothing started fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from, intent);
        return start(type, intent);
    }

    /** The driver's orders in the phone's database, as the app's sync worker brings them. */
    public void syncOrders(BaseActivity screen) {
        Bundle extras = new Bundle();
        // The flag is passed as the string "true", not as a boolean.
        extras.putString(OrderSyncAdapter.EXTRA_SYNC_ALL, "true");
        new SyncAdapter().sync(screen, extras, LoggedInDriver.userService(), screen.getPublicService());
    }

    /** Runs the main thread until the condition holds; requests answer in between. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 s. Thread.sleep lets the back end's threads
        // answer, SystemClock.sleep moves Robolectric's clock so delayed tasks come due, and idle
        // runs them.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            SystemClock.sleep(50);
            LoggedInDriver.idle();
        }
        // Checked once more after the loop, so a condition met in the last round passes.
        if (!condition.getAsBoolean()) fail("timed out waiting for " + what);
    }

    /** A camera frame showing the code as a Code 128 barcode, handed to the scanner's detector. */
    public static void scan(String code) throws Exception {
        // A 400 × 100 pixel Code 128 image of the code.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 100);
        byte[] grey = new byte[bars.getWidth() * bars.getHeight()];
        for (int i = 0; i < grey.length; i++) {
            // Row-major: byte i is pixel x = i % width, y = i / width. Bars are 0 (black), spaces
            // 255 (white).
            grey[i] = (byte) (bars.get(i % bars.getWidth(), i / bars.getWidth()) ? 0 : 255);
        }
        Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(grey), bars.getWidth(), bars.getHeight(), ImageFormat.NV21).build();
        // Goes past the camera by reaching the reader singleton's camera source and its detector.
        // These private field names must match the library's, or NoSuchFieldException is thrown.
        Field source = RxBarcodeReader.class.getDeclaredField("mCameraSource");
        Field detector = CameraSource.class.getDeclaredField("detector");
        source.setAccessible(true);
        detector.setAccessible(true);
        ((Detector<?>) detector.get(source.get(RxBarcodeReader.getInstance()))).receiveFrame(frame);
        // Runs the main thread, so the detected code is handled before scan returns.
        LoggedInDriver.idle();
    }

    /** A zigzag stroke across a signature pad. */
    public static void sign(View pad) {
        // The pad must be laid out. With zero width and height every point falls at the origin.
        float w = pad.getWidth();
        float h = pad.getHeight();
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h / 2, 0));
        // Seven moves, 20 ms apart, from 20% to 80% of the width. Even i sit at 30% of the height
        // and odd at 70%. The stroke ends with the up at 90%, 200 ms after the down.
        for (int i = 2; i <= 8; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * i / 10, h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.9f, h / 2, 0));
        LoggedInDriver.idle();
    }

    /** A tap on a row of the list. */
    public static void tap(RecyclerView list, int position) {
        // findViewByPosition gives null for a row not laid out (off screen), and the next line
        // then throws.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's left and top are in the list's coordinates, which are the ones the list's
        // touch events use.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point, 50 ms apart, make a tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        LoggedInDriver.idle();
    }

    /**
     * The photo chooser just opened (a material-dialogs list): a tap on its first row (the gallery)
     * once the list is laid out, then Choose; the picker it started from the host screen.
     */
    public static Intent chooseGallery(Activity host) {
        return choose(host, 0);
    }

    /** As chooseGallery, with the chooser's given row (1: the camera). */
    public static Intent choose(Activity host, int row) {
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog lay out its list, which tap needs before it can find the row.
        LoggedInDriver.idle();
        tap(chooser.getRecyclerView(), row);
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        // Throws if the chooser started nothing for a result.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /**
     * A picture picked in the system's document picker, answered as Android does:
     * a document of the external storage provider (listed in the package manager, as on a phone).
     */
    public static Intent pickedImage(String name) throws IOException {
        picture(name);
        // A provider registered for PROVIDER_INTERFACE, so DocumentsContract accepts URIs of this
        // authority as document URIs.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "com.android.externalstorage.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // The document id "primary:Pictures/<name>" points to the file picture wrote under the
        // external storage.
        return new Intent().setData(DocumentsContract.buildDocumentUri(provider.providerInfo.authority, "primary:Pictures/" + name))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * The camera app's work before it answers: the photo written to the media store entry its intent
     * names (EXTRA_OUTPUT), whose file is on the external storage as on a phone.
     */
    public static void takePhoto(Intent camera, String name) throws IOException {
        File file = picture(name);
        // Any query of the EXTRA_OUTPUT URI answers one row whose column 0 is the file's path.
        // close does nothing, so the same cursor can be read again.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new BaseCursor() {
                    @Override public boolean moveToFirst() { return true; }
                    @Override public int getColumnIndexOrThrow(String column) { return 0; }
                    @Override public String getString(int column) { return file.getPath(); }
                    @Override public void close() { }
                });
    }

    private static File picture(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 64 × 40 PNG. Only the file's existence and format matter.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The back end's answer to a GET as the given driver. */
    public JSONObject get(String login, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(driver.server.url() + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer "
                + driver.server.tokenFor(login, new Date(System.currentTimeMillis() + 3_600_000L)));
        // The "\A" delimiter reads the whole body as one token. An error status makes
        // getInputStream throw, and an empty body makes next throw.
        try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // Only the answer's "data" object is returned. If it is missing, a JSONException is
            // thrown.
            return new JSONObject(body.next()).getJSONObject("data");
        }
    }
}
