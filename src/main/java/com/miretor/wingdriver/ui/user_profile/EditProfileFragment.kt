/*
 * Runs the driver's profile edit screen. It fills text fields, vehicle fields and document images
 * from the driver delivered by the view model, and on "update" it validates the form and saves the
 * driver. Each image slot has a request code: 2002 Emirates ID front, 2003 back, 2005 licence,
 * 2006 photo. That code carries a pick or capture through onActivityResult, beginUpload and
 * uploadFileEvent, which writes the new id onto `driver`. The observers, click handlers and date
 * picker all change the same `driver` object, which saveDriver later receives. initUI calls
 * requireView, so it must run after the view exists.
 */
package com.miretor.wingdriver.ui.user_profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.data.FileUploadData
import com.miretor.wingdriver.data.MarketPlaceItem
import com.miretor.wingdriver.data.SelectItem
import com.miretor.wingdriver.ui.base.BaseViewModelFactory
import com.miretor.wingdriver.ui.base.v2.BaseMvvmFragment
import com.miretor.wingdriver.ui.user_profile.vm.EditProfileViewModel
import com.miretor.wingdriver.utility.ApiUtils
import com.miretor.wingdriver.utility.FileUtils
import com.miretor.wingdriver.utility.ImageUtils
import com.miretor.wingdriver.utility.PreferenceUtils
import com.miretor.wingdriver.utility.TimeUtils
import com.miretor.wingdriver.utility.ToastUtils
import com.miretor.wingdriver.utility.ViewHelper
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.setImage
import com.miretor.wingdriver.utility.extension.showAlert
import com.miretor.wingdriver.utility.wizard.ContextVariable
import com.google.android.material.textfield.TextInputEditText
import timber.log.Timber
import java.io.File
import java.net.URISyntaxException
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The layout resource comes from the constructor and is returned by getLayoutId; newInstance
 * always uses the default layout.
 */
