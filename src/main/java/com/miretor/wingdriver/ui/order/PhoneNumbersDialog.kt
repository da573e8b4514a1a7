/*
 * Shows a dialog that lists phone numbers as tappable rows and reports the tapped number to a
 * listener. onCreate sizes the window, inflates the layout and adds one styled TextView per entry
 * in phones, in list order. A tap calls the listener first and then dismisses the dialog, so the
 * listener runs while the dialog is still showing.
 */
package com.miretor.wingdriver.ui.order

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.view.ViewGroup
import com.miretor.wingdriver.R
import com.miretor.wingdriver.utility.ViewHelper

class PhoneNumbersDialog(context: Context,
                         val phones: List<String>,
                         val listener: PhoneNumbersDialogListener) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = context

        val outMetrics = context.resources.displayMetrics
        val width = outMetrics.widthPixels
        // The width is 90% of the screen width in pixels; for example, 1080 px gives (1080 *
        // 0.9).toInt() = 972. The height wraps the content.
        window!!.setLayout((width * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(R.layout.dialog_call_list)
        val container = findViewById<ViewGroup>(R.id.container)

        // An empty phones list leaves the container with no rows. Duplicate numbers each get their
        // own row.
        for (p in phones) {

            val item = TextView(context)
            item.text = p

            // A base unit of 8 dp converted to pixels. The left padding is three units so the
            // phone icon has room, and the gap between the icon and the text is two units.
            val margin = ViewHelper.dpToPx(context, 8f).toInt()
            item.setPadding(margin * 3, margin, margin, margin)
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_blue_icon, 0, 0, 0)
            item.compoundDrawablePadding = margin * 2
            item.gravity = Gravity.CENTER_VERTICAL
            container.addView(item)

            item.setOnClickListener {
                listener.onPhoneNumberSelected(p)
                dismiss()
            }


            // Resolves the theme's selectableItemBackground so each row shows touch feedback.
            // recycle() returns the TypedArray once its resource id has been read.
            val attrs = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
            item.setBackgroundResource(attrs.getResourceId(0, 0))
            attrs.recycle()
        }
    }

    interface PhoneNumbersDialogListener {
        fun onPhoneNumberSelected(phone: String)
    }
}
