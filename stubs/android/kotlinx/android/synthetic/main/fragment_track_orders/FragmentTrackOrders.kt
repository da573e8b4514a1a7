/*
 * Stand-in for the views the Kotlin Android Extensions plugin (which does not run with Kotlin 2 under
 * Maven) made for layout fragment_track_orders on a Fragment: each is looked up by its id in the
 * fragment's view, and is null while the fragment has none (the types stay platform types, as the
 * plugin's were, so both `mapView.x()` and `mapView?.x()` compile).
 */
package kotlinx.android.synthetic.main.fragment_track_orders

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.MapView
import com.miretor.wingdriver.R
import com.miretor.wingdriver.ui.track_orders.MapWrapperLayout

/**
 * Looked up on every access, where the plugin cached each view per fragment.
 */
val Fragment.mapView get() = MapView::class.java.cast(view?.findViewById<View>(R.id.mapView))

val Fragment.toolbar get() = Toolbar::class.java.cast(view?.findViewById<View>(R.id.toolbar))

val Fragment.mapWrapperLayout get() = MapWrapperLayout::class.java.cast(view?.findViewById<View>(R.id.mapWrapperLayout))
