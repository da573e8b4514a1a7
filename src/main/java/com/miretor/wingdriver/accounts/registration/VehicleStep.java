/*
 * Collects a driver's vehicle details (make, model, body type, colour, registration year, plate
 * number and cargo capacity) as one step of the registration wizard, then submits the whole driver
 * and signs the new account in. The injected driver supplies the vehicle that the pickers fill in,
 * and each picker dialog's listener writes its choice both into a field and into that vehicle.
 * Save checks the required fields, sends the driver with DriverSignUpTask, and on a returned
 * driver id runs handleLogin. handleLogin fetches a token and profile on a background task and
 * passes the result to onAuthenticationResult, which opens RegistrationSuccessActivity.
 */
package com.miretor.wingdriver.accounts.registration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.accounts.RegistrationSuccessActivity;
import com.miretor.wingdriver.accounts.RegistrationWizard;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.TaxiType;
import com.miretor.wingdriver.data.User;
import com.miretor.wingdriver.data.Vehicle;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.DriverSignUpTask;
import com.miretor.wingdriver.ui.user.ColorDialogFragment;
import com.miretor.wingdriver.ui.user.MakeDialogFragment;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.MyRoboAsyncTask;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.wizard.ContextVariable;
import com.miretor.wingdriver.utility.wizard.WizardStep;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Handles clicks for every picker row and both buttons itself, through one switch on the clicked
 * view's id in onClick.
 */
public class VehicleStep extends WizardStep implements View.OnClickListener {

    /**
     * Each picker row has a title label and a value label, and the value label shows the chosen
     * item's name.
     */
    private TextView tvMakeTitle, tvMake, tvModelTitle, tvModel, tvBodyTypeTitle, tvBodyType,
            tvColorTitle, tvColor, tvRegistrationDateTitle, tvRegistrationYear;
    private Button btnSave;
    private RelativeLayout layoutMake, layoutModel, layoutBodyType, layoutColor, layoutRegistrationYear;
    private MaterialEditText etRegistrationNumber, etWeighCapacity;
    /**
     * Mirrors the vehicle's make, model, body type and colour; save refuses to submit while
     * makeItem or modelItem is null.
     */
    private SelectItem makeItem, modelItem, bodyTypeItem, colorItem;
    private User user;
    private Vehicle vehicle;
    private View content;

    /**
     * Filled from the wizard's shared context; when it is still null in onViewCreated the host
     * activity is finished.
     */
    @ContextVariable
    private Driver driver;

