/*
 * Returns a new Date for the current moment each time it is invoked.
 */
package com.miretor.wingdriver.ui.track_orders

import java.util.Date

/**
 * Provides today's date.
 */
private object TodayProvider : () -> Date {
    override fun invoke(): Date = Date()
}
