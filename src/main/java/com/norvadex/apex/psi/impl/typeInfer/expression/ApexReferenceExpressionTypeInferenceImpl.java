/*
 * Infers the type of a reference expression by resolving its entity reference to a declaration and
 * mapping that declaration's kind to a meta type with an ApexPsiSwitch. A variable declarator
 * takes the type of its typed parent, a typed element takes its own type, and a component type
 * maps to the project's ANY type. Validation makes no checks.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference is either references entity (local var, method parameter)
 * or a chained sequence of references and method call, like
 * this.myMethod().calledWithLong(a.getFortyTwo().intValue()).
 */
public class ApexReferenceExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexReferenceExpression> {
    /**
     * Used only to report a declarator whose parent is not a typed element.
     */
    private final Logger LOG = Logger.getInstance(ApexReferenceExpressionTypeInferenceImpl.class);

    public ApexReferenceExpressionTypeInferenceImpl(ApexReferenceExpression element) {
        super(element);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        PsiElement referencedElement = getEntityReference().resolve();
        // Only declarators, typed elements and component types are handled here; any other
        // resolved element is left to ApexPsiSwitch's own behaviour.
        return new ApexPsiSwitch<MetaApexType>() {
            @Nullable
            @Override
            protected MetaApexType caseVariableDeclarator(ApexPsiVariableDeclarator varDeclarator) {
                // A declarator holds no type of its own, so the type is read from its parent. A
                // parent of any other kind is logged as an error and gives null.
                PsiElement typedElementCandidate = varDeclarator.getParent();
                if (typedElementCandidate instanceof ApexPsiTypedElement) {
                    ApexPsiTypedElement typedElement = (ApexPsiTypedElement) typedElementCandidate;
                    return adoptOwnedType(typedElement);
                } else {
                    LOG.error("Not an " + ApexPsiTypedElement.class.getSimpleName() + " : " + typedElementCandidate);
                    return null;
                }

            }

            @Nullable
            @Override
            protected MetaApexType caseTypedElement(ApexPsiTypedElement typedElement) {
                return adoptOwnedType(typedElement);
            }

            @Nullable
            @Override
            protected MetaApexType caseComponentType(ApexPsiComponentType componentType) {
                // Component types are not narrowed: they always infer to the ANY type from the
                // project's primitive manager.
                return NewPrimitiveMetaManager.getInstance(componentType.getProject()).ANY_TYPE();
            }
        }.switchElement(referencedElement);
    }

    /**
     * Makes no checks, so this class never raises a validation error for a reference.
     */
    @Override
    public void validate() throws SFTypeInferValidationEx {
    }

    @NotNull
    protected ApexEntityReference getEntityReference() {
        return getElement().getEntityReference();
    }


}
