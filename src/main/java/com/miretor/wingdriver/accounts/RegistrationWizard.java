/*
 * Hosts the three-step registration wizard: PersonalStep, DocumentsStep and VehicleStep, in that
 * order, inside content_frame. The bound toolbar becomes the action bar, and its home button
 * closes the screen without a result. When a child activity started with request code 2 returns
 * RESULT_OK, its intent is passed back to this screen's caller and the screen finishes.
 */
package com.miretor.wingdriver.accounts;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.accounts.registration.DocumentsStep;
import com.miretor.wingdriver.accounts.registration.PersonalStep;
import com.miretor.wingdriver.accounts.registration.VehicleStep;
import com.miretor.wingdriver.utility.wizard.WizardActivity;
import com.miretor.wingdriver.utility.wizard.WizardFlow;

public class RegistrationWizard extends WizardActivity {

    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_view);
        // Must follow setContentView, because binding looks up the toolbar in the inflated layout.
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }


        // toolbar is non-null here only because ButterKnife.bind ran above.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.registration);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            if (getSupportActionBar() != null)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
    }

    @Override
    public void onSetup(WizardFlow flow) {
        // The flow passed in is ignored and a new one is built, so the step list here alone
        // decides the pages and their order.
        super.onSetup(new WizardFlow.Builder()
                .setActivity(this)
                .setContainerId(R.id.content_frame)
                .addStep(PersonalStep.class)
                .addStep(DocumentsStep.class)
                .addStep(VehicleStep.class)
                .create());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the wizard without setting a result.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Left empty, so finishing the last step triggers nothing in this class.
     */
    @Override
    public void onWizardDone() {

    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and non-OK results for code 2, leave the wizard open.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
