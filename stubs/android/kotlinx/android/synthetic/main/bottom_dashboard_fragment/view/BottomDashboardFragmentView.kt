/*
 * Stand-in for the views the Kotlin Android Extensions plugin (which does not run with Kotlin 2 under
 * Maven) made for layout bottom_dashboard_fragment on a View: each is looked up by its id under the view.
 */
package kotlinx.android.synthetic.main.bottom_dashboard_fragment.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.miretor.wingdriver.R
import com.miretor.wingdriver.utility.DriverProgressBar

val View.driverProgress get() = findViewById<DriverProgressBar>(R.id.driverProgress)

val View.tvSuccessRate get() = findViewById<TextView>(R.id.tvSuccessRate)

val View.pbItemProgress get() = findViewById<ProgressBar>(R.id.pbItemProgress)
