/*
 * Carries the date range whose driver report the bottom dashboard should reload.
 */
package com.miretor.wingdriver.ui.dashboard

import com.miretor.wingdriver.utility.DateRangeFilterView

data class DashboardCheckEvent(val dateRangeFilterType: DateRangeFilterView.DateRangeFilterType)
