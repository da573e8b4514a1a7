/*
 * Collects a new driver's personal details as one step of the registration wizard and writes them
 * into the shared Driver before calling done(). When the view is created, MyTask fetches the
 * marketplace list off the main thread, then fills the country spinner; picking a country sets
 * placeItem and a default phone code. The birthday dialog, the CountryListActivity result and the
 * gender spinner each update fields that the Save handler later reads. Save runs its checks in a
 * fixed order, and only when all pass does it copy the form into driver, save the marketplace id
 * and country short name to preferences, and finish the step.
 */
package com.miretor.wingdriver.accounts.registration;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.CountryItem;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.Language;
import com.miretor.wingdriver.data.MarketPlaceItem;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.Vehicle;
import com.miretor.wingdriver.ui.CountryListActivity;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.PasswordValidator;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.TimeUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.wizard.ContextVariable;
import com.miretor.wingdriver.utility.wizard.WizardStep;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class PersonalStep extends WizardStep implements View.OnClickListener {
    /**
     * Holds the last picked birth date; on the platform DatePickerDialog path it is reused, so
     * reopening the picker starts at the previous choice.
     */
    private GregorianCalendar birthDateCal;
    private MaterialDialog datePickerDialog;
    /**
     * Holds the selected gender label; the spinner's first entry is the "gender" prompt itself,
     * and Save treats that value as no choice.
     */
    private String gender = "";
    private MaterialEditText etFirstName, etLastName, etPhoneCode, etPhone, etEmail, etPassword;
    private EditText etOther;
    private TextView tvDateTime, genderTitle, countryTitle;
    private Spinner genderList, countryList;
    private AppCompatCheckBox chbArabic, chbEnglish, chbOther;
    private Button btnSave;
    private RelativeLayout layoutBirthDay;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_step_view, container, false);
    }

    /**
     * Shared with the other wizard steps; when none is provided, onViewCreated creates one with an
     * empty Vehicle.
     */
    @ContextVariable private Driver driver;

    /**
     * Indexed in the same order as the country spinner's items, so a spinner position maps
     * directly to an entry here.
     */
    private ArrayList<MarketPlaceItem> marketPlaceItems;

    /**
     * Stays null until the country spinner reports a selection; Save refuses to continue while it
     * is null.
     */
    private MarketPlaceItem placeItem;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (driver == null) {
            driver = new Driver();

            driver.setVehicle(new Vehicle());
        }
        // Starts the background marketplace load; the spinner is filled only in onPostExecute,
        // once the views below have been bound.
        new MyTask().execute();
        etFirstName = view.findViewById(R.id.et_first_name);
        etLastName = view.findViewById(R.id.et_last_name);
        countryTitle = view.findViewById(R.id.countryTitle);
        countryList = view.findViewById(R.id.countryList);
        etPhoneCode = view.findViewById(R.id.etPhoneCode);
        etPhone = view.findViewById(R.id.et_phone);
        etEmail = view.findViewById(R.id.et_email);
        etPassword = view.findViewById(R.id.et_password);
        genderTitle = view.findViewById(R.id.genderTitle);
        genderList = view.findViewById(R.id.genderList);
        layoutBirthDay = view.findViewById(R.id.layoutBirthday);
        tvDateTime = view.findViewById(R.id.tv_date_time);
        chbArabic = view.findViewById(R.id.chbArabic);
        chbEnglish = view.findViewById(R.id.chbEnglish);
        chbOther = view.findViewById(R.id.chbOther);
        etOther = view.findViewById(R.id.et_other);
        btnSave = view.findViewById(R.id.btnSave);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",
                etFirstName, etLastName,countryTitle, etPhoneCode, etPhone, etEmail,
                genderTitle, tvDateTime, etOther);
        marketPlaceItems = new ArrayList<>();
        btnSave.setOnClickListener(this);
        layoutBirthDay.setOnClickListener(this);
        // Restores the date text when the driver already carries a birth date, for example after
        // navigating back to this step.
        if (driver.getBirthDate() != null) {
            tvDateTime.setText(TimeUtils.dateFormat(driver.getBirthDate()));
        }
        // Clearing the text when Other is unchecked keeps stale input out of the language list
        // that Save builds.
        chbOther.setOnCheckedChangeListener((buttonView, isChecked) -> {
            etOther.setEnabled(isChecked);
            if (!isChecked) {
                etOther.setText("");
            }
        });
        // Request code 8 is matched in onActivityResult to read the chosen country's phone code.
        etPhoneCode.setOnClickListener(view1 -> startActivityForResult(new Intent(getActivity(), CountryListActivity.class), 8));
        setGenderItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            // The picked country arrives as a Serializable extra under "countryItem"; only its
            // phone code is used.
            CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
            if (countryItem != null) {
                etPhoneCode.setText(countryItem.getPhoneCode());
            }
        }
    }

    /**
     * Builds a three-entry spinner of prompt, male and female; position 0 is the prompt, so the
     * initial state counts as no gender chosen.
     */
    private void setGenderItems() {
        gender = getString(R.string.gender);
        List<String> genderRoleValues = new ArrayList<>();
        genderRoleValues.add(getString(R.string.gender));
        genderRoleValues.add(getString(R.string.male));
        genderRoleValues.add(getString(R.string.female));
        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, genderRoleValues);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderList.setAdapter(spinnerArrayAdapter);
        genderList.setSelection(0);
        genderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                gender = genderList.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                gender = getString(R.string.gender);
            }
        });
    }

    /**
     * Returns false for null or empty text; otherwise the whole string must match the platform
     * EMAIL_ADDRESS pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onClick(View v) {
        // Save checks stop at the first failure and show its message; only the final branch
        // changes driver.
        switch (v.getId()) {
            case R.id.btnSave:
                if (TextUtils.isEmpty(etFirstName.getText())) {
                    ToastUtils.show(getActivity(), R.string.validation_first_name);
                } else if (TextUtils.isEmpty(etLastName.getText())) {
                    ToastUtils.show(getActivity(), R.string.validation_last_name);
                } else if (placeItem == null) {
                    ToastUtils.show(getActivity(), R.string.select_country_length);
                    if (marketPlaceItems == null || marketPlaceItems.isEmpty()) {
                        new MyTask().execute();
                    }
                } else if (TextUtils.isEmpty(etPhone.getText())) {
                    ToastUtils.show(getActivity(), R.string.min_phone_length);
                } else if (TextUtils.isEmpty(etEmail.getText())) {
                    ToastUtils.show(getActivity(), R.string.validation_email_address);
                } else if (!isValidEmail(etEmail.getText().toString().trim())) {
                    ToastUtils.show(getActivity(), R.string.invalid_email_addres);
                } else if (etPassword.getText().toString().length() < 6) {
                    ToastUtils.show(getActivity(), R.string.min_pwd_length);
                } else if (getString(R.string.gender).equals(gender)) {
                    ToastUtils.show(getActivity(), R.string.pls_choose_gender);
                } else if (!chbArabic.isChecked() && !chbEnglish.isChecked() && !chbOther.isChecked()) {
                    ToastUtils.show(getActivity(), R.string.pls_choose_language);
                } else if (driver.getBirthDate() == null) {
                    ToastUtils.show(getActivity(), R.string.pls_enter_birthday);
                } else if (chbOther.isChecked() && TextUtils.isEmpty(etOther.getText())) {
                    ToastUtils.show(getActivity(), R.string.pls_set_language);
                } else {
                    // Languages are added in a fixed order of Arabic, English, then the free text
                    // from the Other field.
                    List<String> languages = new ArrayList<>();
                    if (chbArabic.isChecked()) {
                        languages.add(Language.ARABIC.getValue());
                    }
                    if (chbEnglish.isChecked()) {
                        languages.add(Language.ENGLISH.getValue());
                    }
                    if (chbOther.isChecked()) {
                        languages.add(etOther.getText().toString());
                    }
                    driver.setLanguages(languages);
                    driver.setFirstName(etFirstName.getText().toString());
                    driver.setLastName(etLastName.getText().toString());
                    driver.setEmail(etEmail.getText().toString());
                    // The email doubles as the login name.
                    driver.setLogin(etEmail.getText().toString());
                    // Any "+" the user typed in the code is removed and exactly one is added in
                    // front; code "+971" with phone " 501234567 " gives "+971501234567", since
                    // only the phone part is trimmed.
                    driver.setPhone("+" + etPhoneCode.getText().toString().replaceAll("\\+","") + etPhone.getText().toString().trim());
                    driver.setPassword(etPassword.getText().toString());
                    // Any gender value that is not the male label, ignoring case, is stored as not
                    // male.
                    driver.setMale(getString(R.string.male).equalsIgnoreCase(gender));

                    // Saves the chosen marketplace and country for later use; the country short
                    // name is also what preselects the spinner the next time it is filled.
                    PreferenceUtils.setMarketPlaceId(placeItem.getMarketPlaceId());
                    if (placeItem != null && placeItem.getCountry() != null) {
                        PreferenceUtils.setCountryShortName(placeItem.getCountry().getShortName());
                    }



                    ApiUtils.hideKeyboard(etFirstName);
                    ApiUtils.hideKeyboard(etLastName);
                    done();
                }
                break;
            case R.id.layoutBirthday:
                showBirthdayDialog();
                break;
        }
    }


    /**
     * Opens one of two date pickers depending on the API level; both cap the date at the present
     * moment and write the pick into driver and tvDateTime only when the positive button is
     * pressed.
     */
    private void showBirthdayDialog() {
        if (birthDateCal == null)  {
            birthDateCal = new GregorianCalendar();
        }
        // Before Lollipop a DatePicker is embedded in a MaterialDialog; autoDismiss(false) means
        // each button must dismiss the dialog itself.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final View dialogView = getLayoutInflater().inflate(R.layout.date_view, null);
            final DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
            datePicker.setMaxDate(System.currentTimeMillis());

            datePickerDialog = new MaterialDialog.Builder(Objects.requireNonNull(getContext()))
                    .title(getString(R.string.date_of_birth))
                    .customView(dialogView, false)
                    .onPositive((dialog, which) -> {
                        // A fresh calendar is used here, so the time-of-day part of the stored
                        // birth date is the moment of confirmation.
                        birthDateCal = new GregorianCalendar();
                        birthDateCal.set(GregorianCalendar.YEAR, datePicker.getYear());
                        birthDateCal.set(GregorianCalendar.MONTH, datePicker.getMonth());
                        birthDateCal.set(GregorianCalendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        driver.setBirthDate(birthDateCal.getTime());
                        tvDateTime.setText(TimeUtils.dateFormat(birthDateCal.getTime()));
                        dialog.dismiss();
                    }).onNegative((dialog, which) -> dialog.dismiss())
                    .autoDismiss(false)
                    .positiveText(R.string.done)
                    .negativeText(android.R.string.cancel)
                    .build();
            datePickerDialog.show();
        } else {
            // The date is taken in the positive button's click listener below
            DatePickerDialog.OnDateSetListener callBack = (view, year, month, day) -> { };
            DatePickerDialog pickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), R.style.MyDatePickerDialogTheme,
                    callBack,
                    birthDateCal.get(Calendar.YEAR),
                    birthDateCal.get(Calendar.MONTH),
                    birthDateCal.get(Calendar.DAY_OF_MONTH));

            DatePicker datePicker = pickerDialog.getDatePicker();
            datePicker.setMaxDate(System.currentTimeMillis());

            pickerDialog.show();

            // getButton only returns the buttons once the dialog is shown, which is why styling
            // and the listener follow show().
            Button buttonP = pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            buttonP.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            buttonP.setTextColor(ContextCompat.getColor(getContext(),R.color.main_bg));

            Button buttonN = pickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            buttonN.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            buttonN.setTextColor(ContextCompat.getColor(getContext(),R.color.main_bg));

            // Replacing the positive button's listener also replaces the dialog's own dismissal,
            // so the listener calls dismiss() itself.
            buttonP.setOnClickListener(view -> {
                birthDateCal.set(GregorianCalendar.YEAR, pickerDialog.getDatePicker().getYear());
                birthDateCal.set(GregorianCalendar.MONTH, pickerDialog.getDatePicker().getMonth());
                birthDateCal.set(GregorianCalendar.DAY_OF_MONTH, pickerDialog.getDatePicker().getDayOfMonth());
                driver.setBirthDate(birthDateCal.getTime());
                tvDateTime.setText(TimeUtils.dateFormat(birthDateCal.getTime()));
                pickerDialog.dismiss();
            });
        }
    }
    /**
     * Runs on MyTask's background thread; on a JSON or I/O failure the exception is printed and
     * marketPlaceItems keeps its earlier value.
     */
    private void loadCountry() {
        try {
            marketPlaceItems = userService.getCountry();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the country spinner from marketPlaceItems and preselects the entry whose country short
     * name equals the saved one, ignoring case; if several match, the last one wins because the
     * loop does not stop.
     */
    private void loadMarketplaceSpinnerList() {
        List<SelectItem> marketplaceList = getMarketplaceList();
        ArrayAdapter<SelectItem> spinnerArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, marketplaceList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(spinnerArrayAdapter);
        // index counts every entry, including null ones, so it stays in step with the spinner
        // positions.
        int index = 0;
        String shortName = PreferenceUtils.getCountryShortName();
        if (marketPlaceItems != null && marketPlaceItems.size() > 0) {

            for (MarketPlaceItem item : marketPlaceItems) {
                if (item != null && item.getCountry() != null) {
                    if (shortName.equalsIgnoreCase(item.getCountry().getShortName())) {
                        countryList.setSelection(index);
                    }
                }
                index++;
            }
        }
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // ArrayAdapter reports each item's id as its position, so the selected id indexes
                // marketPlaceItems, which getMarketplaceList built in the same order.
                placeItem = marketPlaceItems.get((int) countryList.getSelectedItemId());
                // Short names starting with "sa" get the phone code from phone_code_sa; every
                // other country gets phone_code_ae.
                if (placeItem.getCountry().getShortName().startsWith("sa")) {
                    etPhoneCode.setText(getString(R.string.phone_code_sa));
                } else
                    etPhoneCode.setText(getString(R.string.phone_code_ae));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the marketplaces off the main thread, then builds the spinner on the main thread.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loadCountry();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Skips touching the views when isUsable() reports false, for example after the step's
            // view has gone away before the load finished.
            if (isUsable()) {
                loadMarketplaceSpinnerList();
            }
        }
    }

    /**
     * Turns each marketplace into a SelectItem with its id and country name, keeping the list
     * order; returns an empty list when nothing has loaded.
     */
    private List<SelectItem> getMarketplaceList() {
        List<SelectItem> marketplaceList = new ArrayList<>();
        if (marketPlaceItems == null) {
            return marketplaceList;
        }
        for (MarketPlaceItem landingItem : marketPlaceItems) {
            marketplaceList.add(new SelectItem(landingItem.getMarketPlaceId(), landingItem.getCountry().getCountryName()));
        }
        return marketplaceList;
    }


    /**
     * Passwords under six characters fail straight away; otherwise only the first true flag, taken
     * in the order UpperCase, LowerCase, special, sets up PasswordValidator with the arguments
     * shown and decides the result, and with no flag set any password of six or more characters
     * passes.
     */
    private Boolean validatorPassword(String password, Boolean UpperCase, boolean LowerCase, boolean special){
        if(password.length() < 6) {
            return false;
        }else{
            if(UpperCase){
                PasswordValidator.buildValidator(false, true, false, 6, 14);
               return PasswordValidator.validatePassword(password);
            }else if(LowerCase){
                PasswordValidator.buildValidator(false, false, false, 6, 14);
                return PasswordValidator.validatePassword(password);
            }else if(special){
                PasswordValidator.buildValidator(false, false, true, 6, 14);
                return PasswordValidator.validatePassword(password);
            }else{
                return true;
            }
        }
    }

}
