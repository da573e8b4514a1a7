/*
 * Fragment that shows the English text of a reason message and lets the user accept or decline it.
 * newInstance stores the item under "object", and onViewCreated binds the views, sets the fonts,
 * reads the item back and fills in the body texts. A Yes or No tap sets the host activity's result
 * and finishes it, so the fragment's answer becomes the activity's result.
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

/**
 * The handles are filled by ButterKnife.bind in onViewCreated and are null until then, so nothing
 * may touch them earlier.
 */
class ReasonMessageEnglishFragment : DialogFragment(), View.OnClickListener {
    @JvmField
    @BindView(R.id.tv_reason_desc_title)
    var tv_reason_desc_title: TextView? = null
    @JvmField
    @BindView(R.id.tv_reason_desc_text)
    var tv_reason_desc_text: TextView? = null
    @JvmField
    @BindView(R.id.tv_reason_use_it_title)
    var tv_reason_use_it_title: TextView? = null
    @JvmField
    @BindView(R.id.tv_reason_use_it_text)
    var tv_reason_use_it_text: TextView? = null
    @JvmField
    @BindView(R.id.tv_reason_dont_title)
    var tv_reason_dont_title: TextView? = null
    @JvmField
    @BindView(R.id.tv_reason_dont_text)
    var tv_reason_dont_text: TextView? = null
    @JvmField
    @BindView(R.id.tv_reason_valid_text)
    var tv_reason_valid_text: TextView? = null
    @JvmField
    @BindView(R.id.btnNo)
    var btnNo: Button? = null
    @JvmField
    @BindView(R.id.btnYes)
    var btnYes: Button? = null


    /**
     * Read from the arguments in onViewCreated. It stays null if the fragment was built without
     * newInstance.
     */
    internal var reasonMessageItem: ReasonMessageItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                             savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.reason_english_tab_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come before the typeface calls and the listener set-up, because both of
        // them dereference the bound views.
        ButterKnife.bind(this, view)
        // The body texts use a regular face, while the section titles, the validity text and both
        // buttons use a medium display face.
        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf",
                tv_reason_desc_text,
                tv_reason_use_it_text,
                tv_reason_dont_text);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf",
                tv_reason_desc_title,
                tv_reason_use_it_title,
                tv_reason_dont_title,
                tv_reason_valid_text, btnNo, btnYes)
        // The key "object" must match the one used in newInstance. The !! throws if the fragment
        // was created without arguments.
        reasonMessageItem = arguments!!.getParcelable("object")
        btnNo!!.setOnClickListener(this)
        btnYes!!.setOnClickListener(this)
        populateData()
    }


    /**
     * Only the three body texts come from the item's English fields. The titles and the validity
     * text keep whatever the layout gives them. Any of these calls throws if the item is null.
     */
    private fun populateData() {
        tv_reason_desc_text!!.text = reasonMessageItem!!.descriptionEn
        tv_reason_use_it_text!!.text = reasonMessageItem!!.useItEn
        tv_reason_dont_text!!.text = reasonMessageItem!!.doNotUseItEn
    }

    /**
     * Both buttons return an empty Intent. Only the result code tells them apart: No gives
     * RESULT_CANCELED and Yes gives RESULT_OK. Finishing the host delivers that code to whichever
     * activity started it for a result.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.btnNo -> {
                val returnIntent = Intent()
                activity!!.setResult(Activity.RESULT_CANCELED, returnIntent)
                activity!!.finish()
            }
            R.id.btnYes -> {
                val returnIntent = Intent()
                activity!!.setResult(Activity.RESULT_OK, returnIntent)
                activity!!.finish()
            }
        }

    }

    companion object {

        /**
         * Passes the item through the arguments Bundle rather than a constructor, so the system
         * can restore it when it recreates the fragment.
         */
        fun newInstance(item: ReasonMessageItem): ReasonMessageEnglishFragment {
            val payload = Bundle().apply {
                putParcelable("object", item);
            }

            return ReasonMessageEnglishFragment().apply { arguments = payload }
        }
    }
}
