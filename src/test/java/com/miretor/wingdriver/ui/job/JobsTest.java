package com.miretor.wingdriver.ui.job;

import static com.miretor.wingdriver.ui.job.JobsTestSupport.DRIVER;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.scan;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.sign;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.db.model.OrderItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TextToastShadow.class)
public class JobsTest {

    private JobsTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobsTestSupport();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /** The jobs screen, its pager on the given tab (0 new, 1 pickup, 2 delivery, 3 closed) once loaded. */
    static ListView tab(JobsTestSupport s, JobListActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.fragment_home_view_pager)).setCurrentItem(tab);
        JobsTestSupport.idle();
        Fragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof JodListFragment && f.getArguments().getInt(JodListFragment.ARG_JOB_PAGE) == tab + 1) {
                page = f;
            }
        }
        View view = page.getView();
        waitFor("tab " + tab, () -> view.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return view.findViewById(android.R.id.list);
    }

    static List<String> numbers(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(((OrderItem) list.getAdapter().getItem(i)).getOrderNumber());
        }
        return numbers;
    }

    private JobItemActivity openPickupJob() {
        JobListActivity jobs = s.start(JobListActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobListActivity.class));
        ListView pickups = tab(s, jobs, 1);
        pickups.performItemClick(null, 0, 0);
        JobItemActivity job = s.next(jobs, JobItemActivity.class);
        RecyclerView orders = job.findViewById(R.id.recycler);
        waitFor("the job's orders", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 3);
        return job;
    }

    /** In the failure reasons dialog shown by the screen: the reason in the given row, then Save. */
    private static void failWithReason(androidx.fragment.app.FragmentActivity screen, int row) {
        android.app.Dialog reasons = ((JobFailureReasonListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("reason_list_dialog")).getDialog();
        JobsTestSupport.tap(reasons.findViewById(R.id.reason_list), row);
        reasons.findViewById(R.id.btnSaveSender).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void jobsListShowsTheDriversJobsPerTab() {
        JobListActivity jobs = s.start(JobListActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobListActivity.class));
        assertEquals(Arrays.asList("JOB-2003"), numbers(tab(s, jobs, 0)));
        assertEquals(Arrays.asList("JOB-2001"), numbers(tab(s, jobs, 1)));
        assertEquals(Arrays.asList("JOB-2002"), numbers(tab(s, jobs, 2)));
        assertEquals(Arrays.asList(), numbers(tab(s, jobs, 3)));
    }

    @Test
    public void pickupJobCompletedByScanningItsOrdersWithPaymentAndSignature() throws Exception {
        JobItemActivity job = openPickupJob();
        job.findViewById(R.id.statusButton).performClick();
        CompleteJobScanActivity scanner = s.next(job, CompleteJobScanActivity.class);
        for (String code : new String[]{"AWB000003001", "AWB000003002", "AWB000003003"}) {
            scan(code);
        }
        assertEquals("Scanned 3 of 3", text(scanner, R.id.tvOrderCount));

        scanner.findViewById(R.id.fab_sign).performClick();
        MaterialDialog payment = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("25.00 AED", ((TextView) payment.findViewById(R.id.totalAmount)).getText().toString());
        payment.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the signature screen", () -> shadowOf(scanner).peekNextStartedActivity() != null);

        PickupSignatureJobActivity signature = s.next(scanner, PickupSignatureJobActivity.class);
        ((EditText) signature.findViewById(R.id.etNameSender)).setText("Al Quoz Hub");
        ((EditText) signature.findViewById(R.id.etPhoneSender)).setText("+97143336666");
        sign(signature.findViewById(R.id.signature_pad));
        signature.findViewById(R.id.btnSaveSender).performClick();
        waitFor("the job update", job::isFinishing);

        JSONObject jobOnServer = s.get(DRIVER, "/api/v2/driver/order/2001").getJSONObject("data");
        assertEquals("completed", jobOnServer.getString("status"));
        assertTrue(jobOnServer.has("sender_signature_id"));
        JSONArray orders = s.get(DRIVER, "/api/v1/driver/job_orders/2001").getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < orders.length(); i++) {
            assertEquals("picked_up", orders.getJSONObject(i).getString("status"));
        }
        assertTrue(orders.getJSONObject(0).getJSONArray("charge_items").getJSONObject(0).getBoolean("paid"));
    }

    @Test
    public void laserScanRefusesABarcodeNotInTheJob() {
        JobItemActivity job = openPickupJob();
        job.findViewById(R.id.btnLaserScan).performClick();
        CompleteJobScanActivity scanner = s.next(job, CompleteJobScanActivity.class);
        EditText awb = scanner.findViewById(R.id.et_awb);

        awb.setText("AWB000009999");
        JobsTestSupport.idle();
        assertEquals(scanner.getString(R.string.message_text_barcode_result_no), ShadowToast.getTextOfLatestToast());
        assertEquals("Scanned 0 of 3", text(scanner, R.id.tvOrderCount));
        assertFalse(scanner.findViewById(R.id.fab_sign).isShown());

        awb.setText("AWB000003002");
        JobsTestSupport.idle();
        assertEquals(scanner.getString(R.string.message_text_barcode_result_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(com.symbol.emdk.barcode.Scanner.scan("AWB000003001"));
        JobsTestSupport.idle();
        assertEquals("Scanned 2 of 3", text(scanner, R.id.tvOrderCount));
    }

    @Test
    public void ordersLeftUnscannedGetAReasonAndTheJobIsPartlyComplete() throws Exception {
        JobItemActivity job = openPickupJob();
        job.findViewById(R.id.statusButton).performClick();
        CompleteJobScanActivity scanner = s.next(job, CompleteJobScanActivity.class);
        scan("AWB000003002");
        scan("AWB000003003");
        scanner.findViewById(R.id.fab_sign).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the signature screen", () -> shadowOf(scanner).peekNextStartedActivity() != null);
        PickupSignatureJobActivity signature = s.next(scanner, PickupSignatureJobActivity.class);
        ((EditText) signature.findViewById(R.id.etNameSender)).setText("Al Quoz Hub");
        ((EditText) signature.findViewById(R.id.etPhoneSender)).setText("+97143336666");
        sign(signature.findViewById(R.id.signature_pad));
        signature.findViewById(R.id.btnSaveSender).performClick();
        waitFor("the reasons", () -> signature.getSupportFragmentManager().findFragmentByTag("reason_list_dialog") != null);

        failWithReason(signature, 0);
        waitFor("the job update", job::isFinishing);
        assertEquals("partial_complete", s.get(DRIVER, "/api/v2/driver/order/2001").getJSONObject("data").getString("status"));
        JSONArray orders = s.get(DRIVER, "/api/v1/driver/job_orders/2001").getJSONObject("data").getJSONArray("list");
        assertEquals("sender_not_available", orders.getJSONObject(0).getString("status"));
        assertEquals("picked_up", orders.getJSONObject(1).getString("status"));
    }

    @Test
    public void failedJobButtonFailsEveryOrderWithOneReason() throws Exception {
        JobItemActivity job = openPickupJob();
        job.findViewById(R.id.failedJobButton).performClick();
        JobsTestSupport.idle();
        failWithReason(job, 3);
        waitFor("the job update", job::isFinishing);
        assertEquals("all_failed", s.get(DRIVER, "/api/v2/driver/order/2001").getJSONObject("data").getString("status"));
        JSONArray orders = s.get(DRIVER, "/api/v1/driver/job_orders/2001").getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < orders.length(); i++) {
            assertEquals("pickup_rejected", orders.getJSONObject(i).getString("status"));
        }
    }
}
