/*
 * Robolectric tests of the jobs module, driven through its screens. Each test opens the jobs list
 * from the home drawer, opens a tab's first job, and drives the scan, payment, signature,
 * proof-of-delivery and failure-reason flows with input simulated by JobsTestSupport: barcode
 * frames, touch strokes, row taps and photos. Results are read back from the back end with s.get
 * as job and order statuses. A new JobsTestSupport per test holds the login and every screen
 * started, and close tears them down afterwards. The private helpers wrap the steps the tests
 * share: opening a tab or job, paying and signing, and choosing a failure reason.
 */
package com.miretor.wingdriver.ui.job;

import static com.miretor.wingdriver.ui.job.JobsTestSupport.DRIVER;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.scan;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.LoggedInDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs of driver1: JOB-2001 is a pickup of AWB000003001..3003 (service fees 15 and 10 on 3001 and 3003),
 * JOB-2002 a delivery of AWB000003004 and 3005 (fees paid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TextToastShadow.class)
public class JobsTest {

    /**
     * Built anew before each test; close destroys the screens it started and stops the back end.
     */
    private JobsTestSupport s;

    @Before
    public void logIn() throws Exception {
        s = new JobsTestSupport();
    }

    @After
    public void close() {
        s.close();
    }

    /** The jobs list of a tab (0 new, 1 pickup, 2 delivery, 3 closed) once loaded. */
    private static ListView tab(JobListActivity jobs, int tab) throws InterruptedException {
        ((ViewPager) jobs.findViewById(R.id.fragment_home_view_pager)).setCurrentItem(tab);
        // Lets the pager attach the page's fragment before the fragment search below.
        LoggedInDriver.idle();
        View page = null;
        // ARG_JOB_PAGE is 1-based while the tab index is 0-based, so tab 1 (pickup) matches page
        // 2; if several fragments match, the last one wins.
        for (Fragment f : jobs.getSupportFragmentManager().getFragments()) {
            if (f instanceof JodListFragment && f.getArguments().getInt(JodListFragment.ARG_JOB_PAGE) == tab + 1) {
                page = f.getView();
            }
        }
        View loading = page.findViewById(R.id.pb_loading);
        // A tab counts as loaded once its progress bar is GONE; waitFor fails the test if that
        // never happens within its polling limit.
        waitFor("tab " + tab, () -> loading.getVisibility() == View.GONE);
        return page.findViewById(android.R.id.list);
    }

