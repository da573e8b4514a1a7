/*
 * Shows the settings screen, where notification switches and a language radio group are bound to
 * values stored in PreferenceUtils. initUI posts a dashboard event, refreshes the options menu,
 * then wires the switches and the language buttons. The sound, vibration and offline switches
 * write their preference at once. The SMS switch goes through a ChangeSmsStatusTask and is stored
 * only when the task reports success. Picking a language opens a confirm dialog, and OK saves the
 * locale, applies it to resources and restarts WelcomeActivity in a fresh task.
 */
package com.miretor.wingdriver.ui.settings

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.client.RequestException
import com.miretor.wingdriver.ui.DialogFragmentActivity
import com.miretor.wingdriver.ui.WelcomeActivity
import com.miretor.wingdriver.ui.base.BaseViewModelFactory
import com.miretor.wingdriver.ui.base.v2.BaseMvvmFragment
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent
import com.miretor.wingdriver.ui.settings.vm.SettingsFragmentViewModel
import com.miretor.wingdriver.ui.user.ChangeSmsStatusTask
import com.miretor.wingdriver.utility.ApiUtils
import com.miretor.wingdriver.utility.PreferenceUtils
import com.miretor.wingdriver.utility.ToastUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.Locale

/**
 * The layout id can be passed in so the same logic can run on another layout with the same view
 * ids; getInstance uses the default fragment_settings.
 */
