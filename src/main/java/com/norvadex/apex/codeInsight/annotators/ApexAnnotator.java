/*
 * Runs each PSI element through a fixed sequence of annotating visitors and stops after the first
 * one that reports the element as annotated. The array order therefore sets the precedence, so an
 * earlier visitor's error keeps later visitors from adding theirs to the same element.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ApexAnnotator implements Annotator {
	/**
	 * These visitor instances are static and are reused for every annotate call.
	 */
	private static final ApexAnnotatingVisitor[] ANNOTATORS = {
			new ReservedNamesAnnotator(),
			new ApexModifierAnnotator(),
			new ApexTypeDeclarationAnnotator(),
			new ApexReferenceAnnotator(),
			new ApexAnnotationAnnotator(),
			new ApexStatementAnnotator(),
			new ApexExpressionAnnotator(),
			new ApexExtendsImplementsAnnotator(),
			new ApexCommentAnnotator(),
			new ApexMethodAnnotator(),
            new ApexConstructorAnnotator(),
			new ApexDmlAnnotator(),
			new ApexAlreadyDefinedMembersAnnotator(),
            new ApexTypeInferenceAnnotator()
	};

	@Override
	public void annotate(@NotNull final PsiElement element, @NotNull final AnnotationHolder holder) {
		for (ApexAnnotatingVisitor apexAnnotator : ANNOTATORS) {
			apexAnnotator.annotateElement(element, holder);
			if (apexAnnotator.isElementAnnotated()) {
				break;
			}
		}
	}
}