class EditProfileFragment constructor(private val layoutId : Int = R.layout.fragment_edit_profile) :
    BaseMvvmFragment() {
    companion object {
        @JvmField
        val TAG: String = EditProfileFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): Fragment = EditProfileFragment()
    }

    /**
     * This is the object being edited in place. It stays null until driverDataEvent fires, so
     * before then the safe calls below change nothing and the update button returns early.
     */
    @ContextVariable
    private var driver: Driver? = null
    /**
     * Replaced as a whole by each countryEvent list.
     */
    private var marketPlaceItems = ArrayList<MarketPlaceItem>()
    /**
     * Created lazily by showBirthdayDialog.
     */
    private var birthDateCal: GregorianCalendar? = null
    private var placeItem: MarketPlaceItem? = null
    /**
     * makeItem, modelItem, bodyTypeItem and colorItem are copied from the driver's vehicle in
     * setDriverData and are read only there, to fill the matching text fields.
     */
    private var makeItem: SelectItem? = null
    private var modelItem: SelectItem? = null
    private var bodyTypeItem: SelectItem? = null
    private var colorItem: SelectItem? = null
    /**
     * Keyed by request code, so a later upload for the same slot replaces the earlier entry.
     */
    private val uploadFileMap = HashMap<Int, FileUploadData>()
    /**
     * Holds the camera output Uri chosen in takePhoto. onActivityResult falls back to it when the
     * result intent has neither a data Uri nor a "data" extra.
     */
    private var m_imgUri: Uri? = null
    /**
     * Assigned only on the pre-21 date picker path.
     */
    private var datePickerDialog: MaterialDialog? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment. Repeated calls return
     * the same instance, and the factory builds it from publicService and rxUserService only the
     * first time.
     */
    override fun getMViewModel(): EditProfileViewModel {
        return ViewModelProviders.of(
            this, BaseViewModelFactory {
                EditProfileViewModel(publicService, rxUserService)
            }).get(EditProfileViewModel::class.java)
    }

    /**
     * Observers are registered before the click handlers, and both need the inflated view.
     */
    override fun initUI() {
        marketPlaceItems = arrayListOf()
        initLiveData()
        initClicks()
    }

    private fun initLiveData() {
        // Results of these two requests arrive through driverDataEvent and countryEvent below, not
        // as return values.
        mViewModel.getDriver()
        mViewModel.loadCountry()
        // Each driver delivery replaces the field and refills every field through setDriverData,
        // which overwrites anything the user has already typed.
        mViewModel.driverDataEvent.observe(this) {
            progressBar?.hide()
            driver = it
            setDriverData()
        }
        mViewModel.countryEvent.observe(this) {
            marketPlaceItems = it
        }
        // Request codes: 2002 Emirates ID front, 2003 Emirates ID back, 2005 driver license, others profile photo
        mViewModel.uploadFileEvent.observe(this) { pair ->
            uploadFileMap[pair.first] = pair.second
            // The delete icon makes the next tap on the same button clear the id instead of
            // opening the chooser; see initClicks.
            when (pair.first) {
                2002 -> {
                    driver?.emiratesIdFrontId = pair.second.id
                    requireView().findViewById<ImageView>(R.id.ivEmiratesIdFront).setImage(pair.second.fileUrl)
                    requireView().findViewById<ImageView>(R.id.ivEmiratesIdFrontAdd).setImageResource(R.drawable.vector_delete)
                }
                2003 -> {
                    driver?.emiratesIdBackId = pair.second.id
                    requireView().findViewById<ImageView>(R.id.ivEmiratesIdBack).setImage(pair.second.fileUrl)
                    requireView().findViewById<ImageView>(R.id.ivEmiratesIdBackAdd).setImageResource(R.drawable.vector_delete)
                }
                2005 -> {
                    driver?.licenseImageId = pair.second.id
                    requireView().findViewById<ImageView>(R.id.ivDriverLicense).setImage(pair.second.fileUrl)
                    requireView().findViewById<ImageView>(R.id.ivDriverLicenseAdd).setImageResource(R.drawable.vector_delete)
                }
                else -> {
                    driver?.imageId = pair.second.id
                    requireView().findViewById<ImageView>(R.id.ivYourPhoto).setImage(pair.second.fileUrl)
                    requireView().findViewById<ImageView>(R.id.ivYourPhotoAdd).setImageResource(R.drawable.vector_delete)
                }
            }
        }
        // Only the preview image changes here; ids and add/delete icons were already set by
        // setDriverData when it asked for the load. Code 2006 reaches the photo view through the
        // else branch.
        mViewModel.imageLoadEvent.observe(this) { pair ->
            when (pair.first) {
                2002 -> requireView().findViewById<ImageView>(R.id.ivEmiratesIdFront)
                    .setImage(pair.second)
                2003 -> requireView().findViewById<ImageView>(R.id.ivEmiratesIdBack)
                    .setImage(pair.second)
                2005 -> requireView().findViewById<ImageView>(R.id.ivDriverLicense)
                    .setImage(pair.second)
                else -> requireView().findViewById<ImageView>(R.id.ivYourPhoto)
                    .setImage(pair.second)
            }
        }
        // On a successful save, a message is shown, the keyboard is hidden if a view has focus,
        // and the host activity finishes with RESULT_OK so its caller can refresh.
        mViewModel.driverSaveEvent.observe(this) {
            showMessage("Successfully updated")
            if (activity?.currentFocus != null) ViewHelper.hideKeyboard(activity?.currentFocus!!)
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /**
     * Inside with(driver), `this` is the possibly null driver, hence the safe calls throughout.
     */
    private fun setDriverData() = with(driver) {
        requireView().findViewById<TextInputEditText>(R.id.etFirstName).setText(this?.firstName.toString())
        requireView().findViewById<TextInputEditText>(R.id.etLastName).setText(this?.lastName.toString())
        this?.phone?.let {
            requireView().findViewById<TextInputEditText>(R.id.etPhoneNumber).setText(it.toString())
        }
        requireView().findViewById<TextInputEditText>(R.id.etEmail).setText(this?.email.toString())
        this?.languages?.let {
            if (it.isNotEmpty())
                requireView().findViewById<TextInputEditText>(R.id.etSpokenLanguage).setText(it.joinToString(", "))
        }
        this?.birthDate?.let {
            requireView().findViewById<TextInputEditText>(R.id.etDateAndBirth).setText(TimeUtils.dateFormat(it))
        }

        // The country is shown read-only; disabling the field keeps the user from editing it.
        requireView().findViewById<TextInputEditText>(R.id.etCountry).setText(this?.countryName)
        requireView().findViewById<TextInputEditText>(R.id.etCountry).isEnabled = false

        // The grey avatar is used when there is no photo URL.
        requireView().findViewById<ImageView>(R.id.ivYourPhoto).setImage(this?.photo, R.drawable.vector_avatar_grey)
        this?.photo?.let {
            requireView().findViewById<ImageView>(R.id.ivYourPhotoAdd).setImageResource(R.drawable.vector_delete)
        }
        // The Emirates ID cards are hidden unless the stored country short name equals "ae",
        // ignoring case. Nothing here shows them again.
        if (!PreferenceUtils.getCountryShortName().equals("ae", true)) {
            requireView().findViewById<CardView>(R.id.cvEmiratesFront).hide()
            requireView().findViewById<CardView>(R.id.cvEmiratesBack).hide()
        }

        // These four references are kept in fields. Their names fill the text fields only when
        // present, so empty vehicle data leaves the layout's text untouched.
        makeItem = this?.vehicle?.make
        modelItem = this?.vehicle?.model
        bodyTypeItem = this?.vehicle?.bodyType
        colorItem = this?.vehicle?.color
        makeItem?.name?.let { requireView().findViewById<TextInputEditText>(R.id.etMake).setText(it) }
        modelItem?.name?.let { requireView().findViewById<TextInputEditText>(R.id.etModel).setText(it) }
        bodyTypeItem?.name?.let { requireView().findViewById<TextInputEditText>(R.id.etBodyType).setText(it) }
        colorItem?.name?.let { requireView().findViewById<TextInputEditText>(R.id.etColor).setText(it) }
        this?.vehicle?.regYear?.let { requireView().findViewById<TextInputEditText>(R.id.etRegisterYear).setText(it.toString()) }
        this?.vehicle?.cargoCapacity?.let {
            requireView().findViewById<TextInputEditText>(R.id.etWeightCapacity).setText(it)
        }
        this?.vehicle?.plateNumber?.let { requireView().findViewById<TextInputEditText>(R.id.etRegistrationNumber).setText(it) }

        // Each stored document id asks the view model to load its image under the slot's code, and
        // the result comes back through imageLoadEvent. The delete icon is set at once, without
        // waiting for the image.
        this?.emiratesIdFrontId?.let {
            mViewModel.imageLoad(it, 2002)
            requireView().findViewById<ImageView>(R.id.ivEmiratesIdFrontAdd).setImageResource(R.drawable.vector_delete)
        }
        this?.emiratesIdBackId?.let {
            mViewModel.imageLoad(it, 2003)
            requireView().findViewById<ImageView>(R.id.ivEmiratesIdBackAdd).setImageResource(R.drawable.vector_delete)
        }
        this?.licenseImageId?.let {
            mViewModel.imageLoad(it, 2005)
            requireView().findViewById<ImageView>(R.id.ivDriverLicenseAdd).setImageResource(R.drawable.vector_delete)
        }
        // Code 2006 is the photo slot; imageLoadEvent sends it to ivYourPhoto through its else
        // branch.
        this?.imageId?.let {
            mViewModel.imageLoad(it, 2006)
            requireView().findViewById<ImageView>(R.id.ivYourPhotoAdd).setImageResource(R.drawable.vector_delete)
        }
    }

    /**
     * Each add button toggles on its slot's id. If an id is set, it is nulled on `driver` and the
     * placeholder is restored. Otherwise the source chooser opens with that slot's code. A cleared
     * id exists only in `driver` until saveDriver is called with it.
     */
    private fun initClicks() {
        requireView().findViewById<TextInputEditText>(R.id.etDateAndBirth).setOnClickListener {
            showBirthdayDialog()
        }

        requireView().findViewById<ImageView>(R.id.ivEmiratesIdFrontAdd).setOnClickListener {
            if (driver?.emiratesIdFrontId != null) {
                driver?.emiratesIdFrontId = null
                requireView().findViewById<ImageView>(R.id.ivEmiratesIdFrontAdd).setImageResource(R.drawable.ic_add)
                requireView().findViewById<ImageView>(R.id.ivEmiratesIdFront).setImageResource(R.drawable.vector_front_empty_card)
            } else
                showImgUploadDialog(2002)
        }
        requireView().findViewById<ImageView>(R.id.ivEmiratesIdBackAdd).setOnClickListener {
            if (driver?.emiratesIdBackId != null) {
                driver?.emiratesIdBackId = null
                requireView().findViewById<ImageView>(R.id.ivEmiratesIdBackAdd).setImageResource(R.drawable.ic_add)
                requireView().findViewById<ImageView>(R.id.ivEmiratesIdBack).setImageResource(R.drawable.vector_back_card)
            } else
                showImgUploadDialog(2003)
        }
        requireView().findViewById<ImageView>(R.id.ivDriverLicenseAdd).setOnClickListener {
            if (driver?.licenseImageId != null) {
                driver?.licenseImageId = null
                requireView().findViewById<ImageView>(R.id.ivDriverLicenseAdd).setImageResource(R.drawable.ic_add)
                requireView().findViewById<ImageView>(R.id.ivDriverLicense).setImageResource(R.drawable.vector_front_empty_card)
            } else
                showImgUploadDialog(2005)
        }
        requireView().findViewById<ImageView>(R.id.ivYourPhotoAdd).setOnClickListener {
            if (driver?.imageId != null) {
                driver?.imageId = null
                requireView().findViewById<ImageView>(R.id.ivYourPhotoAdd).setImageResource(R.drawable.ic_add)
                requireView().findViewById<ImageView>(R.id.ivYourPhoto).setImage(null, R.drawable.vector_avatar_grey)
            } else
                showImgUploadDialog(2006)
        }
        // The local val takes a non-null snapshot of the field. isValidDriver copies the edited
        // text into that same object before saveDriver receives it.
        requireView().findViewById<CardView>(R.id.cvUpdate).setOnClickListener {
            val driver = driver ?: return@setOnClickListener
            if (isValidDriver()) mViewModel.saveDriver(driver)
        }
    }

    /**
     * Every check runs even after an earlier one fails, so each bad field gets its own error. The
     * last failing field's requestFocus wins. The field text is written into `driver` whatever the
     * result.
     */
    private fun isValidDriver(): Boolean {
        var valid = true

        val firstNameText = requireView().findViewById<TextInputEditText>(R.id.etFirstName)

        if (firstNameText.text.toString().trim().isEmpty()) {
            valid = false
            firstNameText.error = getString(R.string.validation_first_name)
            firstNameText.requestFocus()
        } else {
            firstNameText.error = null
        }
        driver?.firstName = firstNameText.text.toString()

        val lastName = requireView().findViewById<TextInputEditText>(R.id.etLastName)

        if (lastName.text.toString().trim().isEmpty()) {
            valid = false
            lastName.error = getString(R.string.validation_last_name)
            lastName.requestFocus()
        } else {
            lastName.error = null
        }
        driver?.lastName = lastName.text.toString()

        //phone number
        val phone = requireView().findViewById<TextInputEditText>(R.id.etPhoneNumber)

        if (phone.text.toString().trim().isEmpty()) {
            valid = false
            phone.error = getString(R.string.min_phone_length)
            phone.requestFocus()
        } else {
            phone.error = null
        }
        driver?.phone = phone.text.toString()

        //email
        val email = requireView().findViewById<TextInputEditText>(R.id.etEmail)

        if (email.text.toString().trim().isEmpty()) {
            valid = false
            email.error = getString(R.string.validation_email_address)
            email.requestFocus()
        } else {
            email.error = null
        }
        if (TextUtils.isEmpty(email.text) || !Patterns.EMAIL_ADDRESS.matcher(email.text)
                .matches()
        ) {
            valid = false
            email.error = getString(R.string.invalid_email_addres)
            email.requestFocus()
        } else {
            email.error = null
        }
        driver?.email = email.text.toString()
        // The scroll is posted so it runs after the pending error and focus changes have been laid
        // out.
        if (!valid)
            requireView().findViewById<NestedScrollView>(R.id.scrollView)
                .post {
                    requireView().findViewById<NestedScrollView>(
                        R.id.scrollView).fullScroll(View.FOCUS_UP)
                }
        // Languages are split on commas and trimmed. For example, "English, Arabic" becomes
        // ["English", "Arabic"]. This field is not validated.
        if (driver != null) {
            val spokenLanguage =
                requireView().findViewById<TextInputEditText>(R.id.etSpokenLanguage)
            driver?.languages = spokenLanguage.text.toString().split(",").map { it.trim() }
        }
        return valid
    }

    /**
     * birthDateCal is created once and then reused. On API 21 and up, this reopens the
     * picker on the last chosen date.
     */
    private fun showBirthdayDialog() {
        if (birthDateCal == null) {
            birthDateCal = GregorianCalendar()
        }
        // Below API 21, each confirm builds a new calendar from the inflated picker's values.
        // autoDismiss(false) means the dialog closes only through the explicit dismiss calls in
        // the two callbacks.
        if (Build.VERSION.SDK_INT < 21) {
            val dialogView: View = layoutInflater.inflate(R.layout.date_view, null)
            val picker = dialogView.findViewById<DatePicker>(R.id.date_picker)
            // Setting maxDate to now rules out future birth dates; the API 21+ path does the same.
            picker.maxDate = System.currentTimeMillis()
            datePickerDialog = MaterialDialog.Builder(requireContext())
                .title(getString(R.string.date_of_birth))
                .customView(dialogView, false)
                .onPositive { dialog: MaterialDialog, _: DialogAction? ->
                    birthDateCal = GregorianCalendar()
                    birthDateCal!![Calendar.YEAR] = picker.year
                    birthDateCal!!.set(Calendar.MONTH, picker.month)
                    birthDateCal!!.set(Calendar.DAY_OF_MONTH, picker.dayOfMonth)
                    driver?.birthDate = birthDateCal?.time
                    requireView().findViewById<TextInputEditText>(R.id.etDateAndBirth).setText(TimeUtils.dateFormat(birthDateCal?.time))
                    dialog.dismiss()
                }
                .onNegative { dialog: MaterialDialog, _: DialogAction? -> dialog.dismiss() }
                .autoDismiss(false)
                .positiveText(R.string.done)
                .negativeText(android.R.string.cancel)
                .build()
            datePickerDialog?.show()
        } else {
            // The listener is left empty because the positive button's click handler is replaced
            // below and does the real work.
            val dateSetListener = DatePickerDialog.OnDateSetListener { _, _, _, _ -> }
            // The picker opens on the calendar's current values. That is today on first use and
            // the last confirmed date after that, because birthDateCal is reused.
            val year = birthDateCal!!.get(Calendar.YEAR)
            val month = birthDateCal!!.get(Calendar.MONTH)
            val dayOfMonth = birthDateCal!!.get(Calendar.DAY_OF_MONTH)
            val previouslySelectedDate = DatePickerDialog(
                requireActivity(),
                R.style.MyDatePickerDialogTheme,
                dateSetListener,
                year,
                month,
                dayOfMonth
            )
            previouslySelectedDate.datePicker.maxDate = System.currentTimeMillis()

            // AlertDialog buttons exist only after show(), so the styling and the listener
            // override come after it.
            previouslySelectedDate.show()
            previouslySelectedDate.getButton(DialogInterface.BUTTON_POSITIVE)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.transparent
                    )
                )
            previouslySelectedDate.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.main_bg
                    )
                )

            previouslySelectedDate.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.transparent
                    )
                )
            previouslySelectedDate.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.main_bg
                    )
                )
            // The positive button's click listener is replaced, so the dialog no longer closes by
            // itself and must be dismissed explicitly. The picker's month is zero-based, which
            // matches Calendar.MONTH.
            val button = previouslySelectedDate.getButton(DialogInterface.BUTTON_POSITIVE)
            button.setOnClickListener {
                birthDateCal!!.set(Calendar.YEAR, previouslySelectedDate.datePicker.year)
                birthDateCal!!.set(Calendar.MONTH, previouslySelectedDate.datePicker.month)
                birthDateCal!!.set(
                    Calendar.DAY_OF_MONTH,
                    previouslySelectedDate.datePicker.dayOfMonth
                )
                driver?.birthDate = birthDateCal?.time
                requireView().findViewById<TextInputEditText>(R.id.etDateAndBirth).setText(TimeUtils.dateFormat(birthDateCal?.time))
                previouslySelectedDate.dismiss()
            }
        }
    }

    /**
     * List index 0 opens the gallery and any other index opens the camera. The slot's request code
     * is passed on so the result returns to the same slot.
     */
    private fun showImgUploadDialog(reqCode: Int) {
        activity?.apply {
            showAlert {
                setTitle(R.string.message_select_or_take)
                setCancelable(true)
                setItems(R.array.entryvalues_choose_image)
                { _, i ->
                    when (i) {
                        0 -> {
                            startGalleryActivity(reqCode)
                        }
                        else -> {
                            takePhoto(reqCode)
                        }
                    }
                }
            }
        }
    }

    /**
     * Both branches differ only in how the output Uri is made. It is stored before launching so
     * onActivityResult can use it when the camera returns no data.
     */
    internal fun takePhoto(reqCode: Int) {
        // Determine Uri of camera image to  save.
        if (Build.VERSION.SDK_INT >= 24) {
            m_imgUri = ApiUtils.createImageUri(requireActivity())
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri)
            startActivityForResult(intent, reqCode)
        } else {
            m_imgUri = ApiUtils.getImageUri()
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri)
            startActivityForResult(intent, reqCode)
        }
    }

    internal fun startGalleryActivity(reqCode: Int) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= 19) {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
        } else {
            // For previous versions
            intent.action = Intent.ACTION_GET_CONTENT
        }
        intent.type = "image/*"
        startActivityForResult(intent, reqCode)
    }

    /**
     * A null path shows a toast and uploads nothing. Otherwise, the file is passed through
     * ImageUtils.convertToBitmap2 with 750 and 1000, and the result is handed to uploadFile under
     * the same slot code.
     */
    private fun beginUpload(filePath: String?, reqCode: Int) {
        if (filePath == null) {
            ToastUtils.show(
                activity,
                resources.getString(R.string.toast_filepath_problem)
            )
            return
        }
        val photoFile = ImageUtils.convertToBitmap2(File(filePath), 750, 1000)
        mViewModel.uploadFile(photoFile, reqCode)
    }

    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // && binds tighter than ||, so this returns when the code is not one of the four slots or
        // the result is not RESULT_OK. For example, (2005, RESULT_CANCELED) returns here, and
        // (2006, RESULT_OK) continues.
        if (reqCode != 2003 &&
            reqCode != 2002 &&
            reqCode != 2005 &&
            reqCode != 2006 ||
            resultCode != Activity.RESULT_OK
        ) {
            return
        }


        var fileUri: Uri? = null


        // Sources are tried in this order: a returned Uri (gallery), then a "data" bitmap extra
        // written to a file, then the camera output Uri stored in takePhoto.
        if (data?.data != null) {
            fileUri = data.data
        } else if (data?.extras != null && data.extras!!.containsKey("data")) {

            val bitmap = data.extras!!["data"] as Bitmap?
            val file = FileUtils.bitmapToFile(activity, bitmap!!)


            if (file != null) {
                fileUri = Uri.fromFile(file)
            }
        } else {
            fileUri = m_imgUri
        }

        if (fileUri != null) {
            try {
                // If no path can be resolved from the Uri, a local copy of the content is made and
                // its absolute path is used instead.
                var filePath = FileUtils.getPathNew(fileUri)

                if (filePath == null) {
                    filePath =
                        FileUtils.getLocalCopyOfFile(fileUri, requireContext()).absolutePath
                }
                beginUpload(filePath, reqCode)
            } catch (e: URISyntaxException) {
                ToastUtils.show(
                    activity,
                    getString(R.string.get_file_error)
                )
                Timber.e(e, "Unable to upload file from the given uri")
            }
        }
    }
}
