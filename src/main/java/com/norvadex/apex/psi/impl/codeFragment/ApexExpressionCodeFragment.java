/*
 * Code fragment parsed as a single Apex expression; recreate builds a new one from the current
 * text in the same project.
 */
package com.norvadex.apex.psi.impl.codeFragment;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.lexer.ApexElementTypeSets;

import org.jetbrains.annotations.NotNull;

public class ApexExpressionCodeFragment extends ApexCodeFragment {
    public ApexExpressionCodeFragment(@NotNull String text, @NotNull Project project) {
        super(text, project, ApexElementTypeSets.EXPRESSION_CODE_FRAGMENT);
    }

    @Override
    public ApexCodeFragment recreate() {
        String text = getText();
        return new ApexExpressionCodeFragment(text, getProject());
    }
}
