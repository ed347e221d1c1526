/*
 * Type checks an Apex return statement by comparing the type of the returned value with the type
 * its enclosing construct expects. The construction step fixes the actual type: void for a bare
 * return, the NULL type when the expression's type cannot be inferred, otherwise the inferred
 * type. The expected type is found by walking up the tree through property, constructor, method
 * and trigger ancestors in a fixed order. validate feeds both types into the shared assignment
 * check, and getInferredType exposes the expected type, or null when the return sits outside any
 * of those constructs.
 */
package com.norvadex.apex.psi.impl.typeInfer.statement;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;
import com.norvadex.gen.apex.psi.ApexReturnStatement;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexReturnStatementTypeInferenceImpl extends ApexTypeInferenceBase<ApexReturnStatement> {

    private final MetaApexClass myVoid;
    private final MetaApexType myReturnType;

    public ApexReturnStatementTypeInferenceImpl(ApexReturnStatement element) {
        super(element);

        PrimitiveMetaManager primitivesManager = getPrimitivesManager();

        myVoid = primitivesManager.VOID();

        ApexExpression expression = element.getExpression();
        // Inference runs here in the constructor, so the actual return type is fixed once per
        // instance and reused by validate and getReturnType.
        MetaApexType inferredTypeOf = getInferredTypeOf(expression);

        //   return; => void
        //   return expression: if null => NULL
        myReturnType = expression == null ? myVoid
                : inferredTypeOf == null ? primitivesManager.NULL() : inferredTypeOf;

    }

    @NotNull
    public MetaApexType getReturnType() {
        return this.myReturnType;
    }

    @Override
    @Nullable
    public MetaApexType getInferredType() {
        // Swallowing the exception lets callers treat a return outside any method, where
        // evalExpectedReturnType throws, as simply having no known type.
        try {
            return evalExpectedReturnType();
        } catch (SFTypeInferValidationEx ex) {
            return null;
        }
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {

        // Throws before the assignment check when the return has no enclosing method, constructor,
        // property or trigger.
        MetaApexType expectedReturnType = evalExpectedReturnType();


        // Expected type is the target and the returned value the source, so in a method declared
        // to return Integer, a return of a String fails here, while a bare return compares void
        // against Integer.
        validateAssignment(expectedReturnType, myReturnType);

    }

    /**
     * Each lookup finds the nearest ancestor of one kind, and the first kind that matches decides
     * the result, so the order of these checks chooses which construct governs the return.
     */
    private MetaApexType evalExpectedReturnType() throws SFTypeInferValidationEx {

        ApexReturnStatement returnStatement = getElement();

        ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(getProject());

        ApexPropertyDeclaration myProperty = PsiTreeUtil.getParentOfType(returnStatement, ApexPropertyDeclaration.class);

        if (myProperty != null) {
            //No returns in setters
            if (ApexPatterns.isInsideSetAccessor(returnStatement)) {
                // A setter yields void even though the property has a type, so a bare return
                // inside set passes while return x is checked against void.
                return myVoid;
            }

            return adapter.adoptType(myProperty.getTypeRef());
        }

        ApexConstructorDeclaration myConstructor = PsiTreeUtil.getParentOfType(returnStatement, ApexConstructorDeclaration.class);
        if (myConstructor != null) {
            // Constructors return nothing, so only a bare return matches the void type here.
            return myVoid;
        }

        //Method?
        ApexMethodDeclaration method = PsiTreeUtil.getParentOfType(returnStatement, ApexMethodDeclaration.class);
        if (method != null) {
            return adapter.adoptType(method.getTypeRef());
        }

        // trying to find trigger
        @SuppressWarnings("unchecked") Class<? extends PsiElement>[] stopAt = new Class[]{
                ApexMethodDeclaration.class,
                ApexClassDeclaration.class,
                ApexInterfaceDeclaration.class
        };
        // The stopAt classes halt the upward search, so a return inside a method, class or
        // interface nested under a trigger is not taken as a trigger-level return.
        ApexTriggerDeclaration myTrigger = PsiTreeUtil.getParentOfType(returnStatement, ApexTriggerDeclaration.class, true, stopAt);
        if (myTrigger != null) {
            return myVoid;
        }

        //Return outside method
        throw new SFTypeInferValidationEx("Return outside method");
    }

    @Override
    protected String getErrorMessage(MetaApexType toType, MetaApexType fromType) {
        // Both names are the qualified ones, giving messages such as Return value must be of type:
        // 'Integer', but got: 'String'.
        return "Return value must be of type: '" + toType.getQualifiedName() + "', but got: '" + fromType.getQualifiedName() + "'";
    }
}
