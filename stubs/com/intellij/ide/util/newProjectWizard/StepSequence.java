// Stand-in for IntelliJ Platform's StepSequence (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.newProjectWizard;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The wizard's steps in order. */
public class StepSequence {
    private final List<ModuleWizardStep> mySteps = new ArrayList<>();

    public void addCommonFinishingStep(@NotNull ModuleWizardStep step, @Nullable Set<String> suitableTypes) {
        // Ignores suitableTypes, which the platform uses to filter steps.
        mySteps.add(step);
    }

    @NotNull
    public List<ModuleWizardStep> getAllSteps() {
        return Collections.unmodifiableList(mySteps);
    }
}
