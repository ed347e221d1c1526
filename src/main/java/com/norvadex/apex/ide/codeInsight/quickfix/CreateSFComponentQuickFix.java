package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.SFCreateFileWithMetaXmlAction;
import com.norvadex.apex.ide.featureStatistics.StandardDirectorySearcher;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix for a tag that names a component nobody declares, e.g. "c:header": creates the
 * component from its file template, with its metadata file, in the project's folder for that
 * component type (or beside the file with the tag).
 */
public class CreateSFComponentQuickFix implements LocalQuickFix {
    /**
     * Only values are held, no PSI, so the fix outlives edits to the file.
     */
    private final SFMetaComponentType myComponentType;
    private final String myName;

    public CreateSFComponentQuickFix(@NotNull SFMetaComponentType componentType, @NotNull String name) {
        myComponentType = componentType;
        myName = name;
    }

    @NotNull
    @Override
    public String getName() {
        return ApexBundle.getText("create.component.fix.text", myComponentType.getName(), myName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getName();
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        // The project's folder for this component type takes precedence.
        PsiDirectory standardDirectory = StandardDirectorySearcher.findStandardDirectory(project, myComponentType);
        PsiElement element = descriptor.getPsiElement();
        // The fallback is the folder of the file that holds the tag, which is null for a file
        // outside any folder.
        PsiDirectory directory = standardDirectory != null ? standardDirectory : element.getContainingFile().getContainingDirectory();
        // Without a folder there is nowhere to create the component.
        if (directory == null) {
            return;
        }
        // Both the component and its metadata file come from templates whose names the component
        // type derives.
        SFCreateFileWithMetaXmlAction.createCustom(myName, myComponentType.buildComponentTemplateName(), directory,
                myComponentType.buildMetaTemplateName());
    }
}
