package com.norvadex.apex.psi.owner;

import com.intellij.psi.PsiElement;
import com.norvadex.gen.apex.psi.ApexAnnotation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see ApexModifierListOwner
 */
public interface ApexAnnotationOwner extends PsiElement {

    /**
     * @return list of applicable annotations on this item or empty list if no annotations were found
     */
    @NotNull
    List<ApexAnnotation> getApplicableAnnotations();

    /**
     * Null is accepted, so callers need not check the name before asking; what a null name matches
     * is up to each implementation.
     */
    boolean hasAnnotation(@Nullable String annotationFQN);

    void addAnnotation(@NotNull String annotationText);
}
