/*
 * Holds a fixed wizard description built by its Builder: the host activity, the id of the
 * container the steps are shown in, and the step classes in the order they were added.
 * WizardActivity reads the container id and the step list through the package-private getters, and
 * it creates each class when that step is shown.
 */
package com.miretor.wingdriver.utility.wizard;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The steps of a wizard, in order, and the container of the activity they are shown in.
 */
public class WizardFlow {

    private final FragmentActivity activity;
    private final int containerId;
    private final List<Class<? extends WizardStep>> steps;

    private WizardFlow(FragmentActivity activity, int containerId, List<Class<? extends WizardStep>> steps) {
        this.activity = activity;
        this.containerId = containerId;
        // The list from create is a private copy wrapped read-only, so callers of getSteps cannot
        // change the order or the count.
        this.steps = Collections.unmodifiableList(steps);
    }

    FragmentActivity getActivity() {
        return activity;
    }

    int getContainerId() {
        return containerId;
    }

    List<Class<? extends WizardStep>> getSteps() {
        return steps;
    }

    public static class Builder {
        private FragmentActivity activity;
        /**
         * Stays 0 if setContainerId is never called.
         */
        private int containerId;
        private final List<Class<? extends WizardStep>> steps = new ArrayList<>();

        public Builder setActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        /**
         * Steps are shown in the order they are added.
         */
        public Builder addStep(Class<? extends WizardStep> step) {
            steps.add(step);
            return this;
        }

        public WizardFlow create() {
            // Copied, so steps added to this builder afterwards do not reach a flow already
            // created.
            return new WizardFlow(activity, containerId, new ArrayList<>(steps));
        }
    }
}