class SettingsNewFragment(private val fragmentLayoutId: Int = R.layout.fragment_settings) :
    BaseMvvmFragment() {

    override fun getLayoutId(): Int = fragmentLayoutId
    override fun getMViewModel(): SettingsFragmentViewModel {
        // ViewModelProviders runs the factory lambda only when this fragment's store has no
        // SettingsFragmentViewModel yet, so the instance survives configuration changes.
        return ViewModelProviders.of(this, BaseViewModelFactory {
            SettingsFragmentViewModel()
        }).get(SettingsFragmentViewModel::class.java)
    }

    /**
     * Cloning the inflater with a DarkBlueTheme wrapper makes every view the base class inflates
     * take that theme, whatever the host activity's theme is.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contextThemeWrapper: Context =
            ContextThemeWrapper(activity, R.style.DarkBlueTheme)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return super.onCreateView(localInflater, container, savedInstanceState)
    }

    companion object {
        @JvmField
        val TAG: String = SettingsNewFragment::class.java.simpleName

        @JvmStatic
        fun getInstance(): Fragment {
            return SettingsNewFragment()
        }
    }

    override fun initUI() {
        EventBus.getDefault().post(BottomDashboardEvent(false))
        // Makes the host activity rebuild its options menu for this screen.
        activity?.invalidateOptionsMenu()
        initNotification()
        initLanguages()
    }

    private fun initLanguages() {
        // The Uzbekistan marketplace shows Russian and Uzbek and hides Arabic, Hindi and Urdu;
        // other marketplaces show all of these except Uzbek. English and Turkish visibility is not
        // touched here.
        if (ApiUtils.isUzbekistanMarketplace()) {
            requireView().findViewById<RadioButton>(R.id.rb_arbic).hide()
            requireView().findViewById<RadioButton>(R.id.rb_hindi).hide()
            requireView().findViewById<RadioButton>(R.id.rb_urdu).hide()
            requireView().findViewById<RadioButton>(R.id.rb_russkiy).show()
            requireView().findViewById<RadioButton>(R.id.rb_uzbek).show()
        } else {
            requireView().findViewById<RadioButton>(R.id.rb_arbic).show()
            requireView().findViewById<RadioButton>(R.id.rb_hindi).show()
            requireView().findViewById<RadioButton>(R.id.rb_urdu).show()
            requireView().findViewById<RadioButton>(R.id.rb_russkiy).show()
            requireView().findViewById<RadioButton>(R.id.rb_uzbek).hide()
        }

        // The stored locale is checked before the listeners below are attached, so this
        // programmatic check does not open the confirm dialog. For example, a stored "ru" checks
        // rb_russkiy, while "uz" or any unlisted code ends in the else branch.
        when (PreferenceUtils.getLocale()) {
            "ar" -> requireView().findViewById<RadioButton>(R.id.rb_arbic).isChecked = true
            "en" -> requireView().findViewById<RadioButton>(R.id.rb_english).isChecked = true
            "hi" -> requireView().findViewById<RadioButton>(R.id.rb_hindi).isChecked = true
            "ru" -> requireView().findViewById<RadioButton>(R.id.rb_russkiy).isChecked = true
            "ur" -> requireView().findViewById<RadioButton>(R.id.rb_urdu).isChecked = true
            "tr" -> requireView().findViewById<RadioButton>(R.id.rb_turkey).isChecked = true
            // Any other or missing locale falls back to Uzbek
            else -> requireView().findViewById<RadioButton>(R.id.rb_uzbek).isChecked = true
        }
        val radioGroup =
            requireView().findViewById<RadioGroup>(R.id.radioGroupLanguage)// Language Radio Group id
        // Holds the id checked on entry, so Cancel can restore the radio group to the locale that
        // is actually in use.
        val currentLocaleCheckedId = radioGroup.checkedRadioButtonId
        val dialog = Dialog(requireContext())
        // The dialog is 90% of the screen width, for example 1080 px gives 972 px. The height
        // wraps its content.
        val width = getContext()?.getResources()?.getDisplayMetrics()?.widthPixels
        dialog.window?.setLayout((width!! * .90).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        // Touching outside the dialog does not dismiss it, so the user must choose Cancel or OK
        // and the radio state is settled either way.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_new_corner_dialog)

        dialog.findViewById<View>(R.id.tvCancel).setOnClickListener {
            requireView().findViewById<RadioGroup>(R.id.radioGroupLanguage).check(currentLocaleCheckedId)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.tvOk).setOnClickListener {
            val selectedLang = requireView().findViewById<RadioGroup>(R.id.radioGroupLanguage)
            // Maps the checked button to a locale code and a language label. The else branch
            // covers rb_uzbek and any other id, giving "uz". saveLanguage runs after
            // changeLanguage returns, within the same click handler.
            when (selectedLang.checkedRadioButtonId) {
                R.id.rb_arbic -> {
                    changeLanguage("ar")
                    PreferenceUtils.saveLanguage(getString(R.string.language_ar))
                }
                R.id.rb_english -> {
                    changeLanguage("en")
                    PreferenceUtils.saveLanguage(getString(R.string.language_en))
                }
                R.id.rb_hindi -> {
                    changeLanguage("hi")
                    PreferenceUtils.saveLanguage(getString(R.string.language_hi))
                }
                R.id.rb_russkiy -> {
                    changeLanguage("ru")
                    PreferenceUtils.saveLanguage(getString(R.string.language_ru))
                }
                R.id.rb_turkey -> {
                    changeLanguage("tr")
                    PreferenceUtils.saveLanguage(getString(R.string.language_tr))
                }
                R.id.rb_urdu -> {
                    changeLanguage("ur")
                    PreferenceUtils.saveLanguage(getString(R.string.language_ur))
                }
                else -> {
                    changeLanguage("uz")
                    PreferenceUtils.saveLanguage(getString(R.string.language_uz))
                }
            }
            dialog.dismiss()
        }

        // One listener serves all seven buttons. It reacts only to a button becoming checked,
        // because the RadioGroup also calls it with false for the button it unchecks.
        val listener: CompoundButton.OnCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    dialog.show()
            }
        requireView().findViewById<RadioButton>(R.id.rb_english).setOnCheckedChangeListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_arbic).setOnCheckedChangeListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_hindi).setOnCheckedChangeListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_urdu).setOnCheckedChangeListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_russkiy).setOnCheckedChangeListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_uzbek).setOnCheckedChangeListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_turkey).setOnCheckedChangeListener(listener)
    }

    /**
     * The locale is saved first because goToUploadPage reads it back from PreferenceUtils.
     */
    private fun changeLanguage(selectLocale: String) {
        PreferenceUtils.saveLocale(selectLocale)
        goToUploadPage()
    }

    /**
     * Finishes the current activity and sets the default Locale and the resources configuration
     * from the stored code. For example, "ru" gives Locale("ru"). It then starts WelcomeActivity
     * with action "action.home" and NEW_TASK|CLEAR_TASK, so the old back stack is cleared and the
     * screens are rebuilt in the new language.
     */
    fun goToUploadPage() {
        activity?.finish()
        val intent = Intent(activity, WelcomeActivity::class.java)
        val locale = Locale(PreferenceUtils.getLocale())
        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        intent.action = "action.home"
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Initial values are set before the listeners are attached, so loading the screen neither
     * writes preferences nor starts an SMS request.
     */
    private fun initNotification() {
        requireView().findViewById<Switch>(R.id.swNewAlertSound).isChecked = PreferenceUtils.isEnabledSound()
        requireView().findViewById<Switch>(R.id.swNewAlertVibration).isChecked =
            PreferenceUtils.isEnabledVibration()
        requireView().findViewById<Switch>(R.id.swSmsNotification).isChecked = PreferenceUtils.isSMSReceive()
        requireView().findViewById<Switch>(R.id.swOffline).isChecked = PreferenceUtils.isOffline()

        requireView().findViewById<Switch>(R.id.swNewAlertVibration).setOnCheckedChangeListener { _, b ->
            PreferenceUtils.setEnabledVibration(b)
        }
        requireView().findViewById<Switch>(R.id.swNewAlertSound).setOnCheckedChangeListener { _, b ->
            PreferenceUtils.setEnabledSound(b)
        }
        // The SMS preference is not written here; updateSmsStatus stores it only after the server
        // accepts the change.
        requireView().findViewById<Switch>(R.id.swSmsNotification).setOnCheckedChangeListener { _, b ->
            updateSmsStatus(b)
        }
        requireView().findViewById<Switch>(R.id.swOffline).setOnCheckedChangeListener { _, b ->
            PreferenceUtils.saveOffline(b)
        }
    }

    /**
     * Anonymous subclass of ChangeSmsStatusTask that keeps the base behaviour through the super
     * calls and adds preference and toast handling.
     */
    private fun updateSmsStatus(status: Boolean) {
        val task: ChangeSmsStatusTask =
            object : ChangeSmsStatusTask(activity, userService, status) {
                // On true, the requested status is persisted. On false, an error toast is shown
                // and the stored SMS preference keeps its previous value.
                override fun onSuccess(b: Boolean?) {
                    super.onSuccess(b)
                    if (b!!) {
                        PreferenceUtils.setSMSReceive(status)
                    } else {
                        ToastUtils.show(activity, R.string.error)
                    }
                }

                // A RequestException with status 401 shows the already-logged dialog when the host
                // is a DialogFragmentActivity, and otherwise finishes the activity. Other request
                // errors toast the exception message, an IOException shows the no-internet
                // message, and anything else shows the generic error.
                override fun onException(e: Exception) {
                    super.onException(e)
                    if (e is RequestException) {
                        if (e.status == 401) {
                            if (activity is DialogFragmentActivity) {
                                (activity as DialogFragmentActivity).showYouAlreadyLoggedDialog(activity)
                            } else {
                                (activity)!!.finish()
                            }
                        } else {
                            ToastUtils.show(activity, e.message)
                        }
                    } else if (e is IOException) {
                        // handle network error
                        ToastUtils.show(activity, R.string.no_internet_con)
                    } else {
                        //  handle unknown error
                        ToastUtils.show(activity, R.string.error)
                    }
                }
            }
        // Starts the request; the result arrives through onSuccess or onException above.
        task.update()
    }
}
