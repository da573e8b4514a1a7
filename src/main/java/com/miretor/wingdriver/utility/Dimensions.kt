package com.miretor.wingdriver.utility

import android.content.Context

/**
 * Density-independent pixels to whole pixels.
 */
fun Context.dpToPx(dp: Float): Int = ViewHelper.dpToPx(this, dp).toInt()
