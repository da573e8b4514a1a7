/*
 * Shows a driver's personal details in a form, lets the user edit them, and sends the updated
 * driver back through a sign-up task. When the view is created, two background jobs start: one
 * loads the marketplace list that fills a read-only country spinner, and one fetches the driver
 * that populate() copies into the form fields. The fetched driver is the shared state: the
 * birthday dialogs write into it directly, and the save button copies the remaining fields into it
 * before calling done(). Saving does nothing until the fetch has delivered a driver, and country
 * selection relies on the marketplace list loaded first.
 */
package com.miretor.wingdriver.ui.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.CountryItem;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.Language;
import com.miretor.wingdriver.data.MarketPlaceItem;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.CountryListActivity;
import com.miretor.wingdriver.ui.DialogFragment;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.DriverSignUpTask;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.TimeUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class PersonalFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Stays null until DriverGetTask returns a non-null result, so the save click is ignored and
     * birthday picks are only shown on screen until then.
     */
    private Driver driver;

    private TextView tvDateTime;
    private Button btnSave;
    private MaterialEditText etFirstName;
    private MaterialEditText etLastName;
    private RelativeLayout layoutBirthDay;

    /**
     * Created on the first birthday dialog and reused afterwards, so the newer picker reopens on
     * the last chosen date instead of today.
     */
    private GregorianCalendar birthDateCal;

    private MaterialEditText etEmail;
    private MaterialEditText etPhone;
    private MaterialEditText etPassword;

    private AppCompatCheckBox chbArabic;
    private AppCompatCheckBox chbEnglish;
    private AppCompatCheckBox chbOther;
    private EditText etOther;

    /**
     * Holds the text of the selected gender spinner entry; while it equals the placeholder
     * R.string.gender, no gender has been chosen and saving is refused.
     */
    private String gender;
    private Spinner genderList;
    private TextView genderTitle;

    private Spinner countryList;
    private TextView countryTitle;

    private TableRow passwordRow;

    private MaterialEditText etPhoneCode;

    /**
     * Only assigned inside populate(), so it is set once the driver has loaded.
     */
    private PhoneNumberUtil phoneNumberUtil;


    private MaterialDialog datePickerDialog;

    @Override public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.personal_view, container, false);
    }

    private ProgressBar progressBar;
    private View content;

    /**
     * Written on MyTask's background thread and read on the main thread after that task finishes;
     * it stays null if loading fails.
     */
    private ArrayList<MarketPlaceItem> marketPlaceItems;

    /**
     * Set by the country spinner listener to the marketplace at the selected position.
     */
    private MarketPlaceItem placeItem;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gender = getString(R.string.gender);
        content = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.pb_loading);

        // Started before the views below are looked up; this is fine because onPostExecute, which
        // uses countryList, runs on the main thread and cannot run until this method returns.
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
        passwordRow = view.findViewById(R.id.passwordRow);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", etFirstName, etLastName, countryTitle,etPhoneCode, etPhone, etEmail, genderTitle,
                tvDateTime, etOther);

        btnSave.setOnClickListener(this);
        layoutBirthDay.setOnClickListener(this);

        // Unchecking clears the free-text language so the hidden field does not keep a value that
        // save would ignore anyway.
        chbOther.setOnCheckedChangeListener((buttonView, isChecked) -> {
            etOther.setEnabled(isChecked);
            if (!isChecked) {
                etOther.setText("");
            }
        });
        etPhoneCode.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CountryListActivity.class);
            // Request code 8 must match the check in onActivityResult, which reads the picked
            // country's phone code.
            getActivity().startActivityForResult(intent, 8);
        });

        setGenderItems();

        // The password row stays hidden in this screen, and the progress bar stays visible while
        // the driver is being fetched.
        ViewUtils.setGone(passwordRow, true);
        ViewUtils.setGone(progressBar, false);
        new DriverGetTask(getActivity(), userService) {

            @Override protected void onSuccess(Driver result) throws Exception {
                super.onSuccess(result);
                if (result != null) {
                    driver = result;

                    // A null result leaves the form empty and driver null, so saving stays
                    // disabled.
                    populate();
                }
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }

            @Override protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException exception = (RequestException) e;

                    // A 401 status opens the already-logged-in dialog only when the host activity
                    // is a DialogFragmentActivity; any other RequestException shows its message as
                    // a toast.
                    if (exception.getStatus() == 401) {
                        if (getActivity() instanceof DialogFragmentActivity) {
                            DialogFragmentActivity dialogFragmentActivity = (DialogFragmentActivity) getActivity();
                            dialogFragmentActivity.showYouAlreadyLoggedDialog(dialogFragmentActivity);
                        }
                    } else {
                        ToastUtils.show(getActivity(), exception.getMessage());
                    }
                } else {
                    ToastUtils.show(getActivity(), R.string.error);
                }
                // Both the success and failure paths swap the progress bar for the content, so the
                // form is always revealed after the fetch.
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }
        }.execute();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            // Only a successful result for request 8 is handled; a missing countryItem leaves the
            // current phone code unchanged.
            CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
            if (countryItem != null) {
                etPhoneCode.setText(countryItem.getPhoneCode());
            }
        }
    }

    /**
     * Index 0 is the placeholder, 1 is male and 2 is female; populate() and onClick depend on this
     * order.
     */
    private void setGenderItems() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.gender));
        list.add(getString(R.string.male));
        list.add(getString(R.string.female));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                                                               android.R.layout.simple_list_item_1, list
        );
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderList.setAdapter(arrayAdapter);
        genderList.setSelection(0);
        genderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the displayed text rather than the index, so the save check compares
                // against the localized placeholder and male strings.
                gender = genderList.getSelectedItem().toString();
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {
                gender = getString(R.string.gender);
            }
        });
    }

    private void populate() {
        etFirstName.setText(driver.getFirstName());
        etLastName.setText(driver.getLastName());
        etEmail.setText(driver.getEmail());

        phoneNumberUtil = App.getPhoneNumberUtil();
        if (!TextUtils.isEmpty(driver.getPhone())) {
            try {
                // "AE" is only the default region for numbers without a leading plus;
                // "+971501234567" parses to country code 971 and national number 501234567, which
                // fill the two phone fields. A parse failure is only logged and both phone fields
                // keep their previous text.
                Phonenumber.PhoneNumber phone = phoneNumberUtil.parse(driver.getPhone(), "AE");
                etPhoneCode.setText(phone.getCountryCode()+"");
                etPhone.setText(phone.getNationalNumber() + "");
            } catch (NumberParseException e) {
                e.printStackTrace();
            }

        } else {
            etPhone.setText("");
        }
        // Any driver that is not male is shown as female, so after a load the placeholder is never
        // selected.
        if (driver.isMale()) {
            genderList.setSelection(1);
            gender = getString(R.string.male);
        } else {
            genderList.setSelection(2);
            gender = getString(R.string.female);
        }

        if (driver.getBirthDate() != null) {
            tvDateTime.setText(TimeUtils.dateFormat(driver.getBirthDate()));
        }

        // Arabic and English map to their own boxes; any other value checks Other and fills the
        // text field, and if there are several, the last one is shown.
        if (driver.getLanguages() != null) {
            chbArabic.setChecked(driver.getLanguages().contains(Language.ARABIC.getValue()));
            chbEnglish.setChecked(driver.getLanguages().contains(Language.ENGLISH.getValue()));
            for (String language : driver.getLanguages()) {
                if (!language.equals(Language.ARABIC.getValue()) && !language.equals(Language.ENGLISH.getValue())) {
                    chbOther.setChecked(true);
                    etOther.setText(language);
                }
            }
        }
    }



    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSave:
                // The checks run in this order: gender, at least one language, birthday, then
                // Other text; each failure shows a toast and returns before the driver is changed.
                if (driver == null) {
                    return;
                }
                if (getString(R.string.gender).equals(gender)) {
                    ToastUtils.show(getActivity(), R.string.pls_choose_gender);
                    return;
                }

                if (!chbArabic.isChecked() && !chbEnglish.isChecked() && !chbOther.isChecked()) {
                    ToastUtils.show(getActivity(), R.string.pls_choose_language);
                    return;
                }

                // The birthday is read from the driver, not the label, because only the birthday
                // dialogs' done handlers write it there.
                if (driver.getBirthDate() == null) {
                    ToastUtils.show(getActivity(), R.string.pls_enter_birthday);
                    return;
                }

                if (chbOther.isChecked() && TextUtils.isEmpty(etOther.getText())) {
                    ToastUtils.show(getActivity(), R.string.pls_set_language);
                    return;
                }

                // Builds the list in Arabic, English, Other order from the boxes, so an unchecked
                // language is dropped even if the driver had it before.
                List<String> list = new ArrayList<>();

                if (chbArabic.isChecked()) {
                    list.add(Language.ARABIC.getValue());
                }

                if (chbEnglish.isChecked()) {
                    list.add(Language.ENGLISH.getValue());
                }

                if (chbOther.isChecked()) {
                    list.add(etOther.getText().toString());
                }

                driver.setLanguages(list);
                driver.setFirstName(etFirstName.getText().toString());
                driver.setLastName(etLastName.getText().toString());
                driver.setEmail(etEmail.getText().toString());
                // The login is kept equal to the email.
                driver.setLogin(etEmail.getText().toString());
                // Strips every plus from the code, adds a single leading plus and trims only the
                // number; code "+971" with number "501234567 " becomes "+971501234567".
                driver.setPhone("+"+etPhoneCode.getText().toString().replaceAll("\\+", "")+etPhone.getText().toString().trim());
                // Case-insensitive match against the male string; the earlier placeholder check
                // leaves female as the only other value here.
                driver.setMale(getString(R.string.male).equalsIgnoreCase(gender));
                ApiUtils.hideKeyboard(etFirstName);
                ApiUtils.hideKeyboard(etLastName);
                // The driver is changed in place before the request, so the edited values remain
                // in memory even if the request fails.
                done();
                break;
            case R.id.layoutBirthday:
                showBirthdayDialog();
        }
    }

    private void showBirthdayDialog() {
        if (birthDateCal == null) {
            birthDateCal = new GregorianCalendar();
        }

        // Below Lollipop the date picker is shown in a MaterialDialog; from Lollipop on the
        // platform DatePickerDialog is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View customView = getLayoutInflater().inflate(R.layout.date_view, null);
            DatePicker datePicker = customView.findViewById(R.id.date_picker);
            // Future dates cannot be picked in either branch, since both pickers cap the maximum
            // date at the current time.
            datePicker.setMaxDate(System.currentTimeMillis());
            datePickerDialog = new MaterialDialog.Builder(Objects.requireNonNull(getActivity())).title(getString(R.string.date_of_birth))
                                                                        .customView(customView,
                                                                                    false
                                                                        )
                                                                        .onPositive((dialog, which) -> {

                                                                            // Starts from a fresh calendar set to now, then
                                                                            // replaces year, month and day; the time of day
                                                                            // stays as it was at the moment of picking.
                                                                            birthDateCal = new GregorianCalendar();
                                                                            birthDateCal.set(Calendar.YEAR,
                                                                                                    datePicker.getYear()
                                                                            );
                                                                            // DatePicker months and Calendar.MONTH are both
                                                                            // zero-based, so the value is passed through
                                                                            // unchanged.
                                                                            birthDateCal.set(Calendar.MONTH,
                                                                                                    datePicker.getMonth()
                                                                            );
                                                                            birthDateCal.set(
                                                                                    Calendar.DAY_OF_MONTH,
                                                                                    datePicker.getDayOfMonth()
                                                                            );

                                                                            if (driver != null) {
                                                                                driver.setBirthDate(birthDateCal.getTime());
                                                                            }
                                                                            tvDateTime.setText(TimeUtils.dateFormat(birthDateCal.getTime()));
                                                                            dialog.dismiss();
                                                                        })
                                                                        .onNegative((dialog, which)->{
                                                                            dialog.dismiss();
                                                                        })
                                                                        .autoDismiss(false)
                                                                        .positiveText(R.string.done)
                                                                        .negativeText(android.R.string.cancel)
                                                                        .build();
            // autoDismiss(false) means the dialog closes only through the explicit dismiss calls
            // in the two callbacks.
            datePickerDialog.show();
        } else {
            // Updates the shared calendar only; it neither sets the driver's birth date nor
            // updates the label.
            DatePickerDialog.OnDateSetListener onDate = (view, year, month, dayOfMonth) -> {
                birthDateCal.set(Calendar.YEAR, year);
                birthDateCal.set(Calendar.MONTH, month);
                birthDateCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            };
            // The picker opens on the calendar's current year, month and day, which is today on
            // first use.
            final DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                                                                 R.style.MyDatePickerDialogTheme,
                                                                 onDate,
                                                                 birthDateCal.get(Calendar.YEAR),
                                                                 birthDateCal.get(Calendar.MONTH),
                                                                 birthDateCal.get(Calendar.DAY_OF_MONTH)
            );

            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            // The dialog must be shown before getButton is called, because its buttons are created
            // when it is first shown.
            dialog.show();
            Button positiveButton = (dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()),
                                                                             R.color.transparent
            ));
            positiveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));
            Button negativeButton = (dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            negativeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));
            // The positive button stores the picked date and keeps the dialog's own handling out
            positiveButton.setOnClickListener(v -> {
                // Reads the picker directly, so the shared calendar ends up with the values the
                // user sees, even if the date-set listener never ran.
                birthDateCal.set(Calendar.YEAR, dialog.getDatePicker().getYear());
                birthDateCal.set(Calendar.MONTH, dialog.getDatePicker().getMonth());
                birthDateCal.set(Calendar.DAY_OF_MONTH, dialog.getDatePicker().getDayOfMonth());

                if (driver != null) {
                    driver.setBirthDate(birthDateCal.getTime());
                }

                tvDateTime.setText(TimeUtils.dateFormat(birthDateCal.getTime()));
                dialog.dismiss();
            });
        }
    }


    private void done() {
            // publicService and driver are handed to DriverSignUpTask, which is started with
            // create().
            new DriverSignUpTask(getActivity(), publicService, driver) {
                @Override protected void onSuccess(Driver result) {
                    super.onSuccess(result);
                    // Success is judged by the returned driver having an id; a null result or a
                    // missing id shows the generic error toast.
                    if (result != null && result.getId() != null) {
                        ToastUtils.show(getActivity(), R.string.success);
                    } else {
                        ToastUtils.show(getActivity(), R.string.error);
                    }
                }


                @Override protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    // Only RequestException failures show a message here; other exceptions get
                    // only the handling in the super call.
                    if (e instanceof RequestException) {
                        RequestException exception = (RequestException) e;
                        ToastUtils.show(getActivity(), exception.getMessage());
                    }
                }
            }.create();
    }

    /**
     * Runs on MyTask's background thread; JSON and IO errors are only logged, which leaves
     * marketPlaceItems null and the spinner empty.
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


    private void loadMarketplaceSpinnerList(){
        List<SelectItem> data = getMarketplaceList();
        ArrayAdapter<SelectItem> ListArrayAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                data
        );

        ListArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(ListArrayAdapter);
        // The country spinner is for display only; the user cannot change the marketplace here.
        countryList.setEnabled(false);
        int index = 0;
        String item =  PreferenceUtils.getCountryShortName();
        // The index is increased for every entry, null ones included, so it tracks the adapter
        // position; if several entries match the stored short name, the last one stays selected.
        if(marketPlaceItems!=null && marketPlaceItems.size()>0)
            for (MarketPlaceItem item1: marketPlaceItems){
                if (item1 != null)
                    if (item1.getCountry() != null && item.equalsIgnoreCase(item1.getCountry().getShortName()))
                        countryList.setSelection(index);
                index++;
            }
        else {
            // With no marketplaces loaded the adapter is empty, so this selection has no entry to
            // point to.
            countryList.setSelection(0);
        }

        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // For an ArrayAdapter the item id is the position, so this picks the marketplace
                // shown at the selected row.
                placeItem = marketPlaceItems.get((int) countryList.getSelectedItemId());
                // A driver phone that is already loaded keeps its own country code.
                if (driver != null && !TextUtils.isEmpty(driver.getPhone())) {
                    return;
                }
                // Any country other than SA gets the AE phone code string.
                if("SA".equalsIgnoreCase(placeItem.getCountry().getShortName())) {
                    etPhoneCode.setText(getString(R.string.phone_code_sa));
                }else{
                    etPhoneCode.setText(getString(R.string.phone_code_ae));
                }

            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }

    /**
     * Keeps the order of marketPlaceItems, so adapter positions line up with the list indexes used
     * by the spinner listener; each entry holds the marketplace id and its country name.
     */
    private List<SelectItem> getMarketplaceList() {
        List<SelectItem> list = new ArrayList<>();

        if( marketPlaceItems == null )return list;
        for (MarketPlaceItem item: marketPlaceItems){
            list.add( new SelectItem(item.getMarketPlaceId(),item.getCountry().getCountryName()));
        }
        return list;
    }




    /**
     * Loads the marketplace list off the main thread, then builds the spinner on the main thread.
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

            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The spinner is built only when isUsable() returns true; otherwise the loaded list is
            // kept but not shown.
            if(isUsable()){
                loadMarketplaceSpinnerList();
            }

        }
    }


}
