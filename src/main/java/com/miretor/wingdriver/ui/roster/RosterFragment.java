/*
 * Shows the driver's duty status (on duty, on break or off duty) and lets the driver change it,
 * open a date picker, or start a QR-code or location check-in. The status first comes from
 * PreferenceUtils when the view is created and is drawn by populate, which also records it in
 * currentStatus. Tapping a different status card sends the new value through DutyStatusUpdateTask,
 * and only a successful response writes it back to preferences and redraws the screen. A
 * successful check-in returned through onActivityResult sets the status to on duty in the same
 * way, so preferences and the screen stay in step.
 */
package com.miretor.wingdriver.ui.roster;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.DialogFragment;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.QRCodeScannerActivity;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent;
import com.miretor.wingdriver.ui.user.DutyStatusUpdateTask;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles clicks from all six cards itself, so onClick tells them apart by view id.
 */
public class RosterFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Each annotated field is filled by the generated RosterFragment_ViewBinding when
     * ButterKnife.bind runs, and stays null until then.
     */
    @BindView(R.id.titleDutyStatusId)
    LinearLayout titleDutyStatusId;
    @BindView(R.id.tv_dutyStatusName)
    TextView tv_dutyStatusName;
    @BindView(R.id.cv_mySchedule)
    CardView cv_mySchedule;
    @BindView(R.id.tv_myScheduleTitle)
    TextView tv_myScheduleTitle;
    @BindView(R.id.cv_onDuty)
    CardView cv_onDuty;
    @BindView(R.id.tv_onDutyText)
    TextView tv_onDutyText;
    @BindView(R.id.iv_onDutyCheck)
    ImageView iv_onDutyCheck;
    @BindView(R.id.cv_onBreak)
    CardView cv_onBreak;
    @BindView(R.id.tv_onBreakText)
    TextView tv_onBreakText;
    @BindView(R.id.iv_onBreakCheck)
    ImageView iv_onBreakCheck;
    @BindView(R.id.cv_offDuty)
    CardView cv_offDuty;
    @BindView(R.id.tv_offDutyText)
    TextView tv_offDutyText;
    @BindView(R.id.iv_offDutyCheck)
    ImageView iv_offDutyCheck;
    @BindView(R.id.cv_checkInW_btn)
    CardView cv_checkInW_btn;
    @BindView(R.id.tv_checkInW)
    TextView tv_checkInW;
    @BindView(R.id.cv_checkInL_btn)
    CardView cv_checkInL_btn;
    @BindView(R.id.tv_checkInL)
    TextView tv_checkInL;


    /**
     * The status last drawn by populate; onClick compares against it so that tapping the card
     * already selected sends no request.
     */
    private DutyStatuses currentStatus;

    /**
     * New instance roster fragment.
     *
     * @return the roster fragment
     */
    public static RosterFragment newInstance() {
        return new RosterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves the view unattached, because the fragment framework adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.roster_ciew, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the host activity rather than the view passed in, and requireActivity()
        // throws if the fragment is not attached.
        ButterKnife.bind(this, requireActivity());

        // Assign font
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",
                tv_dutyStatusName,
                tv_myScheduleTitle,
                tv_onDutyText,
                tv_onBreakText,
                tv_offDutyText,
                tv_checkInL,
                tv_checkInW);

        // Add listeners
        cv_mySchedule.setOnClickListener(this);
        // The three status cards and the three action cards all route through onClick below.
        cv_onDuty.setOnClickListener(this);
        cv_onBreak.setOnClickListener(this);
        cv_offDuty.setOnClickListener(this);
        cv_checkInW_btn.setOnClickListener(this);
        cv_checkInL_btn.setOnClickListener(this);

        // Initialize the current status
        populate(DutyStatuses.get(PreferenceUtils.getDutyStatus()));

        // Posts a BottomDashboardEvent carrying false to default-bus subscribers each time this
        // view is created.
        EventBus.getDefault().post(new BottomDashboardEvent(false));
    }

    /**
     * Sets the title text and colour and marks exactly one of the three check icons, clearing the
     * other two so the previous choice does not stay marked.
     */
    private void populate(@NonNull DutyStatuses status) {
        currentStatus = status;

        // Only ON_DUTY and ON_BREAK have their own branches, and every other value, OFF_DUTY
        // included, takes the off-duty look in the final branch. For example, ON_BREAK sets the
        // break text, uses the orange check on the break row and unchecks the duty and off-duty
        // rows.
        if (DutyStatuses.ON_DUTY.equals(status)) {
            tv_dutyStatusName.setText(R.string.duty_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#43A047"));
            iv_onDutyCheck.setImageResource(R.drawable.ic_checked_green);
            iv_onBreakCheck.setImageResource(R.drawable.ic_unchecked);
            iv_offDutyCheck.setImageResource(R.drawable.ic_unchecked);
        } else if (DutyStatuses.ON_BREAK.equals(status)) {
            tv_dutyStatusName.setText(R.string.break_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#FF8F00"));
            iv_onDutyCheck.setImageResource(R.drawable.ic_unchecked);
            iv_onBreakCheck.setImageResource(R.drawable.ic_checked_orange);
            iv_offDutyCheck.setImageResource(R.drawable.ic_unchecked);
        } else {
            // The fallback branch, also reached for any unrecognised status.
            tv_dutyStatusName.setText(R.string.duty_off_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#D32F2F"));
            iv_onDutyCheck.setImageResource(R.drawable.ic_unchecked);
            iv_onBreakCheck.setImageResource(R.drawable.ic_unchecked);
            iv_offDutyCheck.setImageResource(R.drawable.ic_checked_red);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Ids from other views are ignored, since no default branch exists.
        switch (view.getId()) {
            case R.id.cv_onDuty:
                // Sends an update only when the status actually changes, so repeat taps on the
                // current card make no network call.
                if (!DutyStatuses.ON_DUTY.equals(currentStatus))
                    updateDutyStatus(DutyStatuses.ON_DUTY.getValue());
                break;
            case R.id.cv_onBreak:
                if (!DutyStatuses.ON_BREAK.equals(currentStatus))
                    updateDutyStatus(DutyStatuses.ON_BREAK.getValue());
                break;
            case R.id.cv_offDuty:
                if (!DutyStatuses.OFF_DUTY.equals(currentStatus))
                    updateDutyStatus(DutyStatuses.OFF_DUTY.getValue());
                break;
            case R.id.cv_mySchedule:
                showCalendarDialog();
                break;
            case R.id.cv_checkInW_btn:
                startCheckIn();
                break;
            case R.id.cv_checkInL_btn:
                runLocationCheckIn();
                break;
        }
    }

    /**
     * The status string is final so both callbacks can capture it, persist it and redraw from it
     * once the server answers.
     */
    private void updateDutyStatus(@NonNull final String status) {
        new DutyStatusUpdateTask(getActivity(), userService, status) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                // The superclass handler runs first, before this fragment reacts to the result.
                super.onSuccess(aBoolean);
                // A false result leaves both preferences and the screen on the old status, and
                // only shows a generic error.
                if (aBoolean) {
                    PreferenceUtils.setDutyStatus(status);
                    RosterFragment.this.populate(DutyStatuses.get(status));
                } else {
                    ToastUtils.show(RosterFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                // Errors are sorted by type: a RequestException with status 401, any other
                // RequestException, an IOException, then everything else.
                super.onException(exception);
                if (exception instanceof RequestException) {
                    RequestException requestException = (RequestException) exception;
                    // A 401 response leads to the host activity's already-logged-in dialog when it
                    // is a DialogFragmentActivity, and otherwise closes the activity if one is
                    // still attached.
                    if (requestException.getStatus() == 401) {
                        if (RosterFragment.this.getActivity() instanceof DialogFragmentActivity) {
                            DialogFragmentActivity activity = (DialogFragmentActivity) RosterFragment.this.getActivity();
                            activity.showYouAlreadyLoggedDialog(activity);
                        } else if (RosterFragment.this.getActivity() != null) {
                            // In case we cannot trigger the dialog popup - activity should be finished.
                            RosterFragment.this.getActivity().finish();
                        }
                    } else {
                        // Any other server error shows the exception's own message as a toast.
                        ToastUtils.show(RosterFragment.this.getActivity(), requestException.getMessage());
                    }
                } else if (exception instanceof IOException) {
                    // An IOException is taken as a lost connection and shows the no-internet
                    // message.
                    ToastUtils.show(RosterFragment.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.show(RosterFragment.this.getActivity(), R.string.error);
                }
            }
        }.update();
    }

    private void startCheckIn() {
        // Runtime permissions exist only above API 22, so older devices skip the check and go
        // straight to the scanner.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Asks for the camera permission with request code 1008, and the scanner is not opened
            // on this path.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1008);
        } else {
            // Open scanner
            QRCodeScannerActivity.startActivityForResult(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 2 and 10 count as check-ins; 10 is the code that runLocationCheckIn uses, and
        // any result other than RESULT_OK changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // A check-in screen that succeeded (RESULT_OK) puts the driver on duty
        if ((requestCode == 2 || requestCode == 10) && resultCode == Activity.RESULT_OK) {
            // Saves the status before redrawing, so the next onViewCreated restores on duty too.
            PreferenceUtils.setDutyStatus(DutyStatuses.ON_DUTY.getValue());
            populate(DutyStatuses.get(DutyStatuses.ON_DUTY.getValue()));
        }
    }

    private void showCalendarDialog() {
        // Starts at the current date and time, and the positive-button handlers copy the chosen
        // year, month and day into it.
        GregorianCalendar calendar = new GregorianCalendar();

        // Below API 21 a MaterialDialog holding an inflated DatePicker is used, and from API 21 on
        // the platform DatePickerDialog.
        if (Build.VERSION.SDK_INT < 21) {
            View view = getLayoutInflater().inflate(R.layout.date_view, null);
            DatePicker datePicker = view.findViewById(R.id.date_picker);
            // Limits the picker to dates up to now.
            datePicker.setMaxDate(System.currentTimeMillis());
            // With autoDismiss(false) the dialog stays open until one of the two callbacks calls
            // dismiss itself.
            new MaterialDialog.Builder(requireContext())
                    .title(getString(R.string.date_of_birth))
                    .customView(view, false)
                    .onPositive((dialog, which) -> {
                        calendar.set(Calendar.YEAR, datePicker.getYear());
                        calendar.set(Calendar.MONTH, datePicker.getMonth());
                        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        dialog.dismiss();
                    })
                    .onNegative((dialog, which) -> {
                        dialog.dismiss();
                    })
                    .autoDismiss(false)
                    .positiveText(R.string.done)
                    .negativeText(android.R.string.cancel)
                    .build().show();

        } else {

            // Left empty, because the positive button's own listener below reads the picker
            // directly.
            DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, dayOfMonth) -> {

            };

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog simpleDatePickerDialog = new DatePickerDialog(requireActivity(),
                    R.style.MyDatePickerDialogTheme, onDateSetListener, year, month, day);

            // Limits the platform picker to dates up to now, as in the older branch.
            simpleDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            simpleDatePickerDialog.show();
            // getButton is called only after show(), because an AlertDialog creates its buttons
            // while it is being shown and they are null before that.
            Button btnPositive = simpleDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
            btnPositive.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            btnPositive.setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));
            simpleDatePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).
                    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            simpleDatePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).
                    setTextColor(ContextCompat.getColor(getContext(), R.color.main_bg));

            // Replacing the button's listener bypasses the dialog's default positive handling, so
            // this handler copies the date and dismisses the dialog itself.
            btnPositive.setOnClickListener(v -> {
                calendar.set(Calendar.YEAR, simpleDatePickerDialog.getDatePicker().getYear());
                calendar.set(Calendar.MONTH, simpleDatePickerDialog.getDatePicker().getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, simpleDatePickerDialog.getDatePicker().getDayOfMonth());
                simpleDatePickerDialog.dismiss();
            });
        }
    }

    private void runLocationCheckIn() {
        // Request code 10 is one of the two codes onActivityResult accepts as a check-in.
        startActivityForResult(new Intent(requireActivity(), LocationCheckInActivity.class), 10);

    }
}
