package com.miretor.wingdriver.utility.wizard;

import com.miretor.wingdriver.ui.DialogFragment;

/**
 * One page of a {@link WizardActivity}. Fields marked {@link ContextVariable} are handed on to the
 * next (or previous) step: a step's field gets the value the same-named field had when the last
 * step was left.
 */
public abstract class WizardStep extends DialogFragment {

    /**
     * This step is complete: go on to the next one, or finish the wizard after the last.
     */
    protected void done() {
        ((WizardActivity) requireActivity()).onStepDone();
    }

    /**
     * Go back to the previous step (from the first step, close the wizard).
     */
    protected void abort() {
        ((WizardActivity) requireActivity()).onStepAborted();
    }
}
