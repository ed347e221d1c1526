/*
 * Quick fix that removes one attribute from an annotation. When that attribute is the only one,
 * everything after the annotation name goes with it.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.IntentionAndQuickFixAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexAttribute;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexRemoveAnnotationAttributeFix extends IntentionAndQuickFixAction {
    public final ApexAttribute myAttribute;

    public ApexRemoveAnnotationAttributeFix(ApexAttribute attribute) {
        myAttribute = attribute;
    }

    @NotNull
    @Override
    public String getName() {
        // The label names the attribute by the text of its identifier.
        return ApexBundle.getText("remove.attributes", myAttribute.getNameIdentifier().getText());
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return this.getText();
    }

    public void applyFix(@NotNull Project project, PsiFile file, @Nullable Editor editor) {
        PsiElement annotation = myAttribute.getParent();
        // Acts only when the attribute's direct parent is an annotation; otherwise the fix does
        // nothing.
        if (false == annotation instanceof ApexAnnotation) {
            return;
        }

        List<ApexAttribute> list = ((ApexAnnotation)annotation).getAttributeList();
        if (list.size() == 1) {
            // Last attribute: drop everything after the annotation name
            annotation.deleteChildRange(annotation.getFirstChild().getNextSibling().getNextSibling(), annotation.getLastChild());
        } else {
            // When other attributes are present, only this attribute node is deleted and the rest
            // stay in place.
            this.myAttribute.delete();
        }
    }
}
