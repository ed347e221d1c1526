/*
 * Reports errors on Visualforce controller and extensions references whose target can't serve in
 * that role. annotate picks a path by pattern. Both paths take the element's soft references and
 * pass each through checkClass, which turns a resolved class or constructor into a top-level,
 * non-abstract class or reports why not. They then test that class's constructors with the
 * matching predicate. Every error range comes from adjustOffset.
 */
package com.norvadex.visualforce.annotators;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.visualforce.VisualforcePatterns;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VisualforceClassReferenceAnnotator implements Annotator {
	@Override
	public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
		// Controller is tested first, so an element matching both patterns is only checked as a
		// controller.
		if (VisualforcePatterns.CONTROLLER_PATTERN.accepts(element)) {
			annotateController(element, holder);
		} else if (VisualforcePatterns.EXTENSIONS_PATTERN.accepts(element)) {
			annotateExtensions(element, holder);
		}
	}

	public void annotateExtensions(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
		collectReferences(element).forEach(reference -> {
			// Unresolved references are skipped without an error; checkClass would return null for
			// them as well.
			if (reference.resolve() == null) return;
			final ApexPsiClassDeclaration clazz = checkClass(element, holder, reference);
			if (clazz == null) return;
			final List<ApexPsiConstructorDeclaration> constructors = clazz.getConstructors();
			// An empty constructor list fails here, unlike for controllers, since a matching
			// constructor must be found.
			if (!hasExtensionsConstructor(constructors)) {
				holder.createErrorAnnotation(
						adjustOffset(reference.getRangeInElement(), element),
						ApexBundle.getText("ApexReferenceProvider.class.error.applicableConstructor", clazz.getName()));
			}
		});
	}

	public void annotateController(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
		// No resolve check is needed here: checkClass returns null for an unresolved reference, so
		// it is skipped silently.
		collectReferences(element).forEach(reference -> {
			final ApexPsiClassDeclaration clazz = checkClass(element, holder, reference);
			if (clazz == null) return;
			final List<ApexPsiConstructorDeclaration> constructors = clazz.getConstructors();
			if (!hasControllerConstructor(constructors)) {
				holder.createErrorAnnotation(
						adjustOffset(reference.getRangeInElement(), element),
						ApexBundle.getText("ApexReferenceProvider.class.error.applicableConstructor", clazz.getName()));
			}
		});
	}

	/**
	 * Returns the usable class, or null after reporting at most one error. The checks run in
	 * order: non-class type, then abstract, then nested.
	 */
	private static ApexPsiClassDeclaration checkClass(PsiElement element, AnnotationHolder holder, @NotNull PsiReference resolvedReference) {
		final PsiElement resolvedElement = resolvedReference.resolve();
		ApexPsiClassDeclaration clazz = ObjectUtils.tryCast(resolvedElement, ApexPsiClassDeclaration.class);
		if (clazz == null) {
			// a reference to a constructor stands for its owning class
			ApexPsiConstructorDeclaration constructor = ObjectUtils.tryCast(resolvedElement, ApexPsiConstructorDeclaration.class);
			if (constructor != null) {
				clazz = constructor.getOwner();
			} else if (resolvedElement instanceof ApexPsiTypeDeclaration) {
				holder.createErrorAnnotation(
						adjustOffset(resolvedReference.getRangeInElement(), element),
						ApexBundle.getText("ApexReferenceProvider.class.error.notClassType",
								((ApexPsiTypeDeclaration) resolvedElement).getName()));
				return null;
			}
		}
		// A target that is neither a class, a constructor nor a type yields null without any
		// error.
		if (clazz == null) return null;
		if (clazz.hasModifier("abstract")) {
			holder.createErrorAnnotation(
					adjustOffset(resolvedReference.getRangeInElement(), element),
					ApexBundle.getText("ApexReferenceProvider.class.error.abstract", clazz.getName()));
			return null;
		}
		// Only a class with no outer class passes.
		if (clazz.getOuterClass() != null) {
			holder.createErrorAnnotation(
					adjustOffset(resolvedReference.getRangeInElement(), element),
					ApexBundle.getText("ApexReferenceProvider.class.error.topLevel", clazz.getName()));
			return null;
		}

		return clazz;
	}

	public static boolean hasControllerConstructor(@NotNull List<ApexPsiConstructorDeclaration> constructors) {
		// An empty list passes, so a class with no declared constructors is accepted as a
		// controller.
		return constructors.isEmpty() || VisualforceUtil.findControllerConstructor(constructors) != null;
	}

	private static TextRange adjustOffset(TextRange range, PsiElement referenceOwner) {
		int startOffset = range.getStartOffset();
		int endOffset = range.getEndOffset();
		int offsetInElement = ElementManipulators.getOffsetInElement(referenceOwner);
		int textOffset = referenceOwner.getTextOffset();
		// Maps the element-relative range to file offsets; e.g. range 1..7 with offsetInElement 1
		// and textOffset 100 gives 100..106.
		return TextRange.create(startOffset - offsetInElement + textOffset, endOffset - offsetInElement + textOffset);
	}

	public static boolean hasExtensionsConstructor(@NotNull List<ApexPsiConstructorDeclaration> constructors) {
		return VisualforceUtil.findExtensionsConstructor(constructors) != null;
	}

	private static List<PsiReference> collectReferences(PsiElement element) {
		final PsiReference[] references = element.getReferences();
		// Only soft references are kept; the length check just avoids filtering an empty array.
		return references.length == 0 ? Collections.emptyList() : ContainerUtil.filter(references, PsiReference::isSoft);
	}
}
