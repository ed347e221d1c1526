package com.norvadex.js.lightning;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the elements of JavaScript files to {@link JSLightningControllerReferenceAnnotator}, which
 * checks the Apex controller methods that "c." literals name.
 */
public class JSLightningAnnotator implements Annotator {
    private final JSLightningControllerReferenceAnnotator myControllerReferenceAnnotator = new JSLightningControllerReferenceAnnotator();

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Every element is passed on unfiltered, so the controller reference annotator must ignore
        // the elements it does not handle.
        myControllerReferenceAnnotator.annotateElement(element, holder);
    }
}
