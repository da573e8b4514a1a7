/*
 * Tests handing scanned orders to another driver. JobsTestSupport supplies the logged-in home
 * screen, navigation, scanning and server reads. It is created before each test and closed after
 * it. The job list's transfer menu opens TransferOrdersActivity, where two waybills are scanned
 * and a driver is picked in DriverListFragment. Accepting the confirm dialog completes the
 * transfer. The test then checks the banners on the job list and on the home screen, and asks the
 * server for each order's driver.
 */
package com.miretor.wingdriver.ui.transfer;

import static com.miretor.wingdriver.ui.job.JobsTestSupport.scan;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.tap;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.job.JobListActivity;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.job.JobsTestSupport;
import com.miretor.wingdriver.ui.job.TextToastShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class TransferOrdersTest {

    private JobsTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobsTestSupport();
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void twoScannedOrdersGoToTheOtherDriver() throws Exception {
        JobListActivity jobs = s.fromHome(R.id.menu_jobs, JobListActivity.class);
        // Orders are synced first so that the scanned waybills match orders the app holds.
        s.syncOrders(jobs);
        shadowOf(jobs).clickMenuItem(R.id.action_transfer);
        TransferOrdersActivity transfer = s.next(jobs, TransferOrdersActivity.class);
        scan("AWB0001001");
        scan("AWB0001003");

        transfer.findViewById(R.id.fab_driver).performClick();
        LoggedInDriver.idle();
        // The tag must match the one the activity shows the dialog under, or the cast gives null
        // and the next line fails.
        DriverListFragment dialog = (DriverListFragment) transfer.getSupportFragmentManager().findFragmentByTag("driver_lis_dialog");
        RecyclerView drivers = dialog.getView().findViewById(R.id.driver_list);
        // Waits until exactly one driver has been loaded and laid out, since tap needs a bound
        // child view at position 0.
        waitFor("the drivers", () -> drivers.getAdapter().getItemCount() == 1 && drivers.getChildCount() == 1);
        tap(drivers, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The transfer screen finishes itself once the transfer has gone through, so this is the
        // signal to check the results.
        waitFor("the transfer", transfer::isFinishing);

        // The same message must show on both screens; visibility is checked on the banner's
        // parent, which holds it.
        for (TextView banner : new TextView[]{jobs.findViewById(R.id.transferOrders), s.home.findViewById(R.id.transferOrders)}) {
            assertTrue(((android.view.View) banner.getParent()).getVisibility() == android.view.View.VISIBLE);
            assertEquals("2 orders transferred to Maria Santos", banner.getText().toString());
        }
        for (String id : new String[]{"1001", "1003"}) {
            // Ids 1001 and 1003 are the scanned orders, read with the receiving driver's login.
            assertEquals("Maria Santos", s.get("driver2@courier.example", "/api/v2/driver/order/" + id)
                    .getJSONObject("driver").getString("name"));
        }
    }
}
