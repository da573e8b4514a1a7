/*
 * Fetches the driver's dashboard figures through RxUserService and publishes each result to a
 * LiveEvent. The delivery report takes a date range built from a filter type, while the overall
 * and score reports take no range. Every subscription sends its errors to onError and passes its
 * disposable to manageDisposable.
 */
package com.miretor.wingdriver.ui.dashboard.vm

import com.miretor.wingdriver.data.FddsReport
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.ui.base.v2.BaseViewModel
import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType
import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType.ONE_MONTH
import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType.ONE_Q
import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType.ONE_WEEK
import com.miretor.wingdriver.utility.DateRangeFilterView.DateRangeFilterType.ONE_YEAR
import com.miretor.wingdriver.utility.LiveEvent
import com.miretor.wingdriver.utility.PreferenceUtils
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DashboardViewModel(
        val rxUserService: RxUserService
) : BaseViewModel() {

    val fddsReport = LiveEvent<FddsReport>()
    val overAllSuccessRate = LiveEvent<Int>()
    val totalShipmentDelivered = LiveEvent<Int>()
    val feedbackScore = LiveEvent<Int>()
    /**
     * Holds only the latest date-range request, so a new filter can cancel the one before it.
     */
    private var fddsDisposable: Disposable? = null
    /**
     * The pattern has minute precision, so the calendars' seconds never reach the request.
     */
    private val dateTimeFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH) }

    fun getDriverFddReport(dateFiltertype: DateRangeFilterType) {

        val prevDateCalendar = Calendar.getInstance(Locale.ENGLISH)
        // The range starts at midnight today before being shifted back.
        prevDateCalendar[Calendar.HOUR_OF_DAY] = 0
        prevDateCalendar[Calendar.MINUTE] = 0
        val currentDateCalendar = Calendar.getInstance(Locale.ENGLISH)
        // Calendar.add clamps the day, so one month back from the 31st lands on the last day of a
        // 30-day month. Any other filter type leaves the start at today's midnight.
        when (dateFiltertype) {
            ONE_WEEK -> prevDateCalendar.add(Calendar.WEEK_OF_MONTH, -1)
            ONE_MONTH -> prevDateCalendar.add(Calendar.MONTH, -1)
            ONE_Q -> prevDateCalendar.add(Calendar.MONTH, -3)
            ONE_YEAR -> prevDateCalendar.add(Calendar.YEAR, -1)
            else -> {
            }
        }
        val fromDateTime = dateTimeFormat.format(prevDateCalendar.time)
        val toDateTime = dateTimeFormat.format(currentDateCalendar.time)

        // Disposing first stops an older, slower request from posting after a newer filter's
        // result.
        fddsDisposable?.dispose()
        fddsDisposable = rxUserService.getDriverFddReport(fromDateTime, toDateTime)
                .subscribe({
                    if (it != null)
                        fddsReport.postValue(it)
                }, ::onError)
                .apply { manageDisposable(this) }
    }

    fun getDriverOverallReport() {
        rxUserService.getDriverOverallReport()
                .subscribe({
                    // Both values come from one response, read by key, so one call feeds two
                    // observers.
                    overAllSuccessRate.postValue(it["successRate"])
                    totalShipmentDelivered.postValue(it["totalShipment"])
                }, ::onError)
                .apply { manageDisposable(this) }
    }

    fun getDriverScoreReport() {
        rxUserService.getDriverScoreReport(PreferenceUtils.getUser().driverId)
            .subscribe({
                feedbackScore.postValue(it)
            }, ::onError)
            .apply { manageDisposable(this) }
    }

}
