/*
 * Marks bad characters with an error annotation, using the platform's default bad-character check,
 * but only in files that SFMetaComponentType recognizes.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.codeInsight.daemon.impl.DefaultHighlightUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;

public class BadCharacterAnnotator implements Annotator {
    @Override
    public void annotate(final @NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (SFMetaComponentType.get(element.getContainingFile()) == null) return;

        // checkBadCharacter returns null for ordinary elements, so only flagged characters get an
        // annotation with its description.
        HighlightInfo badCharacterInfo = DefaultHighlightUtil.checkBadCharacter(element);

        if (badCharacterInfo != null) {
            holder.createErrorAnnotation(element, badCharacterInfo.getDescription());
        }
    }
}
