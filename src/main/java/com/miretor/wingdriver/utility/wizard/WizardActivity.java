package com.miretor.wingdriver.utility.wizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miretor.wingdriver.ui.activity.BaseActivity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that shows the steps of a {@link WizardFlow} one at a time in the flow's container.
 * Subclasses build the flow in onSetup and pass it to super.onSetup; onWizardDone runs when the
 * last step is done. The values of {@link ContextVariable} fields travel between the steps and
 * are kept (when Serializable) across recreation. A BaseActivity, as the steps' pickers
 * (MakeDialogFragment, ColorDialogFragment) take the services from their activity.
 */
public abstract class WizardActivity extends BaseActivity {

    private static final String KEY_STEP = "wizardStep";
    private static final String KEY_CONTEXT = "wizardContext";

    private WizardFlow flow;
    private int currentStep;
    private final HashMap<String, Object> context = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Step and context are restored before onSetup, so its call to super.onSetup finds them.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt(KEY_STEP);
            Map<String, Object> saved = (Map<String, Object>) savedInstanceState.getSerializable(KEY_CONTEXT);
            if (saved != null) {
                context.putAll(saved);
            }
        }
        // flow is still null here. The subclass's override builds the flow and passes it to
        // super.onSetup.
        onSetup(flow);
    }

    /**
     * Takes the flow to run. On first creation the first step is shown (the transaction runs after
     * onCreate, once the subclass has set its content view); after recreation the restored step
     * gets its context variables back.
     */
    public void onSetup(WizardFlow flow) {
        this.flow = flow;
        Fragment shown = getSupportFragmentManager().findFragmentById(flow.getContainerId());
        // After recreation the fragment manager brings the step back itself, but its fields start
        // fresh, so only the context variables are refilled.
        if (shown instanceof WizardStep) {
            restoreVariables((WizardStep) shown);
        } else {
            showStep(currentStep);
        }
    }

    public abstract void onWizardDone();

    void onStepDone() {
        if (currentStep + 1 < flow.getSteps().size()) {
            showStep(currentStep + 1);
        } else {
            // Saved so the context holds the last step's values too.
            saveVariables();
            onWizardDone();
        }
    }

    void onStepAborted() {
        if (currentStep > 0) {
            showStep(currentStep - 1);
        } else {
            // Aborting the first step closes the wizard.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveVariables();
        // Values that are not Serializable are left out and lost on recreation.
        HashMap<String, Serializable> saved = new HashMap<>();
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            if (entry.getValue() instanceof Serializable) {
                saved.put(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        outState.putInt(KEY_STEP, currentStep);
        outState.putSerializable(KEY_CONTEXT, saved);
    }

    private void showStep(int index) {
        // Captures the outgoing step's values before it is replaced.
        saveVariables();
        WizardStep step;
        try {
            // Each step class needs an accessible no-argument constructor; otherwise this fails
            // with IllegalStateException.
            step = flow.getSteps().get(index).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create wizard step " + flow.getSteps().get(index), e);
        }
        // Filled before the commit, so the step has its values before its views are made.
        restoreVariables(step);
        currentStep = index;
        getSupportFragmentManager().beginTransaction()
                .replace(flow.getContainerId(), step)
                .commit();
    }

    /**
     * Copies the context variables of the step now shown into the context.
     */
    private void saveVariables() {
        Fragment shown = getSupportFragmentManager().findFragmentById(flow.getContainerId());
        // Before the first step nothing is shown, so there is nothing to save.
        if (!(shown instanceof WizardStep)) {
            return;
        }
        for (Field field : contextFields(shown.getClass())) {
            try {
                context.put(field.getName(), field.get(shown));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void restoreVariables(WizardStep step) {
        for (Field field : contextFields(step.getClass())) {
            // The context is keyed by field name alone, so same-named fields in different steps
            // share one value.
            Object value = context.get(field.getName());
            // Null or wrong-typed values are skipped, and the field keeps its own default.
            if (value != null && field.getType().isInstance(value)) {
                try {
                    field.set(step, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static List<Field> contextFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Stops at WizardStep, so only the step's own classes are scanned. setAccessible lets
        // private fields take part.
        for (Class<?> c = type; c != null && c != WizardStep.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(ContextVariable.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
