/*
 * Code fragment parsed as an anonymous block of Apex statements, using the
 * ANONYMOUS_CODE_BLOCK_FRAGMENT element type.
 */
package com.norvadex.apex.psi.impl.codeFragment;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.lexer.ApexElementTypeSets;

import org.jetbrains.annotations.NotNull;

public class ApexAnonymousCodeBlockFragment extends ApexCodeFragment {
    /**
     * Kept so recreate can build a fresh fragment for the same project.
     */
    private final Project myProject;

    public ApexAnonymousCodeBlockFragment(@NotNull String text, @NotNull Project project) {
        super(text, project, ApexElementTypeSets.ANONYMOUS_CODE_BLOCK_FRAGMENT);
        myProject = project;
    }

    @Override
    public ApexCodeFragment recreate() {
        String text = getText();
        return new ApexAnonymousCodeBlockFragment(text, myProject);
    }
}
