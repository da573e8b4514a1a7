/*
 * Carries whether the bottom dashboard should slide out of view or back.
 */
package com.miretor.wingdriver.ui.dashboard

data class BottomDashboardEvent(val isShow: Boolean)
