/*
 * Builds the three pages of a profile ViewPager from the Driver held in driver: personal details,
 * an identity and license card viewer, and vehicle details. Each page is inflated on demand in
 * instantiateItem and added to the container, and the View itself is the page key, which
 * isViewFromObject compares by identity. A card image with an id but no URL makes
 * mViewModel.imageLoad run with a request code, and the caller then passes that code and the URL
 * to setImageByRequest. That method stores the URL on the driver and shows it in the card
 * ImageView kept from page 1.
 */
package com.miretor.wingdriver.ui.user_profile.adapter

import android.accounts.AccountManager
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.miretor.wingdriver.R
import com.miretor.wingdriver.accounts.AccountUtils
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.ui.user_profile.vm.UserProfileViewModel
import com.miretor.wingdriver.utility.PreferenceUtils
import com.miretor.wingdriver.utility.TimeUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.squareup.picasso.Picasso

class ProfilePagerAdapter(
    val listener: ProfilePagerListener,
    val mViewModel: UserProfileViewModel
) : PagerAdapter() {

    /**
     * Set each time page 1 is inflated and null before that; setImageByRequest shows a loaded
     * image only while this is non-null.
     */
    var ivIdentificationCard: ImageView? = null
    /**
     * Shared by all pages and read again inside each click listener, so a later updateDriver
     * changes what those clicks load while the texts already set stay the same.
     */
    var driver: Driver? = null

    /**
     * Only swaps the reference and does not rebuild any page, so pages already inflated keep their
     * values until they are instantiated again.
     */
    fun updateDriver(driver: Driver?){
        this.driver = driver
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        var layout: View
        // getCount is 3, so the else branch only serves position 2, the vehicle page.
        when (position) {
            0 -> {
                layout = LayoutInflater.from(collection.context)
                    .inflate(R.layout.layout_user_personal, collection, false)
                val tvUpdatePassword = layout.findViewById<View>(R.id.tvUpdatePassword)
                val tvPersonalInfo = layout.findViewById<TextView>(R.id.tvPersonalInfo)
                val tvCountryAndLanguage = layout.findViewById<TextView>(R.id.tvCountryAndLanguage)
                val tvEmail = layout.findViewById<TextView>(R.id.tvEmail)
                val etPassword = layout.findViewById<TextView>(R.id.tvPassword)
                val ivShowPass = layout.findViewById<ImageView>(R.id.ivShowPassword)

                // With a null driver the page keeps its layout defaults and gets no listeners, so
                // the update-password and show-password taps do nothing.
                driver?.apply {

                    // For example, a male driver with a birth date gets "<male string>, <formatted
                    // date>", and with no birth date just the gender string.
                    var gender = collection.context!!.getString(if (isMale) R.string.male else R.string.female)

                    birthDate?.let {
                        gender += ", ${TimeUtils.dateFormat(it)}"

                    }
                    tvPersonalInfo.text = gender

                    // countryName is asserted non-null here, and a language list is appended only
                    // when it is non-empty; for example, country "X" with [en, ar] gives "X,
                    // en/ar".
                    var text = countryName!!
                    languages?.let {
                        if (it.isNotEmpty()) {
                            text += ", ${languages?.joinToString("/")}"
                        }
                    }
                    tvCountryAndLanguage.text = text

                    tvEmail.text = email

                    tvUpdatePassword.setOnClickListener {
                        listener.onUpdatePasswordClicked()
                    }

                    val accountManager = AccountManager.get(collection.context)
                    // The password comes from the AccountManager entry for the account that
                    // AccountUtils returns for this context, and the input type set next shows it
                    // masked.
                    var password = accountManager.getPassword(AccountUtils.getAccount(collection.context))
                    etPassword.text = password

                    etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // The first tap finds the masked type, switches to the visible variation and
                    // shows the off-eye icon, and the next tap restores the masked type.
                    ivShowPass.setOnClickListener {
                        if (etPassword.inputType != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                            etPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            ivShowPass.setImageResource(R.drawable.vector_off_eye)
                        }else{
                            etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            ivShowPass.setImageResource(R.drawable.vector_visibility)
                        }
                    }

                }
            }
            1 -> {
                layout = LayoutInflater.from(collection.context)
                    .inflate(R.layout.layout_identification_card, collection, false)
                val tvFront = layout.findViewById<View>(R.id.tvFront)
                val tvBack = layout.findViewById<View>(R.id.tvBack)
                val tvMyIdentification = layout.findViewById<View>(R.id.tvMyIdentification)
                val tvMyDriverLicense = layout.findViewById<View>(R.id.tvMyDriveLicense)
                ivIdentificationCard = layout.findViewById(R.id.ivIdentificationCard)

                // When the stored country short name is not "ae" (case ignored), only the license
                // image is shown and all four toggles are hidden; otherwise the card opens on the
                // ID front.
                val noUaeAndNoEmirates = !PreferenceUtils.getCountryShortName().equals("ae", true)
                if (noUaeAndNoEmirates) {
                    tvMyDriverLicense.hide()
                    tvMyIdentification.hide()
                    tvBack.hide()
                    tvFront.hide()
                    // An image id with no URL means the URL is not fetched yet, so it is requested
                    // with a code, and the result arrives through setImageByRequest. Otherwise
                    // setImage shows the URL, or a placeholder when it is null or empty.
                    if (driver?.licenseImageId != null && driver?.licenseImage == null) {
                        mViewModel.imageLoad(driver?.licenseImageId!!, 2005)
                    } else {
                        setImage(ivIdentificationCard!!, driver?.licenseImage, false)
                    }
                } else {
                    if (driver?.emiratesIdFrontId != null && driver?.emiratesIdFront == null) {
                        mViewModel.imageLoad(driver?.emiratesIdFrontId!!, 2002)
                    } else {
                        setImage(ivIdentificationCard!!, driver?.emiratesIdFront, false)
                    }
                }

                // The front and back toggles each hide themselves and show the other, so only the
                // side not on screen can be chosen.
                tvFront.setOnClickListener {
                    tvBack.show()
                    it.hide()
                    if (driver?.emiratesIdFrontId != null && driver?.emiratesIdFront == null) {
                        mViewModel.imageLoad(driver?.emiratesIdFrontId!!, 2002)
                    } else {
                        setImage(ivIdentificationCard!!, driver?.emiratesIdFront, false)
                    }
                }

                tvBack.setOnClickListener {
                    tvFront.show()
                    it.hide()
                    if (driver?.emiratesIdBackId != null && driver?.emiratesIdBack == null) {
                        mViewModel.imageLoad(driver?.emiratesIdBackId!!, 2003)
                    } else {
                        // Only the back side passes isBack = true, which picks the back-card
                        // drawable as its placeholder.
                        setImage(ivIdentificationCard!!, driver?.emiratesIdBack, true)
                    }
                }

                // Going back to the ID shows the license toggle and the back toggle and loads the
                // front side, using the same rule as the initial display.
                tvMyIdentification.setOnClickListener {
                    tvMyDriverLicense.show()
                    it.hide()
                    tvBack.show()
                    if (driver?.emiratesIdFrontId != null && driver?.emiratesIdFront == null) {
                        mViewModel.imageLoad(driver?.emiratesIdFrontId!!, 2002)
                    } else {
                        setImage(ivIdentificationCard!!, driver?.emiratesIdFront, false)
                    }
                }

                // The license view has no sides, so both side toggles are hidden.
                tvMyDriverLicense.setOnClickListener {
                    tvMyIdentification.show()
                    it.hide()
                    tvFront.hide()
                    tvBack.hide()
                    if (driver?.licenseImageId != null && driver?.licenseImage == null) {
                        mViewModel.imageLoad(driver?.licenseImageId!!, 2005)
                    } else {
                        setImage(ivIdentificationCard!!, driver?.licenseImage, false)
                    }
                }
            }
            else -> {
                layout = LayoutInflater.from(collection.context)
                    .inflate(R.layout.layout_user_car, collection, false)
                val tvMakeModel = layout.findViewById<TextView>(R.id.tvMakeModel)
                val tvBodyColor = layout.findViewById<TextView>(R.id.tvBodyColor)
                val tvRegNumberYear = layout.findViewById<TextView>(R.id.tvRegisterNumberYear)
                val tvWeightCapacity = layout.findViewById<TextView>(R.id.tvWeightCapacity)

                // A null driver or vehicle leaves the layout's default texts in place.
                driver?.vehicle?.apply {

                    val model = model?.name
                    val make = make?.name

                    // For example, make "A" and model "B" show as "A, B".
                    tvMakeModel.text = "$make, $model"

                    // Body type and color are joined with ", " only when both exist, for example
                    // "Van, White". Color alone gives "White", and neither gives the unknown
                    // string.
                    var bodyAndColor = ""

                    bodyType?.apply {
                        bodyAndColor = name!!
                    }

                    color?.apply {
                        if (bodyAndColor.isNotEmpty()) {
                            bodyAndColor += ", "

                        }
                        bodyAndColor += name!!
                    }

                    if (bodyAndColor.isNotEmpty()) {
                        tvBodyColor.text = bodyAndColor
                    } else {
                        tvBodyColor.text = collection.context.getString(R.string.unknown)
                    }

                    val numberYear = "$plateNumber, $regYear"
                    tvRegNumberYear.text = numberYear

                    // A null or empty capacity shows the unknown string.
                    if (!cargoCapacity.isNullOrEmpty())
                        tvWeightCapacity.text = cargoCapacity
                    else
                        tvWeightCapacity.text = collection.context.getString(R.string.unknown)
                }
            }
        }
        // The returned view is the page key that destroyItem later removes and isViewFromObject
        // matches.
        collection.addView(layout)
        return layout
    }

    /**
     * The isBack flag picks the back-card drawable, and otherwise the empty front card. A null or
     * empty URL sets that drawable directly, while a non-empty one is loaded by Picasso with the
     * same drawable on error.
     */
    private fun setImage(imageView: ImageView, imgUrl: String?, isBack: Boolean) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.get()
                .load(imgUrl)
                .error(if (!isBack) R.drawable.vector_front_empty_card else R.drawable.vector_back_card)
                .into(imageView)

        } else {
            imageView.setImageResource(if (!isBack) R.drawable.vector_front_empty_card else R.drawable.vector_back_card)
        }

    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The cast holds because instantiateItem always returns the inflated View as the key.
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return 3
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }


    // Request codes: 2002 ID front, 2003 ID back, anything else the driving license.
    fun setImageByRequest(result: Pair<Int, String>) {
        // Storing the URL on the driver makes later toggles take the setImage branch for this side
        // instead of requesting it again.
        when (result.first) {
            2002 -> this.driver?.emiratesIdFront = result.second
            2003 -> this.driver?.emiratesIdBack = result.second
            else -> this.driver?.licenseImage = result.second
        }
        // The image is always drawn with the front placeholder, and nothing is drawn if page 1 was
        // never inflated.
        ivIdentificationCard?.let { setImage(it, result.second, false) }
    }
}
