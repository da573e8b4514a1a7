package com.miretor.wingdriver.ui.track_orders

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Wraps the map so the buttons of a marker's info window can be pressed: the map shows the window
 * only as a picture, so touches over it are handed to the window's view, moved into its own
 * coordinates. The window sits centred above the marker's point, raised by bottomOffsetPixels (the
 * marker's height).
 */
class MapWrapperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private var map: GoogleMap? = null
    private var bottomOffsetPixels = 0
    private var marker: Marker? = null
    private var infoWindow: View? = null

    fun init(map: GoogleMap, bottomOffsetPixels: Int) {
        this.map = map
        this.bottomOffsetPixels = bottomOffsetPixels
    }

    fun setMarkerWithInfoWindow(marker: Marker, infoWindow: View) {
        this.marker = marker
        this.infoWindow = infoWindow
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var handled = false
        val marker = marker
        val infoWindow = infoWindow
        val map = map
        // Touches go to the window only while it is shown and after both init and
        // setMarkerWithInfoWindow have run; otherwise the map gets every touch.
        if (marker != null && marker.isInfoWindowShown && map != null && infoWindow != null) {
            val point = map.projection.toScreenLocation(marker.position)
            // A moved copy is sent so that the original event stays unchanged for the map if the
            // window declines it.
            val copy = MotionEvent.obtain(ev)
            // Example: marker at (500, 800), window 200x100, offset 40: a touch at (450, 700)
            // becomes (450-500+100, 700-800+100+40) = (50, 40) inside the window.
            copy.offsetLocation((-point.x + infoWindow.width / 2).toFloat(),
                    (-point.y + infoWindow.height + bottomOffsetPixels).toFloat())
            handled = infoWindow.dispatchTouchEvent(copy)
            copy.recycle()
        }
        // A touch the window does not take goes on to the map.
        return handled || super.dispatchTouchEvent(ev)
    }
}
