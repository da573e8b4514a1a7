/*
 * Builds a drop-down filter menu entirely in code and shows it as soon as it is constructed. The
 * menu is a white card with a "Filter by" header, followed by an "All Neighbourhoods" row and one
 * row for each order group. Each row's tag holds the value sent to RoutingMenuListener when the
 * row is tapped, after which the popup dismisses itself. The row whose value equals
 * selectedOrderGroupName gets a highlight color.
 */
package com.miretor.wingdriver.ui.track_orders

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.miretor.wingdriver.R
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem
import com.miretor.wingdriver.utility.ViewHelper.dpToPx
import kotlin.math.min

class TrackOrdersPopupWindow(private val context: Context,
                             private val orderGroupList: List<OrderGroupItem>,
                             private val selectedOrderGroupName: String,
                             private val listener: RoutingMenuListener,
                             private val view: View) : PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT), View.OnClickListener {

    /**
     * Holds 10dp converted to pixels for margins and padding. Because it is declared above init,
     * its 0 initializer runs first, and initUI overwrites it before any row is built.
     */
    private  var tenDp:Int = 0
    /**
     * Assigned in initUI before addTextView appends rows to it; an earlier addTextView call would
     * throw.
     */
    private lateinit var container: LinearLayout

    init {
        initUI()
    }

    private fun initUI() {
        tenDp = dpToPx(context, 10F).toInt()
        val layout = FrameLayout(context)
        val cardView = CardView(context)
        cardView.setCardBackgroundColor(Color.WHITE)
        cardView.cardElevation = dpToPx(context, 4F).toFloat()
        cardView.radius = dpToPx(context, 5F).toFloat()
        // Leaves 10dp between the card and each edge of the outer frame.
        val cardViewLayoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            setMargins(tenDp, tenDp, tenDp, tenDp)
        }
        cardView.layoutParams = cardViewLayoutParams

        container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL

        val containerHeaderLayout = LinearLayout(context)
        containerHeaderLayout.orientation = LinearLayout.HORIZONTAL
        containerHeaderLayout.gravity = Gravity.CENTER_VERTICAL

        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.vector_filter)
        imageView.setPadding(tenDp, tenDp, tenDp, tenDp)

        val header = TextView(context)
        header.text = "Filter by"
        header.isAllCaps = true
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        header.setTextColor(ContextCompat.getColor(context, R.color.index_default))

        containerHeaderLayout.addView(imageView)
        containerHeaderLayout.addView(header)

        container.addView(containerHeaderLayout)
        // The null item produces the "All" row, which is always placed first, above the groups.
        addTextView(null)
        orderGroupList.forEach {
            addTextView(it)
        }
        cardView.addView(container)
        layout.addView(cardView)

        // This replaces the content view given to the constructor, and the same view is then used
        // as the drop-down anchor.
        contentView = layout
        // Touches outside the popup dismiss it.
        isOutsideTouchable = true
        showAsDropDown(view)
    }

    private fun addTextView(orderGroupItem: OrderGroupItem?) {
        val textView = TextView(context)

        if (orderGroupItem == null){
            textView.text = "All Neighbourhoods"
            textView.tag = "All"
        } else {
            // Names longer than 24 characters are cut and get "..." appended. For example, a
            // 30-character name shows its first 24 characters plus "...", while a 10-character
            // name is shown whole. A null name throws through the !! operators.
            val maxLength = 24
            val maxIndex = min(maxLength, orderGroupItem.orderGroupModel?.name!!.length)
            textView.text = if (orderGroupItem.orderGroupModel?.name!!.length > maxLength) "${orderGroupItem.orderGroupModel?.name!!.substring(0, maxIndex)}..." else orderGroupItem.orderGroupModel?.name?.substring(0, maxIndex)
            // The tag keeps the full name, so the listener receives the untruncated name even when
            // the label is cut.
            textView.tag = orderGroupItem.orderGroupModel?.name
        }


        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        // "All" is the tag of the null row, so this highlights that row when no group is selected.
        if(orderGroupItem == null && selectedOrderGroupName == "All") {
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_routing_menu))
        } else if (orderGroupItem != null && orderGroupItem.orderGroupModel!!.name.equals(selectedOrderGroupName)){
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_routing_menu))
        } else {
            textView.setBackgroundColor(Color.WHITE)
            // Rows that are not selected get the theme's selectableItemBackground for touch
            // feedback, which replaces the white color set just above. getResourceId returns 0 if
            // the attribute is unresolved, and the array is recycled after the read.
            val attrs = intArrayOf(R.attr.selectableItemBackground)
            val typedArray = context.obtainStyledAttributes(attrs)
            val backgroundResource = typedArray.getResourceId(0, 0)
            textView.setBackgroundResource(backgroundResource)
            typedArray.recycle()
        }

        // Gives each row 30dp of horizontal padding and 10dp of vertical padding.
        textView.setPadding(tenDp*3, tenDp, tenDp*3,tenDp)
        textView.setOnClickListener(this)
        container.addView(textView)
    }

    override fun onClick(v: View?) {
        // The tag is either "All" or a full group name. A null view would yield the string "null".
        listener.onMenuItemSelected(v?.tag.toString())
        dismiss()
    }

    /**
     * Receives the selected row's tag: "All" or a full order group name.
     */
    interface RoutingMenuListener {
        fun onMenuItemSelected(orderGroupName: String)
    }
}
