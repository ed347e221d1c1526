/*
 * Infers and checks the type of Apex bitwise AND expressions by handing the work to a helper that
 * looks up operand-type pairs in a BitOperandMap. INVALID_HANDLER raises the AND error; it is the
 * map's fallback and also the null handler. The static Helper works from any
 * BinaryOperandProvider, which lets the assignment code reuse it for "&=". Inside Visualforce,
 * createHelper adds a String-with-String entry to its own helper's map.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceBase;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.BitOperandMap;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.InvalidHandler;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.TypeMap;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.ValidHandler;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexBitAndExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexBitAndExpressionTypeInferenceImpl extends ApexArithmeticExpressionTypeInferenceBase<ApexBitAndExpression> {

    /**
     * A single stateless handler shared by every helper, so no state is kept per expression.
     */
    private static final InvalidHandler INVALID_HANDLER = new InvalidHandler() {
        @Override
        public void validate() throws SFTypeInferValidationEx {
            throw new SFTypeInferValidationEx("AND operator can only be applied to Boolean expressions or to Integer or Long expressions.");
        }
    };

    public ApexBitAndExpressionTypeInferenceImpl(ApexBitAndExpression expression) {
        super(expression);
    }

    @Override
    protected List<ApexExpression> getExpressionList() {
        return getElement().getExpressionList();
    }

    @Override
    protected ApexArithmeticExpressionTypeInferenceHelper createHelper() {
        Helper helper = new Helper(getProject(), this);

        // The String entry is added only within Visualforce, and only to this helper's map. A
        // Helper built elsewhere, for example for "&=", does not get the entry.
        if (VisualforceUtil.isInsideVisualforce(getElement())) {
            PrimitiveMetaManager primitives = getPrimitivesManager();
            helper.getOperandMap().put(primitives.STRING(),
                    new BitOperandMap.BitOperandHandlerMap(INVALID_HANDLER) {{
                        put(primitives.STRING(), new ValidHandler(primitives.STRING()));
                    }});
        }

        return helper;
    }

    /**
     * Static, so it can be built from a bare operand provider instead of an AND element.
     */
    public static class Helper extends ApexArithmeticExpressionTypeInferenceHelper {

        private final BitOperandMap myOperandMap;

        public Helper(@NotNull Project project, BinaryOperandProvider operandProvider) {
            super(project, operandProvider);
            myOperandMap = new BitOperandMap(project, INVALID_HANDLER);
        }

        @Override
        protected ApexTypeInference getNullHandler() {
            return INVALID_HANDLER;
        }

        @Override
        protected TypeMap<TypeMap<ApexTypeInference>> getOperandMap() {
            return myOperandMap;
        }
    }
}
