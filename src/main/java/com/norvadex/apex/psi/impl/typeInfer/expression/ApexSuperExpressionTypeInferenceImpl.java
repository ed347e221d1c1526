/*
 * Infers the type of a super expression as the superclass of the nearest enclosing class
 * declaration, and makes no validation checks.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves 'super' expression (metaType of extended class).
 */
public class ApexSuperExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexSuperExpression> {

    public ApexSuperExpressionTypeInferenceImpl(ApexSuperExpression expression) {
        super(expression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        // Climbs the PSI tree to the nearest class declaration. Outside any class, or when that
        // class reports no superclass, the result is null.
        ApexClassDeclaration enclosingClass = PsiTreeUtil.getParentOfType(getElement(), ApexClassDeclaration.class);
        if (enclosingClass == null) return null;
        ApexPsiClassDeclaration superClass = enclosingClass.getSuperClass();
        return superClass != null ? adoptOwnedType(superClass) : null;
    }

    /**
     * Makes no checks, so a super expression never fails validation here.
     */
    @Override
    public void validate() throws SFTypeInferValidationEx {
    }
}
