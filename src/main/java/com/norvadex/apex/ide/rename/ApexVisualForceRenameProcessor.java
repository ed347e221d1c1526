/*
 * Renames a Visualforce page and keeps the label in its meta XML in step with the new name. Only
 * elements of the page component type are accepted. Before the rename, the label tag of the page's
 * meta XML is set to the new name without its extension, postponed formatting is applied to that
 * XML file, and the inherited component rename then renames the meta XML file and the page.
 */
package com.norvadex.apex.ide.rename;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexVisualForceRenameProcessor extends ApexComponentRenameProcessor {

    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        if (!canRenameRelatedFiles(element)) return false;

        SFMetaComponentType componentType = getComponentType(element);
        return SFMetaComponentType.APEX_PAGE == componentType;
    }

    @Override
    public void renameElement(PsiElement element, String newName, UsageInfo[] usages, @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
        Project project = element.getProject();

        // A page without a meta XML or without a label tag is still renamed, just with no label
        // update.
        XmlTag labelTag = findMetaLabelTag(element, project);
        if (labelTag != null) {
            // The label gets the bare name: renaming to Bar.page writes Bar.
            labelTag.getValue().setText(FileUtilRt.getNameWithoutExtension(newName));
            // Formatting left pending by the edit is carried out now on the meta XML file, before
            // the inherited rename moves that file.
            PostprocessReformattingAspect.getInstance(project).doPostponedFormatting(labelTag.getContainingFile().getViewProvider());
        }
        super.renameElement(element, newName, usages, listener);
    }

    @Nullable
    public static XmlTag findMetaLabelTag(PsiElement element, @NotNull Project project) {
        // Each step may give null (no meta XML, no root tag, no label), and any null ends the
        // chain with null; only the first label tag is used.
        return Optional.ofNullable(getMetaXmlIfHas(element, project))
                .map(meta -> VisualforceUtil.getRootTag(meta, project, XMLLanguage.INSTANCE))
                .map(root -> root.findFirstSubTag("label"))
                .orElse(null);
    }

    @Nullable
    private static VirtualFile getMetaXmlIfHas(PsiElement element, @NotNull Project project) {
        return Optional.ofNullable(psiElement2VirtualFile(element))
                .map(vf -> MetaXmlHelper.getMetaXmlIfHas(vf, project))
                .orElse(null);
    }
}
