/*
 * Updates two orders in one pass from the batch screen, opened through the home menu by
 * JobsTestSupport. The test adds both order numbers, taps update, signs in the dialog that appears
 * and saves. It then waits for the list to mark the rows done. Reading both orders from the
 * server, they must be picked_up and share one sender signature id. The file stored under that id
 * is then downloaded and decoded to check it shows dark ink on a light ground. Native graphics
 * mode is used so bitmaps carry real pixel values for that check.
 */
package com.miretor.wingdriver.ui.batch;

import static com.miretor.wingdriver.ui.job.JobsTestSupport.DRIVER;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.sign;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.job.JobsTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchOrderUpdateTest {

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
    public void twoOrdersPickedUpWithOneSignature() throws Exception {
        BatchOrderUpdateActivity batch = s.fromHome(R.id.menu_batch_update, BatchOrderUpdateActivity.class);
        EditText number = batch.findViewById(R.id.etOrderNumber);
        // Each number is typed into the same field and added with its own tap, building the list
        // that btnUpdate then sends.
        for (String code : new String[]{"AWB0001001", "AWB0001002"}) {
            number.setText(code);
            batch.findViewById(R.id.btnAddOrder).performClick();
        }
        batch.findViewById(R.id.btnUpdate).performClick();
        LoggedInDriver.idle();
        // The signature dialog is reached through its fragment's tag, batch_signature_dialog,
        // after the idle lets the fragment transaction run.
        Dialog signature = ((BatchOrderSignatureDialogFragment) batch.getSupportFragmentManager()
                .findFragmentByTag("batch_signature_dialog")).getDialog();
        sign(signature.findViewById(R.id.signature_pad));
        signature.findViewById(R.id.btnSave).performClick();
        ListView list = batch.findViewById(R.id.orderNumbers);
        // Updates finish in the background; the wait ends when the second row's text gains the
        // trailing marker the list adds to an updated row.
        waitFor("both orders updated", () -> list.getAdapter().getItem(1).toString().endsWith("\u2713"));

        JSONObject first = s.get(DRIVER, "/api/v2/driver/order/1001");
        JSONObject second = s.get(DRIVER, "/api/v2/driver/order/1002");
        assertEquals("picked_up", first.getString("status"));
        assertEquals("picked_up", second.getString("status"));
        assertFalse(first.isNull("sender_signature_id"));
        // An equal id on both orders means one uploaded signature serves the whole batch.
        assertEquals(first.getLong("sender_signature_id"), second.getLong("sender_signature_id"));

        // the stored signature is readable: dark ink on a light background
        Bitmap stored;
        try (InputStream in = new URL(s.driver.server.url() + "/api/v1/file/download/"
                + first.getLong("sender_signature_id")).openStream()) {
            stored = BitmapFactory.decodeStream(in);
        }
        int[] pixels = new int[stored.getWidth() * stored.getHeight()];
        stored.getPixels(pixels, 0, stored.getWidth(), 0, 0, stored.getWidth(), stored.getHeight());
        // The top-left pixel must be light, above 200 in each channel; white at 255,255,255
        // passes.
        assertTrue(Color.red(pixels[0]) > 200 && Color.green(pixels[0]) > 200 && Color.blue(pixels[0]) > 200);
        // At least one pixel must be dark, with channel sum under 150; black sums to 0 and passes,
        // while gray 60,60,60 sums to 180 and fails.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> Color.red(p) + Color.green(p) + Color.blue(p) < 150));
    }
}
