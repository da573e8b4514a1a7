/*
 * Shows and edits a driver's vehicle details, then submits the whole driver record. When the view
 * is created, a background task fetches the driver and fills the form from its vehicle. Make,
 * model, body type and color are picked in selection dialogs whose callbacks store the choice in a
 * field and update its label, while the registration year dialog writes straight into the driver's
 * vehicle. Saving checks the required fields, copies the choices into the vehicle, sets the
 * driver's services and sends the driver through DriverSignUpTask. The model choice depends on the
 * make code, and saving needs the driver to be loaded.
 */
package com.miretor.wingdriver.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.TaxiType;
import com.miretor.wingdriver.data.Vehicle;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.DialogFragment;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.DriverSignUpTask;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class VehicleFragmentNew extends DialogFragment implements View.OnClickListener {
    private View content;
    private ProgressBar progressBar;
    private TextView tvMakeTitle;
    private TextView tvMake;
    private RelativeLayout layoutMake;
    private TextView tvModelTitle;
    private TextView tvModel;
    private RelativeLayout layoutModel;
    private TextView tvBodyTypeTitle;
    private TextView tvBodyType;
    private RelativeLayout layoutBodyType;
    private TextView tvColorTitle;
    private TextView tvColor;
    private RelativeLayout layoutColor;
    private TextView tvRegistrationDateTitle;
    private TextView tvRegistrationYear;
    private RelativeLayout layoutRegistrationYear;
    private MaterialEditText etWeighCapacity;
    private MaterialEditText etRegistrationNumber;
    private Button btnSave;

    /**
     * Current choices from the dialogs, seeded from the loaded vehicle in populate(); they reach
     * the vehicle only when Save passes validation.
     */
    private SelectItem makeItem;
    private SelectItem modelItem;
    private SelectItem bodyTypeItem;
    private SelectItem colorItem;
    /**
     * Null until the fetch task returns a driver or saved state restores one; the registration
     * year and Save actions do nothing while it is null.
     */
    private Driver driver;
    private int keyImageUpload = 0;
    private List<FileUploadData> observers = new ArrayList<>();
    /**
     * Saved and restored with instance state under the key "transferRecordMaps", but initData()
     * empties it on each resume.
     */
    private HashMap<Integer, Integer> uploadedFileIds = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vehicle_data_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        content = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.pb_loading);

        tvMakeTitle = view.findViewById(R.id.tvMakeTitle);
        tvMake = view.findViewById(R.id.tvMake);
        layoutMake = view.findViewById(R.id.layoutMake);

        tvModelTitle = view.findViewById(R.id.tvModelTitle);
        tvModel = view.findViewById(R.id.tvModel);
        layoutModel = view.findViewById(R.id.layoutModel);

        tvBodyTypeTitle = view.findViewById(R.id.tvBodyTypeTitle);
        tvBodyType = view.findViewById(R.id.tvBodyType);
        layoutBodyType = view.findViewById(R.id.layoutBodyType);

        tvColorTitle = view.findViewById(R.id.tvColorTitle);
        tvColor = view.findViewById(R.id.tvColor);
        layoutColor = view.findViewById(R.id.layoutColor);

        tvRegistrationDateTitle = view.findViewById(R.id.tvRegistrationDateTitle);
        tvRegistrationYear = view.findViewById(R.id.tvRegistrationDate);
        layoutRegistrationYear = view.findViewById(R.id.layoutRegistrationYear);

        etWeighCapacity = view.findViewById(R.id.etWeighCapacity);
        etRegistrationNumber = view.findViewById(R.id.etRegistrationNumber);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvMakeTitle, tvMake, tvModelTitle, tvModel,
                tvBodyTypeTitle, tvBodyType, tvColorTitle, tvColor, tvRegistrationDateTitle, tvRegistrationYear, etWeighCapacity, etRegistrationNumber);

        btnSave = view.findViewById(R.id.btnSave);

        layoutMake.setOnClickListener(this);
        layoutModel.setOnClickListener(this);
        layoutBodyType.setOnClickListener(this);
        layoutColor.setOnClickListener(this);
        layoutRegistrationYear.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Passing false shows the spinner; both task callbacks hide it again and reveal the form.
        ViewUtils.setGone(progressBar, false);
        new DriverGetTask(getActivity(), userService) {

            @Override
            protected void onSuccess(Driver driver) throws Exception {
                super.onSuccess(driver);
                if (driver != null) {
                    // A non-null result replaces any driver restored in onActivityCreated, since
                    // the fetch completes later.
                    VehicleFragmentNew.this.driver = driver;
                    populate();
                }
                // The form is revealed even when no driver came back, but with a null driver the
                // year picker and Save ignore taps.
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;

                    // A 401 status opens the already-logged-in dialog, and only when the host is a
                    // DialogFragmentActivity; any other host shows nothing for this case.
                    if (requestException.getStatus() == 401) {
                        if (VehicleFragmentNew.this.getActivity() instanceof DialogFragmentActivity) {
                            DialogFragmentActivity activity = (DialogFragmentActivity) VehicleFragmentNew.this.getActivity();
                            activity.showYouAlreadyLoggedDialog(activity);
                        }
                    } else {
                        // Any other request failure shows the server's message; non-request
                        // exceptions fall back to the generic error string.
                        ToastUtils.show(VehicleFragmentNew.this.getActivity(), requestException.getMessage());
                    }
                } else {
                    ToastUtils.show(VehicleFragmentNew.this.getActivity(), R.string.error);
                }
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }
        }.execute();
    }

    private void populate() {
        // Always leaves the driver with a non-null vehicle, so later code such as Save and the
        // year dialog can call driver.getVehicle() without a null check.
        Vehicle vehicle = driver.getVehicle();
        if (vehicle == null) {
            vehicle = new Vehicle();
            driver.setVehicle(vehicle);
        }
        // Only years after 1989 are put in the label; a null or earlier year leaves the label as
        // laid out.
        if (vehicle.getRegYear() != null && vehicle.getRegYear() > 1989) {
            tvRegistrationYear.setText(String.valueOf(vehicle.getRegYear()));
        }

        if (vehicle.getMake() != null) {
            // Each selection label is set together with its field, so a later Save keeps the
            // stored choice even if the user never opens that dialog.
            tvMake.setText(vehicle.getMake().getName());
            makeItem = vehicle.getMake();
        }

        if (vehicle.getModel() != null) {
            tvModel.setText(vehicle.getModel().getName());
            modelItem = vehicle.getModel();
        }

        if (vehicle.getBodyType() != null) {
            tvBodyType.setText(vehicle.getBodyType().getName());
            bodyTypeItem = vehicle.getBodyType();
        }

        if (vehicle.getColor() != null) {
            tvColor.setText(vehicle.getColor().getName());
            colorItem = vehicle.getColor();
        }

        if (vehicle.getPlateNumber() != null) {
            // String.valueOf turns the plate number into text for the editor.
            etRegistrationNumber.setText(String.valueOf(vehicle.getPlateNumber()));
        }

        if (vehicle.getCargoCapacity() != null) {
            etWeighCapacity.setText(vehicle.getCargoCapacity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutMake: {
                SelectItem rootItem = new SelectItem();
                // The root item's code tells the dialog which list to show; for make it is the
                // fixed "vehicle_make" list.
                rootItem.setCode("vehicle_make");
                final MakeDialogFragment timeDialog = new MakeDialogFragment();

                Bundle bundle = MakeDialogFragment.createArguments(getString(R.string.title_select_make),
                        null, 6);
                bundle.putSerializable("selectedItem", rootItem);
                // Passing the current code lets the dialog mark the existing choice; with no make
                // chosen the key is simply absent.
                if (makeItem != null) {
                    bundle.putString("selectedChoiceCode", makeItem.getCode());
                }
                timeDialog.setArguments(bundle);
                timeDialog.show(getActivity().getSupportFragmentManager(), "new_make");
                // Choosing a new make clears both the stored model and its label, because model
                // choices are listed under the make's code and an old model may not belong to the
                // new make.
                timeDialog.setListener((type, item) -> {
                    makeItem = item;
                    modelItem = null;//clear model
                    tvMake.setText(item.getName());
                    tvModel.setText("");
                });
            }
            break;
            case R.id.layoutModel: {
                // Model needs a make first: the model dialog's root code is the selected make's
                // code, with "vehicle_model" as the grandparent code.
                if (makeItem == null) {
                    ToastUtils.show(getActivity(), R.string.pls_select_make);
                    return;
                }
                SelectItem rootItem = new SelectItem();
                rootItem.setCode(makeItem.getCode());
                rootItem.setGparentCode("vehicle_model");
                final MakeDialogFragment timeDialog = new MakeDialogFragment();

                Bundle bundle = MakeDialogFragment.createArguments(getString(R.string.title_select_model),
                        null, 7);
                bundle.putSerializable("selectedItem", rootItem);
                if (modelItem != null) {
                    bundle.putString("selectedChoiceCode", modelItem.getCode());
                }
                timeDialog.setArguments(bundle);
                timeDialog.show(getActivity().getSupportFragmentManager(), "new_model");
                timeDialog.setListener((type, item) -> {
                    modelItem = item;
                    tvModel.setText(item.getName());
                });
            }
            break;
            case R.id.layoutBodyType: {
                SelectItem rootItem = new SelectItem();
                rootItem.setCode("body_type");
                final MakeDialogFragment timeDialog = new MakeDialogFragment();

                Bundle bundle = MakeDialogFragment.createArguments(getString(R.string.title_body_type),
                        null, 7);
                bundle.putSerializable("selectedItem", rootItem);
                if (bodyTypeItem != null) {
                    bundle.putString("selectedChoiceCode", bodyTypeItem.getCode());
                }
                timeDialog.setArguments(bundle);
                timeDialog.show(getActivity().getSupportFragmentManager(), "new_body_type");
                timeDialog.setListener((type, item) -> {
                    bodyTypeItem = item;
                    tvBodyType.setText(item.getName());
                });
            }
            break;
            case R.id.layoutColor: {
                final ColorDialogFragment timeDialog = new ColorDialogFragment();

                Bundle bundle = ColorDialogFragment.createArguments(getString(R.string.title_color),
                        null, 7);
                // Unlike the other pickers, the current color itself, possibly null, is passed as
                // the selected item.
                bundle.putSerializable("selectedItem", colorItem);
                if (colorItem != null) {
                    bundle.putString("selectedChoiceCode", colorItem.getCode());
                }
                timeDialog.setArguments(bundle);
                timeDialog.show(getActivity().getSupportFragmentManager(), "new_color");
                timeDialog.setListener((type, item) -> {
                    colorItem = item;
                    tvColor.setText(item.getName());
                });
            }
            break;
            case R.id.layoutRegistrationYear:
                if (driver == null) {
                    // No driver means no vehicle to write the year into, so the tap is ignored.
                    break;
                }
                showRegistrationYearDialog();
                break;
            case R.id.btnSave:
                if (driver == null) {
                    break;
                }
                // Validation runs in this order and stops at the first failure with one toast:
                // make, model, registration year, then plate number.
                if (makeItem == null) {
                    ToastUtils.show(getActivity(), R.string.pls_select_make);
                    break;
                }
                if (modelItem == null) {
                    ToastUtils.show(getActivity(), R.string.pls_select_model);
                    break;
                }
                // The year is read from the vehicle rather than the label, because the year
                // dialog's Done button writes it into the vehicle directly.
                Vehicle vehicle = driver.getVehicle();
                if (vehicle.getRegYear() == null) {
                    ToastUtils.show(getActivity(), R.string.pls_enter_reg_year);
                    break;
                }
                if (TextUtils.isEmpty(etRegistrationNumber.getText())) {
                    ToastUtils.show(getActivity(), R.string.pls_enter_reg_number);
                    break;
                }
                vehicle.setMake(makeItem);
                vehicle.setModel(modelItem);
                // Body type and color are optional; when unset, the vehicle keeps whatever values
                // it already had.
                if (bodyTypeItem != null) {
                    vehicle.setBodyType(bodyTypeItem);
                }
                if (colorItem != null) {
                    vehicle.setColor(colorItem);
                }
                vehicle.setPlateNumber(etRegistrationNumber.getText().toString());
                // Cargo capacity is copied as typed, so an empty field is stored as an empty
                // string.
                vehicle.setCargoCapacity(etWeighCapacity.getText().toString());
                // Replaces any existing service list with the single LOGISTICS entry.
                List<TaxiType> serviceTypes = new ArrayList<>();
                serviceTypes.add(TaxiType.LOGISTICS);
                driver.setServices(serviceTypes);
                done();
        }
    }

    private void showRegistrationYearDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.number_picker, null);
        NumberPicker picker = dialogView.findViewById(R.id.numberPicker);
        // The picker range runs from 1980 to the current calendar year.
        picker.setMinValue(1980);
        Calendar calendar = new GregorianCalendar();
        picker.setMaxValue(calendar.get(Calendar.YEAR));
        Vehicle vehicle = driver.getVehicle();
        // A stored year inside the picker range is preselected; otherwise the picker starts at the
        // current year. For example, a stored 2015 opens on 2015, and a null year opens on the
        // current year.
        if (vehicle.getRegYear() != null && vehicle.getRegYear() > 1979) {
            picker.setValue(vehicle.getRegYear());
        } else {
            picker.setValue(calendar.get(Calendar.YEAR));
        }

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.registration_year)
                .customView(dialogView, false)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onPositive((dialog1, which) -> {
                    // Done changes the in-memory vehicle and the label only; nothing is sent until
                    // Save succeeds.
                    vehicle.setRegYear(picker.getValue());
                    tvRegistrationYear.setText(String.valueOf(picker.getValue()));
                })
                .onNegative((dialog1, which) -> dialog1.dismiss())
                .build();
        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Driver and the upload map are kept across recreation under the keys "driver" and
        // "transferRecordMaps", which onActivityCreated reads back.
        outState.putSerializable("driver", driver);
        outState.putSerializable("transferRecordMaps", uploadedFileIds);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without saved state, driver stays null until the fetch task returns.
        if (savedInstanceState != null) {
            driver = (Driver) savedInstanceState.getSerializable("driver");
            // The cast is unchecked and relies on the value having been stored as a
            // HashMap<Integer, Integer> in onSaveInstanceState.
            uploadedFileIds = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("transferRecordMaps");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated, so a map restored from saved state is emptied here too.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops registered upload observers when the fragment leaves the foreground.
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    private void initData() {
        uploadedFileIds.clear();
    }

    private void done() {
        // The full driver, with the updated vehicle and services, is sent through publicService.
        new DriverSignUpTask(getActivity(), publicService, driver) {
            @Override
            protected void onSuccess(Driver t) {
                super.onSuccess(t);
                // A returned driver without an id counts as failure and shows the generic error.
                if (t != null && t.getId() != null) {
                    ToastUtils.show(VehicleFragmentNew.this.getActivity(), R.string.success);
                } else {
                    ToastUtils.show(VehicleFragmentNew.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Only request failures get a toast with the server message; other exceptions are
                // left to the superclass handler.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.show(VehicleFragmentNew.this.getActivity(), requestException.getMessage());
                }
            }
        }.create();
    }
}