    private static List<String> numbers(ListView list) {
        List<String> numbers = new ArrayList<>();
        // The adapter items are OrderItem objects whose order number is the job number here, as in
        // JOB-2001.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(((OrderItem) list.getAdapter().getItem(i)).getOrderNumber());
        }
        return numbers;
    }

    private JobItemActivity openPickupJob() throws InterruptedException {
        // Tab 1 is pickup; JOB-2001 is expected to list 3 orders.
        return openJob(1, 3);
    }

    /** The first job of the given tab of the jobs list, once its orders are listed. */
    private JobItemActivity openJob(int tabIndex, int orderCount) throws InterruptedException {
        JobListActivity jobs = s.fromHome(R.id.menu_jobs, JobListActivity.class);
        // A click on position 0 with a null view opens the first job; s.next then builds the
        // activity that click started.
        tab(jobs, tabIndex).performItemClick(null, 0, 0);
        JobItemActivity job = s.next(jobs, JobItemActivity.class);
        RecyclerView orders = job.findViewById(R.id.recycler);
        // The adapter can still be null before the job loads, so it is checked before its count.
        waitFor("the job's orders", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == orderCount);
        return job;
    }

    /** The fee received (in the dialog open on the scan screen), then the sender's signature. */
    private PickupSignatureJobActivity payAndSign(CompleteJobScanActivity scanner) throws InterruptedException {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so s.next below can still take it.
        waitFor("the signature screen", () -> shadowOf(scanner).peekNextStartedActivity() != null);
        PickupSignatureJobActivity signature = s.next(scanner, PickupSignatureJobActivity.class);
        ((EditText) signature.findViewById(R.id.etNameSender)).setText("Al Quoz Hub");
        ((EditText) signature.findViewById(R.id.etPhoneSender)).setText("+97143336666");
        // The pad gets a stroke before Save; the name and phone are filled just above.
        JobsTestSupport.sign(signature.findViewById(R.id.signature_pad));
        signature.findViewById(R.id.btnSaveSender).performClick();
        return signature;
    }

    /** In the failure reasons dialog of the screen: the reason of the given row, then Save. */
    private static void failWithReason(FragmentActivity screen, int row) {
        // The reasons dialog is found by its fragment tag; row picks a reason by its position in
        // the list.
        Dialog reasons = ((JobFailureReasonListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("reason_list_dialog")).getDialog();
        JobsTestSupport.tap(reasons.findViewById(R.id.reason_list), row);
        reasons.findViewById(R.id.btnSaveSender).performClick();
    }

    private List<String> orderStatuses(String job) throws Exception {
        // The statuses keep the order of the back end's "list" array.
        JSONArray orders = s.get(DRIVER, "/api/v1/driver/job_orders/" + job).getJSONArray("list");
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < orders.length(); i++) {
            statuses.add(orders.getJSONObject(i).getString("status"));
        }
        return statuses;
    }

    private static String text(FragmentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void jobsListShowsTheDriversJobsPerTab() throws Exception {
        JobListActivity jobs = s.fromHome(R.id.menu_jobs, JobListActivity.class);
        assertEquals(Arrays.asList("JOB-2003"), numbers(tab(jobs, 0)));
        assertEquals(Arrays.asList("JOB-2001"), numbers(tab(jobs, 1)));
        assertEquals(Arrays.asList("JOB-2002"), numbers(tab(jobs, 2)));
        // Tab 3 (closed) is expected to be empty.
        assertEquals(Arrays.asList(), numbers(tab(jobs, 3)));
    }

    @Test
    public void pickupJobCompletedByScanningItsOrdersWithPaymentAndSignature() throws Exception {
        JobItemActivity job = openPickupJob();
        job.findViewById(R.id.statusButton).performClick();
        CompleteJobScanActivity scanner = s.next(job, CompleteJobScanActivity.class);
        scan("AWB000003001");
        scan("AWB000003002");
        scan("AWB000003003");
        // All three pickup orders are scanned, so the count reaches 3 of 3.
        assertEquals("Scanned 3 of 3", text(scanner, R.id.tvOrderCount));
        scanner.findViewById(R.id.fab_sign).performClick();
        // 25.00 is the sum of the service fees, 15 on 3001 and 10 on 3003.
        assertEquals("25.00 AED", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.totalAmount)).getText().toString());
        payAndSign(scanner);
        // The job screen finishing marks the job update as done before the back end is queried.
        waitFor("the job update", job::isFinishing);
        assertEquals("completed", s.get(DRIVER, "/api/v2/driver/order/2001").getString("status"));
        assertTrue(s.get(DRIVER, "/api/v2/driver/order/2001").has("sender_signature_id"));
        assertEquals(Arrays.asList("picked_up", "picked_up", "picked_up"), orderStatuses("2001"));
        // Confirming the fee marks the first charge item of 3001 as paid.
        assertTrue(s.get(DRIVER, "/api/v2/driver/order/3001").getJSONArray("charge_items").getJSONObject(0).getBoolean("paid"));
    }

    @Test
    public void deliveryJobCompletedThroughTheProofOfDelivery() throws Exception {
        JobItemActivity job = openJob(2, 2);
        job.findViewById(R.id.statusButton).performClick();
        CompleteJobScanActivity scanner = s.next(job, CompleteJobScanActivity.class);

        // Fail offers the delivery reasons
        scanner.findViewById(R.id.failedButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the main thread so the reasons dialog fragment is attached after the fail
        // confirmation.
        LoggedInDriver.idle();
        Dialog reasons = ((JobFailureReasonListFragment) scanner.getSupportFragmentManager()
                .findFragmentByTag("reason_list_dialog")).getDialog();
        RecyclerView reasonList = reasons.findViewById(R.id.reason_list);
        // For a delivery job the first reason is BAD_RECIPIENT_ADDRESS, which shows that delivery
        // reasons are offered.
        assertEquals(OrderStatus.getName(scanner, OrderStatus.BAD_RECIPIENT_ADDRESS), ((TextView) reasonList
                .getLayoutManager().findViewByPosition(0).findViewById(R.id.label)).getText().toString());
        // Cancel closes the reasons without failing anything, so the scan flow goes on.
        reasons.findViewById(R.id.btnCancelSender).performClick();
        LoggedInDriver.idle();

        scan("AWB000003004");
        scanner.findViewById(R.id.fab_sign).performClick();
        LoggedInDriver.idle();
        Dialog proof = ((ProofDeliverySignatureJobOrdersFragment) scanner.getSupportFragmentManager()
                .findFragmentByTag("signature_proof_dialog")).getDialog();
        // Only AWB000003004 is scanned, so 1 of the job's 2 orders.
        assertEquals("1 of 2 orders scanned", ((TextView) proof.findViewById(R.id.tvScanOrders)).getText().toString());
        ((EditText) proof.findViewById(R.id.etName)).setText("Lena Fischer");
        ((EditText) proof.findViewById(R.id.etPhone)).setText("+971501112222");
        proof.findViewById(R.id.btnPhoto).performClick();
        // Chooser row 1 is the camera; the intent returned is the capture request.
        Intent camera = JobsTestSupport.choose(scanner, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo file and its media store entry exist before the result arrives, so the app
        // finds the file when it reads the entry.
        JobsTestSupport.takePhoto(camera, "proof.png");
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("the photo", () -> proof.findViewById(R.id.iBtnPhoto).getVisibility() == View.VISIBLE);
        JobsTestSupport.sign(proof.findViewById(R.id.signature_pad));
        proof.findViewById(R.id.btnSave).performClick();

        waitFor("the job update", job::isFinishing);
        JSONObject done = s.get(DRIVER, "/api/v2/driver/order/2002");
        // partial_complete because AWB000003005 was never scanned: 3004 is completed and 3005
        // stays dispatched.
        assertEquals("partial_complete", done.getString("status"));
        assertFalse(done.isNull("delivery_signature_id"));
        // A delivery stores only the recipient's signature, so the sender signature stays null.
        assertTrue(done.isNull("sender_signature_id"));
        assertEquals(Arrays.asList("completed", "dispatched"), orderStatuses("2002"));
    }

    @Test
    public void laserScanRefusesABarcodeNotInTheJob() throws Exception {
        JobItemActivity job = openPickupJob();
        job.findViewById(R.id.btnLaserScan).performClick();
        CompleteJobScanActivity scanner = s.next(job, CompleteJobScanActivity.class);
        EditText typed = scanner.findViewById(R.id.et_awb);

        // An AWB outside the job gives the no-result toast, the count stays at 0 and the sign
        // button stays hidden.
        typed.setText("AWB000009999");
        LoggedInDriver.idle();
        assertEquals(scanner.getString(R.string.message_text_barcode_result_no), ShadowToast.getTextOfLatestToast());
        assertEquals("Scanned 0 of 3", text(scanner, R.id.tvOrderCount));
        assertFalse(scanner.findViewById(R.id.fab_sign).isShown());

        typed.setText("AWB000003002");
        // Simulates a hardware laser read; the typed 3002 plus the laser's 3001 make 2 of 3.
        assertTrue(com.symbol.emdk.barcode.Scanner.scan("AWB000003001"));
        LoggedInDriver.idle();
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
        PickupSignatureJobActivity signature = payAndSign(scanner);
        // After signing, the reasons dialog appears for the order left unscanned, AWB000003001.
        waitFor("the reasons", () -> signature.getSupportFragmentManager().findFragmentByTag("reason_list_dialog") != null);

        // Reason row 0 becomes sender_not_available, applied to 3001, the first order of the job.
        failWithReason(signature, 0);
        waitFor("the job update", job::isFinishing);
        assertEquals("partial_complete", s.get(DRIVER, "/api/v2/driver/order/2001").getString("status"));
        assertEquals(Arrays.asList("sender_not_available", "picked_up", "picked_up"), orderStatuses("2001"));
    }

    @Test
    public void failedJobButtonFailsEveryOrderWithOneReason() throws Exception {
        JobItemActivity job = openPickupJob();
        job.findViewById(R.id.failedJobButton).performClick();
        LoggedInDriver.idle();
        // Save with no reason chosen: the message, the dialog stays and nothing is sent
        Dialog reasons = ((JobFailureReasonListFragment) job.getSupportFragmentManager()
                .findFragmentByTag("reason_list_dialog")).getDialog();
        // Save with no reason chosen: the job must remain accepted on the back end.
        reasons.findViewById(R.id.btnSaveSender).performClick();
        LoggedInDriver.idle();
        assertEquals(job.getString(R.string.job_select_reason_title), ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());
        assertFalse(job.isFinishing());
        assertEquals("accepted", s.get(DRIVER, "/api/v2/driver/order/2001").getString("status"));

        // Reason row 3 becomes pickup_rejected for all three orders, and the job becomes
        // all_failed.
        failWithReason(job, 3);
        waitFor("the job update", job::isFinishing);
        assertEquals("all_failed", s.get(DRIVER, "/api/v2/driver/order/2001").getString("status"));
        assertEquals(Arrays.asList("pickup_rejected", "pickup_rejected", "pickup_rejected"), orderStatuses("2001"));
    }
}
