package com.norvadex.apex.ide.codeInsight.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Switches the type-inference errors on or off: ApexTypeInferenceAnnotator reports them while this
 * inspection is enabled, and reads its option. The inspection itself visits nothing.
 */
public class SFTypeInferenceInspection extends ApexBaseInspection {
    /**
     * With this option on, a call to a built-in method whose arguments do not match gets only a weak
     * warning and no fixes.
     */
    public boolean IGNORE_MISMATCH_PARAMETERS_FOR_BUILTIN_METHODS = false;

    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        // The annotator does the reporting. An empty visitor means the inspection adds no second
        // report, while its enabled state and option can still be read.
        return PsiElementVisitor.EMPTY_VISITOR;
    }
}
