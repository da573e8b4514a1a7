/*
 * Robolectric test that logs driver1 in, opens the dashboard by clicking the home screen's bottom
 * strip, and compares the dashboard's figures with what the back end returns for the same queries,
 * fetched directly through driver.get. Loads are asynchronous, so each check polls with await
 * until the view text matches. The test then clicks the one-year range filter and checks that both
 * the progress list and the bottom strip switch to that year's figures. logIn builds a fresh
 * session before each test and stop releases it after.
 */
package com.miretor.wingdriver.ui.dashboard;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The dashboard dialog opened from the home screen's bottom strip. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Replaced before each test by logIn and stopped after it, so no state carries over between
     * tests.
     */
    private LoggedInDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** The back end's delivery attempts report from midnight, years back, until now. */
    private JsonObject attempts(int yearsBack) throws Exception {
        // Builds the range start as today at 00:00, moved back yearsBack years; seconds are left
        // as they are but the pattern drops them. Example: yearsBack 1 at 14:37 gives the same
        // date a year earlier at 00:00.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.add(Calendar.YEAR, -yearsBack);
        // Locale.ENGLISH keeps the digits independent of the default locale; URLEncoder then turns
        // the space into "+" and ":" into "%3A".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        // Only the first entry of "deas" is used; an empty array makes get(0) throw.
        return driver.get("/api/v1/dashboard/driver/dea_fdds_ofd_report?from_date_time="
                + URLEncoder.encode(format.format(from.getTime()), "UTF-8")
                + "&to_date_time=" + URLEncoder.encode(format.format(new Date()), "UTF-8"))
                .getAsJsonArray("deas").get(0).getAsJsonObject();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Only the first row is compared. A null holder means the row is not laid out yet, so this
     * returns false and await keeps polling instead of failing.
     */
    private static boolean shows(RecyclerView list, JsonObject attempts) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row != null && text(row.itemView, R.id.tvAll).equals(attempts.get("dea_count").getAsString())
                && text(row.itemView, R.id.tvAttempts).equals(attempts.get("dea_success").getAsString());
    }

    @Test
    public void showsTheServersFiguresAndFollowsTheDateRange() throws Exception {
        MainActivity home = driver.home();
        BottomDashboardFragment bottom = (BottomDashboardFragment) home.getSupportFragmentManager()
                .findFragmentByTag(BottomDashboardFragment.TAG);
        bottom.requireView().performClick();
        View dashboard = bottom.getDashboardFragment().requireView();

        JsonObject overall = driver.get("/api/v1/dashboard/driver/over_all_report");
        await(() -> text(dashboard, R.id.tvTotalShipment).equals(overall.get("total_shipment_delivered").getAsString()));
        // Advances the main looper's clock by a second so that delayed main-thread work runs
        // before the success-rate text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(overall.get("over_all_success_rate").getAsInt() + "%",
                text(dashboard.findViewById(R.id.cpbOverallSuccessRate), R.id.tvInfoValue));
        // reviews of 5 and 4 stars: the top score
        ImageView face = (ImageView) ((ViewGroup) dashboard.findViewById(R.id.customerFeedback)).getChildAt(0);
        // Compares the resource id the face's drawable was created from, not its pixels.
        assertEquals(R.drawable.feedback_5, shadowOf(face.getDrawable()).getCreatedFromResId());

        RecyclerView progress = dashboard.findViewById(R.id.rvYourProgress);
        // attempts(0) covers midnight today until now, the range the list is expected to show
        // before any filter is clicked.
        JsonObject today = attempts(0);
        await(() -> shows(progress, today));

        // The filter button's view id comes from the enum constant itself.
        dashboard.findViewById(DateRangeFilterType.ONE_YEAR.getId()).performClick();
        JsonObject year = attempts(1);
        await(() -> shows(progress, year));
        // the bottom strip follows the range: its success rate is the year's
        await(() -> text(bottom.requireView(), R.id.tvSuccessRate)
                .equals(home.getString(R.string.success_rate_percent, year.get("dea_percentage").getAsInt() + "%")));
    }
}
