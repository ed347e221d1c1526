/*
 * Shared base for inferring the type of binary arithmetic expressions. It exposes the left and
 * right operand types through BinaryOperandProvider and delegates inference and validation to a
 * helper that the subclass creates. The helper is built lazily on first use and then reused, so
 * createHelper runs at most once per instance. Subclasses supply the operand list and the helper,
 * and can call assertContainsType to reject an operand type outside an allowed set.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexArithmeticExpressionTypeInferenceBase<T extends ApexExpression> extends ApexTypeInferenceBase<T> implements BinaryOperandProvider {

    /**
     * Null until getHelper first runs, and after that the same helper serves both getInferredType
     * and validate.
     */
    private ApexArithmeticExpressionTypeInferenceHelper myHelper;

    public ApexArithmeticExpressionTypeInferenceBase(T expression) {
        super(expression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        return getHelper().getInferredType();
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        getHelper().validate();
    }

    private ApexArithmeticExpressionTypeInferenceHelper getHelper() {
        if (myHelper == null) {
            myHelper = createHelper();
        }
        return myHelper;
    }

    @Nullable
    @Override
    public MetaApexType getLeftExpression() {
        // The operand list must not be empty, because get(0) throws on an empty list.
        PsiElement firstPart = getExpressionList().get(0);
        return getInferredTypeOf(firstPart);
    }

    @Nullable
    @Override
    public MetaApexType getRightExpression() {
        // With a single operand the first one is used for both sides
        PsiElement secondPart = getExpressionList().get(getExpressionList().size() == 2 ? 1 : 0);
        return getInferredTypeOf(secondPart);
    }

    protected abstract List<ApexExpression> getExpressionList();

    protected abstract ApexArithmeticExpressionTypeInferenceHelper createHelper();

    /**
     * Membership is tested by identity, so the type must be the very same meta-class instance;
     * with types {INTEGER, LONG}, INTEGER passes and DOUBLE throws with errorMessage. An empty
     * array always throws.
     */
    protected void assertContainsType(@NotNull MetaApexClass[] types, @NotNull final MetaApexType type, final String errorMessage) throws SFTypeInferValidationEx {
        boolean exists = ContainerUtil.exists(types, new Condition<MetaApexClass>() {
            @Override
            public boolean value(MetaApexClass acceptable) {
                return acceptable == type;
            }
        });
        if (false == exists) {
            throw new SFTypeInferValidationEx(errorMessage);
        }
    }
}