    private int keyImageUpload = 0;
    /**
     * Cleared in onPause; nothing in this class adds to it.
     */
    private List<FileUploadData> observers = new ArrayList<>();
    /**
     * Written to and read from saved instance state under the key "transferRecordMaps".
     */
    private HashMap<Integer,Integer> uploadedFileIds = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vehicle_step_view, container, false);
    }

    /**
     * Records a fatal exception hit when sign-up fails with a RequestException, and a "Sign up
     * positive" event when login starts.
     */
    Tracker tracker;
    @Override
    public void onViewCreated(View inflatedView, Bundle savedInstanceState) {
        super.onViewCreated(inflatedView, savedInstanceState);
        App application = (App) getActivity().getApplication();
        tracker = application.getTracker(App.TrackerName.APP_TRACKER);

        tvMakeTitle = inflatedView.findViewById(R.id.tvMakeTitle);
        tvMake = inflatedView.findViewById(R.id.tvMake);
        layoutMake = inflatedView.findViewById(R.id.layoutMake);

        tvModelTitle = inflatedView.findViewById(R.id.tvModelTitle);
        tvModel = inflatedView.findViewById(R.id.tvModel);
        layoutModel = inflatedView.findViewById(R.id.layoutModel);

        tvBodyTypeTitle = inflatedView.findViewById(R.id.tvBodyTypeTitle);
        tvBodyType = inflatedView.findViewById(R.id.tvBodyType);
        layoutBodyType = inflatedView.findViewById(R.id.layoutBodyType);

        tvColorTitle = inflatedView.findViewById(R.id.tvColorTitle);
        tvColor = inflatedView.findViewById(R.id.tvColor);
        layoutColor = inflatedView.findViewById(R.id.layoutColor);

        tvRegistrationDateTitle = inflatedView.findViewById(R.id.tvRegistrationDateTitle);
        tvRegistrationYear = inflatedView.findViewById(R.id.tvRegistrationDate);
        layoutRegistrationYear = inflatedView.findViewById(R.id.layoutRegistrationYear);

        etWeighCapacity = inflatedView.findViewById(R.id.etWeighCapacity);
        etRegistrationNumber = inflatedView.findViewById(R.id.etRegistrationNumber);

        // Applies the bundled font to every title, every value label and both edit texts in one
        // call.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",
                tvMakeTitle, tvMake,
                tvModelTitle, tvModel,
                tvBodyTypeTitle, tvBodyType,
                tvColorTitle, tvColor,
                tvRegistrationDateTitle, tvRegistrationYear,
                etWeighCapacity, etRegistrationNumber
                );

        btnSave = inflatedView.findViewById(R.id.btnSave);

        layoutMake.setOnClickListener(this);
        layoutModel.setOnClickListener(this);
        layoutBodyType.setOnClickListener(this);
        layoutColor.setOnClickListener(this);
        layoutRegistrationYear.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // The click listeners are already attached at this point; a missing driver ends the
        // activity before any prefill is tried.
        if (driver == null) {
            getActivity().finish();
            return;
        }

        vehicle = driver.getVehicle();

        // Prefills only the four picker labels; the registration year and plate number labels
        // start empty even when the vehicle holds values.
        makeItem = vehicle.getMake();
        if (makeItem != null)
            tvMake.setText(makeItem.getName());
        modelItem = vehicle.getModel();
        if (modelItem != null)
            tvModel.setText(modelItem.getName());

        colorItem = vehicle.getColor();
        if (colorItem != null)
            tvColor.setText(colorItem.getName());

        bodyTypeItem = vehicle.getBodyType();
        if (bodyTypeItem != null)
            tvBodyType.setText(bodyTypeItem.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layoutMake:
                SelectItem make = new SelectItem();
                make.setCode("vehicle_make");

                RegistrationWizard activity = (RegistrationWizard) getActivity();
                MakeDialogFragment makeFragment = new MakeDialogFragment();
                // The dialog is told to open on the make category and, when a make is already
                // chosen, to mark its code as the current choice.
                Bundle args = MakeDialogFragment.createArguments(getString(R.string.title_select_make), null, 6);
                args.putSerializable("selectedItem", make);
                if (makeItem != null)
                    args.putString("selectedChoiceCode", makeItem.getCode());

                makeFragment.setArguments(args);

                // show() only commits a fragment transaction, so the listener assigned below is in
                // place before the user can pick anything.
                makeFragment.show(activity.getSupportFragmentManager(), "new_make");

                // a new make invalidates the chosen model
                makeFragment.setListener((dialog, selectItem) -> {
                    makeItem = selectItem;
                    vehicle.setMake(selectItem);
                    modelItem = null;
                    vehicle.setModel(null);
                    tvMake.setText(selectItem.getName());
                    tvModel.setText("");
                });
                break;
            case R.id.layoutModel:
                // Models depend on the make: the request carries the chosen make's code as its
                // code and "vehicle_model" as its grandparent code.
                if (makeItem == null){
                    ToastUtils.show(getActivity(), R.string.pls_select_make);
                    return;
                }
                SelectItem model = new SelectItem();
                model.setCode(makeItem.getCode());
                model.setGparentCode("vehicle_model");

                activity = (RegistrationWizard) getActivity();
                makeFragment = new MakeDialogFragment();
                args = MakeDialogFragment.createArguments(getString(R.string.title_select_model), null, 7);
                args.putSerializable("selectedItem", model);
                if (modelItem != null)
                    args.putString("selectedChoiceCode", modelItem.getCode());

                makeFragment.setArguments(args);

                makeFragment.show(activity.getSupportFragmentManager(), "new_model");

                makeFragment.setListener((dialog, selectItem) -> {
                    modelItem = selectItem;
                    vehicle.setModel(selectItem);
                    tvModel.setText(selectItem.getName());
                });
                break;
            case R.id.layoutColor:
                activity = (RegistrationWizard) getActivity();
                ColorDialogFragment colorFragment = new ColorDialogFragment();
                Bundle colorArgs = ColorDialogFragment.createArguments(getString(R.string.title_color), null, 7);
                // Unlike the other pickers, colour passes the current choice itself (possibly
                // null) as "selectedItem" instead of a new category item.
                colorArgs.putSerializable("selectedItem", colorItem);
                if (colorItem != null)
                    colorArgs.putString("selectedChoiceCode", colorItem.getCode());
                colorFragment.setArguments(colorArgs);
                colorFragment.show(activity.getSupportFragmentManager(), "new_color");

                colorFragment.setListener((dialog, selectItem) -> {
                    colorItem = selectItem;
                    vehicle.setColor(selectItem);
                    tvColor.setText(selectItem.getName());
                });
                break;
            case R.id.layoutBodyType:
                // Body type uses the same dialog class as make and model, with "body_type" as the
                // category code; it is optional at save time.
                SelectItem bodyType = new SelectItem();
                bodyType.setCode("body_type");

                activity = (RegistrationWizard) getActivity();
                MakeDialogFragment fragment = new MakeDialogFragment();
                Bundle bodyArgs = MakeDialogFragment.createArguments(getString(R.string.title_body_type), null, 7);
                bodyArgs.putSerializable("selectedItem", bodyType);
                if (bodyTypeItem != null)
                    bodyArgs.putString("selectedChoiceCode", bodyTypeItem.getCode());
                fragment.setArguments(bodyArgs);
                fragment.show(activity.getSupportFragmentManager(), "new_body_type");

                fragment.setListener((dialog, selectItem) -> {
                    bodyTypeItem = selectItem;
                    vehicle.setBodyType(selectItem);
                    tvBodyType.setText(selectItem.getName());
                });
                break;
            case R.id.layoutRegistrationYear:
                showRegistrationYearDialog();
                break;
            case R.id.btnSave:
                // Required fields are checked in this order: make, model, registration year, plate
                // number. The first missing one shows its toast and stops the save, so only one
                // message appears per tap.
                if (makeItem == null){
                    ToastUtils.show(getActivity(), R.string.pls_select_make);
                    return;
                }
                if (modelItem == null){
                    ToastUtils.show(getActivity(), R.string.pls_select_model);
                    return;
                }
                if (vehicle.getRegYear()==null){
                    ToastUtils.show(getActivity(), R.string.pls_enter_reg_year);
                    return;
                }
                if (TextUtils.isEmpty(etRegistrationNumber.getText())){
                    ToastUtils.show(getActivity(), R.string.pls_enter_reg_number);
                    return;
                }
                // Body type and colour are written only when chosen, so a value the vehicle
                // already holds is not cleared by a null.
                vehicle.setMake(makeItem);
                vehicle.setModel(modelItem);
                if (bodyTypeItem!=null)
                    vehicle.setBodyType(bodyTypeItem);
                if (colorItem!=null)
                    vehicle.setColor(colorItem);
                vehicle.setPlateNumber(etRegistrationNumber.getText().toString());
                // Capacity is stored as the raw field text, which may be an empty string because
                // it is not validated.
                vehicle.setCargoCapacity(etWeighCapacity.getText().toString());

                // Any services the driver already had are replaced by a list holding only
                // LOGISTICS.
                List<TaxiType> services = new ArrayList<>();
                services.add(TaxiType.LOGISTICS);
                driver.setServices(services);

                ApiUtils.hideKeyboard(etRegistrationNumber);

                // Sound and vibration are switched on in preferences before the sign-up request is
                // sent.
                PreferenceUtils.setEnabledSound(true);
                PreferenceUtils.setEnabledVibration(true);

                // create() starts the sign-up request for the whole driver; the callbacks below
                // run after it completes.
                new DriverSignUpTask(getActivity(), publicService, driver){

                    @Override
                    protected void onSuccess(Driver user) {
                        super.onSuccess(user);
                        // Counts as success only when the server returns a driver with an id;
                        // otherwise a generic error toast is shown and no login happens.
                        if (user!=null && user.getDriverId() != null){
                            handleLogin();
                        }else {
                            ToastUtils.show(getActivity(), R.string.error);
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        // Only a RequestException gives the user its message and records an
                        // analytics hit; other exceptions are left to the base class.
                        if (e instanceof RequestException) {
                            RequestException requestException = (RequestException) e;
                            ToastUtils.show(getActivity(), requestException.getMessage());
                            tracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription("Sign up intent:" + requestException.getMessage())
                                    .setFatal(true)
                                    .build());
                        }
                    }
                }.create();
                break;
            // The back button leaves the wizard through abort() instead of returning to a previous
            // step.
            case R.id.btnPrev:
                abort();
                break;
        }
    }

    /**
     * Offers years from 1980 up to the current calendar year in a number picker inside a dialog.
     */
    private void showRegistrationYearDialog(){
        View numberPicker = getLayoutInflater().inflate(R.layout.number_picker, null);
        NumberPicker picker = numberPicker.findViewById(R.id.numberPicker);
        picker.setMinValue(1980);

        Calendar now = new GregorianCalendar();
        picker.setMaxValue(now.get(Calendar.YEAR));

        // Reads the vehicle again from the driver rather than using the field; the lambda below
        // writes to this object.
        Vehicle vehicle = driver.getVehicle();
        // A stored year above 1979 is at least the picker's minimum and is shown; otherwise the
        // picker opens on the current year. For example, a stored 1975 or a null year opens on the
        // current year.
        if (vehicle.getRegYear() != null && vehicle.getRegYear() > 1979)
            picker.setValue(vehicle.getRegYear());
        else{
            picker.setValue(now.get(Calendar.YEAR));
        }

        new MaterialDialog.Builder(getActivity()).title(R.string.registration_year)
                .customView(numberPicker, false)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // Only Done stores the year, which is what save checks through getRegYear;
                    // Cancel leaves the vehicle unchanged.
                    vehicle.setRegYear(picker.getValue());
                    tvRegistrationYear.setText(picker.getValue()+"");
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"))
                .build().show();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated.
        outState.putSerializable("driver", driver);
        outState.putSerializable("transferRecordMaps", uploadedFileIds);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null bundle means a fresh start, and the injected driver is kept; on recreation the
        // saved driver replaces it and the vehicle is taken from it.
        if (savedInstanceState != null) {
            driver = (Driver) savedInstanceState.getSerializable("driver");
            if (driver != null)
                vehicle = driver.getVehicle();
            uploadedFileIds = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("transferRecordMaps");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // uploadedFileIds is emptied on each resume, so any restored map contents only last
        // until the fragment resumes.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Emptying the list on every pause means it never carries entries across a pause and
        // resume.
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    private void initData() {
        uploadedFileIds.clear();
    }

    private MaterialDialog loadingDialog;
    /**
     * Records the sign-up event, shows the authenticating dialog, and starts a background login
     * with the email and password held by the submitted driver.
     */
    public void handleLogin() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Sign up positive")
                .setAction("Click")
                .setLabel("Sign up positive")
                .build());
        final String username = driver.getEmail();
        final String pwd = driver.getPassword();

        // The dialog is built once and reused on later calls; cancelling it by back press or
        // outside touch cancels the running login task.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(getActivity()).content(R.string.login_activity_authenticating)
                    .progress(true, 0).progressIndeterminateStyle(false).cancelable(true)
                    .cancelListener(dialog -> {
                        if (authenticationTask != null)
                            authenticationTask.cancel(true);
                    }).show();
        }else if (!loadingDialog.isShowing())
            loadingDialog.show();

        // A new task replaces the field on each call, so a cancel from the dialog reaches the
        // latest login.
        authenticationTask = new MyRoboAsyncTask<Driver>(getActivity()) {
            @Override
            public Driver call() throws Exception {
                // Both requests run one after the other on the background thread: the token from
                // the credentials, then the profile fetched with that token.
                String token = userService.getAuthToken(username, pwd);
                Driver user = userService.getDriverProfileWithToken(token);
                // The login screen adds the account with this password and token.
                if (user != null) {
                    user.setSessionId(token);
                    user.setPassword(pwd);
                }
                return user;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Every failure first dismisses the dialog. A RequestException shows the server's
                // message and an IOException shows the no-connection message, and both leave the
                // user on this step. Any other exception is logged and treated like a null user.
                loadingDialog.dismiss();
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.show(getActivity(), requestException.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.show(getActivity(), R.string.no_internet_con);
                } else {
                    Timber.e(e, "Exception requesting authenticated user");
                    ToastUtils.show(getActivity(), e, R.string.connection_failed);
                    onAuthenticationResult(null);
                }
            }

            @Override
            public void onSuccess(Driver user) {
                loadingDialog.dismiss();
                onAuthenticationResult(user);
            }
        };

        authenticationTask.execute();
    }

    public void onAuthenticationResult(Driver user) {
        // A logged-in driver is passed to the success screen, started for result with request code
        // 2, and this activity stays open. A null user opens the success screen without one and
        // finishes this activity.
        if (user != null) {
            Intent intent = new Intent(getActivity(), RegistrationSuccessActivity.class);
            intent.putExtra("user", user);
            getActivity().startActivityForResult(intent, 2);
        } else {
            startActivity(new Intent(getActivity(), RegistrationSuccessActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Kept as a field so the loading dialog's cancel listener can reach the running task.
     */
    private MyRoboAsyncTask<Driver> authenticationTask;
}
