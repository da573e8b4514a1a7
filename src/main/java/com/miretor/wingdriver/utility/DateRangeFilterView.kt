/*
 * Shows a horizontal row of five tappable labels, one per date range, and highlights one at a
 * time. Taps, setup and state restore all go through changeSelectedDate, which restyles every
 * label and reports the chosen range to the listener. The chosen range is saved across recreation
 * as its numeric id and mapped back through getById.
 */
package com.miretor.wingdriver.utility

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.miretor.wingdriver.R

class DateRangeFilterView : LinearLayout {
    private var listener: DateRangeFilterListener? = null


    /**
     * Each id equals the label's position in the row plus one, so a TextView id can be passed
     * straight to getById.
     */
    enum class DateRangeFilterType(val id: Int) {
        ONE_DAY(1),
        ONE_WEEK(2),
        ONE_MONTH(3),
        ONE_Q(4),
        ONE_YEAR(5);

        companion object {

            /**
             * Ids 1 to 4 map to their own constants; 5 and any other value, such as 0 or 7, fall
             * through to ONE_YEAR.
             */
            fun getById(id: Int): DateRangeFilterType {
                return when (id) {
                    1 -> DateRangeFilterType.ONE_DAY
                    2 -> DateRangeFilterType.ONE_WEEK
                    3 -> DateRangeFilterType.ONE_MONTH
                    4 -> DateRangeFilterType.ONE_Q
                    else -> DateRangeFilterType.ONE_YEAR
                }
            }
        }

    }

    private var dateRange: DateRangeFilterType = DateRangeFilterType.ONE_DAY
    /**
     * Labels are read by index 0 to 4, so this array needs at least five entries.
     */
    private val rangeTypes = resources.getStringArray(R.array.date_ranges)
    private val rangeTexts: Array<TextView> = Array(5) {
        TextView(context).apply {
            val halfPad = context.dpToPx(8f)
            val pad = context.dpToPx(11f)
            // Index 0 gets id 1, which matches ONE_DAY, up to index 4 with id 5, which matches
            // ONE_YEAR.
            id = it + 1
            text = rangeTypes[it]
            setPadding(pad, halfPad, pad, halfPad)
            setTextColor(ContextCompat.getColor(context, R.color.text_color_light))
            // A tap on the label that is already selected is ignored, so the same range is not
            // reported twice.
            setOnClickListener { v ->
                if (!v.isSelected)
                    changeSelectedDate(v.id)
            }
        }
    }

    interface DateRangeFilterListener {
        fun onDataRangeChanged(rangeType: DateRangeFilterType)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        initUI()
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()
        return DateRangeSavedState(parcelable).apply {
            currentValue = dateRange.id
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is DateRangeSavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        dateRange = DateRangeFilterType.getById(state.currentValue)
        // In the constructors that call initUI, ONE_DAY is already highlighted, so this call moves
        // the highlight to the restored range.
        changeSelectedDate(dateRange.id)

        invalidate()
    }

    private fun initUI() {
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.bg_corner_stroke)
        rangeTexts.forEach { addView(it) }
        changeSelectedDate(dateRange.id)
    }

    /**
     * The label whose id matches gets white text and the selected background. Every other label
     * gets the light text colour and the theme's borderless selectable background.
     */
    internal fun changeSelectedDate(id: Int) {
        rangeTexts.forEach { view ->
            if (view.id == id) {
                // Already selected: leave the whole row untouched
                if (view.isSelected) return
                view.isSelected = true
                view.setTextColor(Color.WHITE)
                view.setBackgroundResource(R.drawable.bg_corner_stroke_selected)
                listener?.let {
                    dateRange = DateRangeFilterType.getById(id)
                    it.onDataRangeChanged(dateRange)
                }
            } else {
                view.isSelected = false
                view.setTextColor(ContextCompat.getColor(context, R.color.text_color_light))
                // The theme attribute resolves to a drawable resource id. If the theme lacks the
                // attribute, getResourceId yields 0, and setBackgroundResource(0) removes the
                // background.
                val outValue = intArrayOf(R.attr.selectableItemBackgroundBorderless)
                val array = context.obtainStyledAttributes(outValue)
                val drawable = array.getResourceId(0, 0)
                array.recycle()
                view.setBackgroundResource(drawable)
            }
        }
    }

    fun setDateRangeChangeListener(rangeFilterListener: DateRangeFilterListener) {
        listener = rangeFilterListener
    }
}
