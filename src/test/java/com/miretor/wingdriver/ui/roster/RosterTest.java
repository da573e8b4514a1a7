/*
 * Robolectric tests change a driver's duty status from the roster fragment on the home screen.
 * Each checks the back end's account record, the roster's header text and, for on duty or on
 * break, the stored preference. Setup logs in the second driver, opens the roster with
 * startRosterFragment and asserts it shows off duty, so every test starts from that state. For
 * check-in, the roster starts a scanner or LocationCheckInActivity for result; the tests build
 * that activity themselves and pass its result back to the home activity with receiveResult.
 */
package com.miretor.wingdriver.ui.roster;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.QRCodeScannerActivity;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Duty status and check-in from the roster, for a driver who starts off duty. */
@RunWith(RobolectricTestRunner.class)
public class RosterTest {

    /**
     * Used to grant permissions and reach the shadowed location manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoggedInDriver driver;
    private MainActivity home;
    private RosterFragment roster;

    @Before
    public void openRoster() throws Exception {
        driver = new LoggedInDriver("driver2@courier.example", "secret2");
        home = driver.home();
        home.startRosterFragment();
        // Lets the fragment transaction commit, so the tag lookup below finds the roster.
        LoggedInDriver.idle();
        roster = (RosterFragment) home.getSupportFragmentManager().findFragmentByTag(RosterFragment.class.getSimpleName());
        assertEquals(home.getString(R.string.duty_off_status), shownStatus());
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** The status in the roster's own header. */
    private String shownStatus() {
        // requireView throws if the roster has no view yet.
        return ((TextView) roster.requireView().findViewById(R.id.tv_dutyStatusName)).getText().toString();
    }

    /**
     * Waits until both the server record and the header show on duty, then checks that the
     * preference was stored too.
     */
    private void awaitOnDuty() throws InterruptedException {
        await(() -> "on_duty".equals(driver.account("duty_status"))
                && home.getString(R.string.duty_on_status).equals(shownStatus()));
        assertEquals("on_duty", PreferenceUtils.getDutyStatus());
    }

    @Test
    public void breakIsStoredOnTheServer() throws Exception {
        // Clicks the roster's break card through the fragment's own field.
        roster.cv_onBreak.performClick();
        await(() -> "on_break".equals(driver.account("duty_status"))
                && home.getString(R.string.break_on_status).equals(shownStatus()));
        assertEquals("on_break", PreferenceUtils.getDutyStatus());
    }

    @Test
    public void warehouseQrCodeChecksIn() throws Exception {
        // Camera permission is granted before the tap, so the scanner is started with no
        // permission request in between.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        roster.cv_checkInW_btn.performClick();
        IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(QRCodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(Constants.REQUEST_PRODUCT_QR_CODE, scan.requestCode);
        // The scanner is only created to show that it starts from this intent; the scan result is
        // supplied by hand below.
        Robolectric.buildActivity(QRCodeScannerActivity.class, scan.intent).setup();

        // The scanned warehouse code comes back under SCAN_RESULT, which triggers the check-in.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "WH-DXB-01"));
        awaitOnDuty();
    }

    @Test
    public void locationChecksIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // GPS is enabled and given a fix before the tap, so the check-in screen has a location to
        // send.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.13);
        here.setLongitude(55.23);
        shadowOf(locationManager).simulateLocation(here);

        roster.cv_checkInL_btn.performClick();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        LocationCheckInActivity checkIn = Robolectric.buildActivity(LocationCheckInActivity.class, started.intent).setup().get();
        // The check-in screen sends the location and finishes itself; the server is already on
        // duty before the home screen gets the result.
        await(checkIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(checkIn).getResultCode());
        assertEquals("on_duty", driver.account("duty_status"));

        // The OK result carries no data; receiving it is what makes the roster update its status.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        awaitOnDuty();
    }

    @Test
    public void locationCheckInWithoutLocationLeavesTheDriverOffDuty() throws Exception {
        // No permission is granted in this test, so the check-in screen asks for it.
        roster.cv_checkInL_btn.performClick();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        LocationCheckInActivity checkIn = Robolectric.buildActivity(LocationCheckInActivity.class, started.intent).setup().get();
        // the driver refuses the location permission
        ShadowActivity.PermissionsRequest asked = shadowOf(checkIn).getLastRequestedPermission();
        // Both requested permissions are answered as denied, as if the driver refused.
        checkIn.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertTrue(checkIn.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkIn).getResultCode());
        // The refusal shows a toast saying no location is available and cancels the check-in.
        assertEquals(checkIn.getString(R.string.location_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals("off_duty", driver.account("duty_status"));

        shadowOf(home).receiveResult(started.intent, shadowOf(checkIn).getResultCode(), null);
        // After the cancelled result the header still shows off duty.
        assertEquals(home.getString(R.string.duty_off_status), shownStatus());
    }
}
