/*
 * Infers the type of a this expression as the type of the nearest enclosing class declaration, and
 * makes no validation checks.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexThisExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ApexThisExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexThisExpression> {


    public ApexThisExpressionTypeInferenceImpl(ApexThisExpression expression) {
        super(expression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        // The nearest class declaration is taken, so inside a nested class this gives the inner
        // class. Outside any class declaration the type is null.
        ApexClassDeclaration parent = PsiTreeUtil.getParentOfType(getElement(), ApexClassDeclaration.class);
        return parent != null ? adoptOwnedType(parent) : null;

    }

    /**
     * Makes no checks, so a this expression never fails validation here.
     */
    @Override
    public void validate() throws SFTypeInferValidationEx {
    }
}
