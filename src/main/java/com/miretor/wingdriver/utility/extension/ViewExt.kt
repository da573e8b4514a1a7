package com.miretor.wingdriver.utility.extension

import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Loads the image at url with Picasso; with no url only the placeholder (if any) is shown.
 */
fun ImageView.setImage(url: String?, placeholder: Int = 0) {
    // Picasso rejects an empty path, so an empty URL is passed as null. A null load only shows the
    // placeholder.
    val request = Picasso.get().load(if (url.isNullOrEmpty()) null else url)
    // Without a placeholder, a failed load leaves the view as Picasso sets it, with no error
    // image.
    if (placeholder != 0) {
        request.placeholder(placeholder).error(placeholder)
    }
    request.into(this)
}

/**
 * Slides view vertically to the given offset in pixels.
 */
fun View.animateTranslation(view: View, translation: Float) {
    // Runs on view, not on the receiver. The offset is absolute, not added to the current one.
    view.animate().translationY(translation).start()
}
