/*
 * Reports Lightning expressions whose identifiers resolve to a declaration spelled with different
 * letter case, and offers a fix that rewrites the identifier to the declared spelling. The
 * Lightning visitor finds the first Apex expression injected into each Lightning expression and
 * hands it to an Apex visitor. That visitor walks a dotted reference from its outermost part back
 * through its qualifiers, resolving each part and comparing names. Problems and fixes go to the
 * shared ProblemsHolder, and each fix re-reads the reference from its stored element when shown or
 * applied.
 */
package com.norvadex.lightning.inspections;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.codeInsight.inspections.ApexBaseInspection;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;
import com.norvadex.gen.lightning.psi.LightningExpression;
import com.norvadex.gen.lightning.psi.LightningVisitor;
import com.norvadex.lightning.expression.lexer.ApexExpressionInjectionPsiElement;

import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningExpressionsCaseSensitivityInspection extends ApexBaseInspection {
    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new LightningVisitor() {
            @Override
            public void visitExpression(@NotNull LightningExpression ltngExpression) {
                // Both lookups search descendants and stop at the first match, and a miss makes
                // the Optional empty so the expression is skipped; only one injected Apex
                // expression per Lightning expression is checked.
                Optional.of(ltngExpression)
                        .map(expr -> PsiTreeUtil.findChildOfType(ltngExpression, ApexExpressionInjectionPsiElement.class))
                        .map(injection -> PsiTreeUtil.findChildOfType(injection, ApexExpression.class))
                        .ifPresent(referenceExpr -> referenceExpr.accept(new CaseSensitivityExpressionsVisitor(holder)));
            }
        };
    }

    private static class CaseSensitivityExpressionsVisitor extends ApexVisitor {
        private final ProblemsHolder myHolder;

        private CaseSensitivityExpressionsVisitor(@NotNull ProblemsHolder holder) {
            myHolder = holder;
        }

        @Override
        public void visitReferenceExpression(@NotNull ApexReferenceExpression referenceExpression) {
            // Each pass checks one part and then steps to its qualifier, so for a.b.c the outer
            // expression's part c is checked, then b, then a. The loop ends when the qualifier is
            // null or is not a reference expression, since tryCast returns null then.
            while (referenceExpression != null) {
                final ApexReferenceExpression nonNullRefExpr = referenceExpression;

                Optional.of(referenceExpression)
                        .map(refExpression -> refExpression.getEntityReference())
                        .ifPresent(entityReference -> checkElementCaseAt(myHolder, entityReference));

                referenceExpression = ObjectUtils.tryCast(nonNullRefExpr.getQualifier(), ApexReferenceExpression.class);
            }
        }

        private static void checkElementCaseAt(@NotNull ProblemsHolder holder, @NotNull ApexEntityReference ref) {
            Optional.of(ref)
                    .map(reference -> ObjectUtils.tryCast(reference.resolve(), PsiNamedElement.class))
                    .ifPresent(namedElement -> {
                        final String refText = ref.getCanonicalText();
                        final String namedElementText = namedElement.getName();
                        // Only a case-only mismatch is reported: declared myValue written as
                        // myvalue is flagged, while an exact match, a null name or a different
                        // name is not.
                        if (namedElementText != null && namedElementText.equalsIgnoreCase(refText) && !namedElementText.equals(refText)) {
                            final String message = LightningAttributeNameCaseSensitivityInspection.getMessage("Expression", namedElementText, refText);
                            holder.registerProblem(ref.getElement(), message,
                                    new QuickFixCaseInApexReferenceExpression(ref.getElement(), namedElementText));
                        }
                    });
        }
    }

    public static class QuickFixCaseInApexReferenceExpression extends LocalQuickFixOnPsiElement {
        private final String myNewText;

        public QuickFixCaseInApexReferenceExpression(@NotNull PsiElement referenceOwner, String text) {
            super(referenceOwner);
            myNewText = text;
        }

        @Nls
        @NotNull
        @Override
        public String getFamilyName() {
            return getText();
        }

        @NotNull
        @Override
        public String getText() {
            // The text is computed from the live element each time; if the element is gone or
            // invalid, or has no reference, the fixed fallback string is shown.
            final PsiReference reference = getReference(getStartElement());
            return reference == null ? "Fix expression part case action is not available" :
                    ApexBundle.getText("quick.fix.case.from.to", reference.getCanonicalText(), myNewText);
        }

        @Override
        public void invoke(@NotNull Project project, @NotNull PsiFile file,
                           @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
            final PsiReference reference = getReference(startElement);
            if (reference != null) {
                // Renaming through the reference rewrites just the written identifier to the
                // declared casing, and nothing happens if the reference is gone.
                reference.handleElementRename(myNewText);
            }
        }

        private static PsiReference getReference(@Nullable PsiElement element) {
            // Checking validity first avoids asking a stale element for its reference after edits
            // made since the problem was registered.
            return element != null && element.isValid() ? element.getReference() : null;
        }
    }
}
