/*
 * Shows the Urdu texts of one ReasonMessageItem and lets the user accept or decline it.
 * newInstance stores the item in the fragment arguments under "object". onViewCreated binds the
 * views, sets their fonts, reads the item back and fills three text views. Either button sets the
 * host activity's result, OK for yes and CANCELED for no, and finishes the activity, so the answer
 * reaches whatever started that activity for a result.
 */
package com.miretor.wingdriver.ui.reason

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.miretor.wingdriver.R
import com.miretor.wingdriver.db.model.ReasonMessageItem
import com.miretor.wingdriver.ui.DialogFragment
import com.miretor.wingdriver.utility.TypefaceUtils

class ReasonMessageUrduFragment : DialogFragment(), View.OnClickListener {
    @BindView(R.id.tv_reason_desc_title)
    lateinit var tv_reason_desc_title: TextView

    @BindView(R.id.tv_reason_desc_text)
    lateinit var tv_reason_desc_text: TextView

    @BindView(R.id.tv_reason_use_it_title)
    lateinit var tv_reason_use_it_title: TextView

    @BindView(R.id.tv_reason_use_it_text)
    lateinit var tv_reason_use_it_text: TextView

    @BindView(R.id.tv_reason_dont_title)
    lateinit var tv_reason_dont_title: TextView

    @BindView(R.id.tv_reason_dont_text)
    lateinit var tv_reason_dont_text: TextView

    @BindView(R.id.tv_reason_valid_text)
    lateinit var tv_reason_valid_text: TextView

    @BindView(R.id.btnNo)
    lateinit var btnNo: Button

    @BindView(R.id.btnYes)
    lateinit var btnYes: Button

    /**
     * Stays null until onViewCreated reads it from the arguments, and populateData relies on that
     * happening first.
     */
    private var reasonMessageItem: ReasonMessageItem? = null

    companion object {
        fun newInstance(item: ReasonMessageItem): ReasonMessageUrduFragment {
            val bundle = Bundle()
            // The key "object" must match the getParcelable call in onViewCreated, or the item is
            // not found.
            bundle.putParcelable("object", item)
            val fragment = ReasonMessageUrduFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reason_urdu_tab_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding has to come before the typeface and listener calls, because the lateinit views
        // are unset until ButterKnife fills them.
        ButterKnife.bind(this, view)

        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", tv_reason_desc_text, tv_reason_use_it_text, tv_reason_dont_text)
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", tv_reason_desc_title, tv_reason_use_it_title, tv_reason_dont_title, tv_reason_valid_text, btnNo, btnYes)

        // A fragment created without newInstance has no arguments, so this line throws for it.
        reasonMessageItem = arguments!!.getParcelable("object")

        btnNo.setOnClickListener(this)
        btnYes.setOnClickListener(this)

        populateData()
    }

    /**
     * Only the description, use-it and don't-use texts come from the item, while the titles, valid
     * text and buttons keep what the layout gives them.
     */
    private fun populateData() {
        tv_reason_desc_text.text = reasonMessageItem!!.descriptionUr
        tv_reason_use_it_text.text = reasonMessageItem!!.useItUr
        tv_reason_dont_text.text = reasonMessageItem!!.doNotUseItUr
    }

    /**
     * Clicks from any view other than the two buttons fall through the when and do nothing.
     */
    override fun onClick(view: View) {
        when(view.id) {
            R.id.btnNo -> {
                // The intent carries no extras, so the caller learns the answer only from the
                // result code.
                val intent = Intent()
                activity!!.setResult(Activity.RESULT_CANCELED, intent)
                activity!!.finish()
            }
            R.id.btnYes -> {
                val intent = Intent()
                activity!!.setResult(Activity.RESULT_OK, intent)
                activity!!.finish()
            }
        }
    }
}
