/*
 * Quick fix on an Apex file that creates the file's companion metadata XML by calling
 * createMetadataXml. The file name is captured at construction so that the title can be shown
 * without reading the PSI again.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCreateMetadataXmlFix extends LocalQuickFixAndIntentionActionOnPsiElement {

    private final String myApexFileName;

    public ApexCreateMetadataXmlFix(@NotNull ApexFile apexFile) {
        super(apexFile);
        myApexFileName = apexFile.getName();
    }

    @Override
    public boolean isAvailable(@NotNull Project project,
                               @NotNull PsiFile file,
                               @NotNull PsiElement start,
                               @NotNull PsiElement end) {
        // Offered only while the element is still valid and belongs to the project's content, so
        // invalidated files and files outside the project get no fix.
        return start.isValid() && start.getManager().isInProject(start);
    }

    @Override
    public void invoke(@NotNull Project project,
                       @NotNull PsiFile file,
                       @Nullable("is null when called from inspection") Editor editor,
                       @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {
        // Acts only when the starting element is an Apex file; otherwise nothing happens.
        if (startElement instanceof ApexFile) {
            ((ApexFile) file).createMetadataXml();
        }
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("ApexCreateMetadataXmlFix.title", myApexFileName);
    }

    @NotNull
    public String getFamilyName() {
        return getText();
    }
}
