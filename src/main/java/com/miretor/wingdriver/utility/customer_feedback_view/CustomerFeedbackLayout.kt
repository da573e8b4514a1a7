/*
 * Shows a 60dp feedback image centred above a 216 by 25dp CustomerFeedbackView in a vertical
 * stack. setFeedbackProgress passes the step to the bar, which redraws itself, and swaps the image
 * to match. Every declared constructor calls initUI, so both child views exist before any progress
 * is set.
 */
package com.miretor.wingdriver.utility.customer_feedback_view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.miretor.wingdriver.R
import com.miretor.wingdriver.utility.ViewHelper

class CustomerFeedbackLayout : LinearLayout {
    /**
     * Both lateinit fields are assigned only in initUI, so setFeedbackProgress relies on a
     * constructor having already run it.
     */
    private lateinit var customerFeedbackView: CustomerFeedbackView
    private lateinit var imageFeedback: ImageView

    /**
     * This constructor is used when the layout is created in code; it builds the views too.
     */
    constructor(context: Context) : super(context) {
        initUI()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initUI()
    }

    private fun initUI() {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        imageFeedback = ImageView(getContext())
        imageFeedback.setImageResource(R.drawable.feedback_1)
        // Sizes are given in dp and converted to pixels, so the image stays 60dp square on any
        // density, with a 10dp gap below it.
        var params = LayoutParams(ViewHelper.dpToPx(getContext(), 60F).toInt(),
                ViewHelper.dpToPx(getContext(), 60F).toInt())
        params.bottomMargin = ViewHelper.dpToPx(getContext(), 10F).toInt()
        imageFeedback.layoutParams = params

        customerFeedbackView = CustomerFeedbackView(getContext())
        // 216dp matches the widest thing the bar draws: at step 4 the circle's right edge is 4 ×
        // 50 + 16 = 216dp. Its lowest dots end at 24dp, inside the 25dp height.
        params = LayoutParams(ViewHelper.dpToPx(getContext(), 216F).toInt(),
                ViewHelper.dpToPx(getContext(), 25F).toInt())
        customerFeedbackView.layoutParams = params

        // The order of addView calls puts the image above the bar in this vertical layout.
        addView(imageFeedback)
        addView(customerFeedbackView)
    }

    fun setFeedbackProgress(progress: Int) {
        customerFeedbackView.setProgress(progress)
        // Steps 1 to 4 pick feedback_2 to feedback_5. Zero, negatives and anything above 4 show
        // feedback_1, while the bar still receives the raw value.
        when (progress) {
            1 -> imageFeedback.setImageResource(R.drawable.feedback_2)
            2 -> imageFeedback.setImageResource(R.drawable.feedback_3)
            3 -> imageFeedback.setImageResource(R.drawable.feedback_4)
            4 -> imageFeedback.setImageResource(R.drawable.feedback_5)
            else -> imageFeedback.setImageResource(R.drawable.feedback_1)
        }
    }
}
