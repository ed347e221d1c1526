/*
 * Type checks the initializer of an Apex variable declarator against the type declared on its
 * enclosing declaration. The initializer's type is inferred once at construction and kept.
 * validate reads the declared type from the parent, which may be a field, a local variable or a
 * for-loop init, and runs the shared assignment check. When that check fails, the error can carry
 * a quick fix that changes the declared type. getInferredType always returns null, so the
 * declarator itself contributes no type.
 */
package com.norvadex.apex.psi.impl.typeInfer.statement;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexVariableTypeFix;
import com.norvadex.apex.psi.ApexPsiQualifiedTypeRef;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexForInitDeclarators;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ApexVariableDeclaratorTypeInferenceImpl extends ApexTypeInferenceBase<ApexPsiVariableDeclarator> {

    private final MetaApexType myExpressionType;

    public ApexVariableDeclaratorTypeInferenceImpl(ApexPsiVariableDeclarator variableDeclarator) {
        super(variableDeclarator);

        ApexExpression expression = variableDeclarator.getExpression();
        // May be null both when the declarator has no initializer and when the initializer's type
        // cannot be inferred; validateAssignment receives that null in either case.
        myExpressionType = getInferredTypeOf(expression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        return null;
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        ApexPsiVariableDeclarator variableDeclarator = getElement();

        PsiElement parent = variableDeclarator.getParent();


        // The declared type lives on the declarator's parent, and fields, locals and for-loop init
        // declarators each expose it through their own getType.
        ApexPsiQualifiedTypeRef typeRef = new ApexPsiSwitch<ApexPsiQualifiedTypeRef>() {

            @Nullable
            @Override
            protected ApexPsiQualifiedTypeRef caseFieldDeclaration(ApexFieldDeclaration fieldDeclaration) {
                return fieldDeclaration.getType();
            }

            @Nullable
            @Override
            protected ApexPsiQualifiedTypeRef caseLocalVariable(ApexLocalVariable localVariable) {
                return localVariable.getType();
            }

            @Nullable
            @Override
            protected ApexPsiQualifiedTypeRef caseForInitDeclarators(ApexForInitDeclarators forInitDeclarators) {
                return forInitDeclarators.getType();
            }
        }.switchElement(parent);


        // A type reference that resolves to a namespace names no type, so the check is skipped
        // rather than reporting a false mismatch.
        if (typeRef != null && !typeRef.isResolvedToNamespace()) {
            ApexPsiMetaAdapterManager psiMetaAdapterManager = ApexPsiMetaAdapterManager.getInstance(getProject());
            MetaApexType typeTo = psiMetaAdapterManager.adoptType(typeRef);
            try {
                validateAssignment(typeTo, myExpressionType);

            } catch (SFTypeInferValidationEx ex) {
                ApexPsiTypedElement element = ObjectUtils.tryCast(parent, ApexPsiTypedElement.class);
                // The fix proposes the initializer's inferred type as the new declared type, so it
                // is offered only when the parent can be retyped and that type exists and is not
                // void; for example, Integer x = 'a' would be offered a change to String.
                LocalQuickFix fix = element == null || myExpressionType == null || getPrimitivesManager().VOID() == myExpressionType ? null : new ApexVariableTypeFix(element, myExpressionType);
                if (fix != null) {
                    ex.setQuickFix(fix);
                }
                // The same exception is rethrown, now possibly with the fix attached, so the
                // caller still sees the assignment error.
                throw ex;
            }
        }
    }
}
