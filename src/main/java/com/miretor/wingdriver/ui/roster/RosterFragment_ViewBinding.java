/*
 * Connects each view field of RosterFragment to its view in a layout and later clears them. The
 * constructor looks up every view by id under source and casts it to the field's type, throwing if
 * a view is missing or of the wrong type. unbind sets the same fields back to null and may be
 * called only once per instance, so views are not kept after the layout goes away.
 */
package com.miretor.wingdriver.ui.roster;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;

public class RosterFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment being bound until unbind, then becomes null to mark the binding as
     * cleared.
     */
    private RosterFragment target;

    @UiThread
    public RosterFragment_ViewBinding(RosterFragment target, View source) {
        // Must run on the UI thread, and source must be the root that contains every id looked up
        // below.
        this.target = target;

        // The quoted field description is used only in the error message when the view is missing
        // or has the wrong type.
        target.titleDutyStatusId = Utils.findRequiredViewAsType(source, R.id.titleDutyStatusId, "field 'titleDutyStatusId'", LinearLayout.class);
        target.tv_dutyStatusName = Utils.findRequiredViewAsType(source, R.id.tv_dutyStatusName, "field 'tv_dutyStatusName'", TextView.class);
        target.cv_mySchedule = Utils.findRequiredViewAsType(source, R.id.cv_mySchedule, "field 'cv_mySchedule'", CardView.class);
        target.tv_myScheduleTitle = Utils.findRequiredViewAsType(source, R.id.tv_myScheduleTitle, "field 'tv_myScheduleTitle'", TextView.class);
        target.cv_onDuty = Utils.findRequiredViewAsType(source, R.id.cv_onDuty, "field 'cv_onDuty'", CardView.class);
        target.tv_onDutyText = Utils.findRequiredViewAsType(source, R.id.tv_onDutyText, "field 'tv_onDutyText'", TextView.class);
        target.iv_onDutyCheck = Utils.findRequiredViewAsType(source, R.id.iv_onDutyCheck, "field 'iv_onDutyCheck'", ImageView.class);
        target.cv_onBreak = Utils.findRequiredViewAsType(source, R.id.cv_onBreak, "field 'cv_onBreak'", CardView.class);
        target.tv_onBreakText = Utils.findRequiredViewAsType(source, R.id.tv_onBreakText, "field 'tv_onBreakText'", TextView.class);
        target.iv_onBreakCheck = Utils.findRequiredViewAsType(source, R.id.iv_onBreakCheck, "field 'iv_onBreakCheck'", ImageView.class);
        target.cv_offDuty = Utils.findRequiredViewAsType(source, R.id.cv_offDuty, "field 'cv_offDuty'", CardView.class);
        target.tv_offDutyText = Utils.findRequiredViewAsType(source, R.id.tv_offDutyText, "field 'tv_offDutyText'", TextView.class);
        target.iv_offDutyCheck = Utils.findRequiredViewAsType(source, R.id.iv_offDutyCheck, "field 'iv_offDutyCheck'", ImageView.class);
        target.cv_checkInW_btn = Utils.findRequiredViewAsType(source, R.id.cv_checkInW_btn, "field 'cv_checkInW_btn'", CardView.class);
        target.tv_checkInW = Utils.findRequiredViewAsType(source, R.id.tv_checkInW, "field 'tv_checkInW'", TextView.class);
        target.cv_checkInL_btn = Utils.findRequiredViewAsType(source, R.id.cv_checkInL_btn, "field 'cv_checkInL_btn'", CardView.class);
        target.tv_checkInL = Utils.findRequiredViewAsType(source, R.id.tv_checkInL, "field 'tv_checkInL'", TextView.class);
    }

    @Override
    public void unbind() {
        RosterFragment target = this.target;
        // A second unbind call throws here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so the binding is marked as cleared even before the
        // fields below are nulled.
        this.target = null;

        // Nulls the same set of fields the constructor filled, so the fragment keeps no views
        // after unbinding.
        target.titleDutyStatusId = null;
        target.tv_dutyStatusName = null;
        target.cv_mySchedule = null;
        target.tv_myScheduleTitle = null;
        target.cv_onDuty = null;
        target.tv_onDutyText = null;
        target.iv_onDutyCheck = null;
        target.cv_onBreak = null;
        target.tv_onBreakText = null;
        target.iv_onBreakCheck = null;
        target.cv_offDuty = null;
        target.tv_offDutyText = null;
        target.iv_offDutyCheck = null;
        target.cv_checkInW_btn = null;
        target.tv_checkInW = null;
        target.cv_checkInL_btn = null;
        target.tv_checkInL = null;
    }
}
