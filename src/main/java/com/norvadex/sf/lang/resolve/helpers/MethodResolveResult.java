package com.norvadex.sf.lang.resolve.helpers;

import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.SFPsiMethodBaseDeclaration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Method resolve result class. Corresponds to one method from resolve call. Provides the list of actual parameters
 * and list of parameters mismatch (if any).
 */
public class MethodResolveResult implements ResolveResult {

    private final SFPsiMethodBaseDeclaration myMethod;
    private final List<SFActualParameter> myActualParams;
    private final List<SFFormalParameter> myFormalParams;

    private final NotNullLazyValue<List<Integer>> myMismatchArgumentsIndexesLazyValue;

    /**
     * Creates the method resolve result
     *
     * @param method           resolved method
     * @param actualParams     actual params for this method
     * @param formalParams     formal params signature for this method
     * @param validationHelper assignment types validator
     */
    public MethodResolveResult(@NotNull final SFPsiMethodBaseDeclaration method,
                               @NotNull final List<SFActualParameter> actualParams,
                               @NotNull final List<SFFormalParameter> formalParams,
                               @NotNull final ValidateAssignmentHelper validationHelper) {
        myMethod = method;
        myActualParams = actualParams;
        myFormalParams = formalParams;

        // Computed on first request and then cached, so the assignment checks run at most once per
        // result; the helper is captured here and used only inside compute().
        myMismatchArgumentsIndexesLazyValue = new NotNullLazyValue<List<Integer>>() {
            @Override
            @NotNull
            protected List<Integer> compute() {
                return calculateMismatchParametersIndexes(validationHelper);
            }
        };
    }

    /**
     * Calculates the list of indexes of mismatched parameters. See {@link MethodResolveResult#myMismatchArgumentsIndexesLazyValue}
     *
     * @param validationHelper assignment types validator
     */
    @NotNull
    private List<Integer> calculateMismatchParametersIndexes(@NotNull final ValidateAssignmentHelper validationHelper) {
        // A count mismatch yields no indexes, so callers test isParamCountMatched separately; an
        // empty list here does not by itself mean the call fits.
        if (!isParamCountMatched()) return Collections.emptyList();

        // No parameters
        final SFFormalParameter lastFormalParam = getLastFormalParameter();
        if (lastFormalParam == null) {
            // With no formal parameters every actual argument counts as a mismatch. indexOf
            // returns the first equal element, so duplicate actual parameter objects would repeat
            // an earlier index instead of their own.
            return myActualParams.isEmpty() ? Collections.emptyList() :
                    ContainerUtil.map(myActualParams, param -> myActualParams.indexOf(param));
        }

        // Non empty parameters list
        final boolean varArgAsLastFormalParam = lastFormalParam.isVarArg();
        // Guard for a vararg signature given fewer actual arguments than the parameters before it;
        // isParamCountMatched already rejects that case, so this is only reached by direct calls.
        if (varArgAsLastFormalParam && myActualParams.size() < myFormalParams.size() - 1) return Collections.emptyList();

        final List<Integer> mismatchParametersIndexes = new ArrayList<>();
        processParameterPairs(lastFormalParam, varArgAsLastFormalParam, new ActualAndFormalParamPairProcessor() {
            @Override
            public void processTypes(int currParamIndex, @Nullable MetaApexType formalParamType, @Nullable MetaApexType actualParamType) {
                // A null formal type is never reported as a mismatch, while a null actual type is
                // still passed to the validator.
                if (formalParamType != null) {
                    if (!validationHelper.isValidAssignment(formalParamType, actualParamType)) {
                        mismatchParametersIndexes.add(currParamIndex);
                    }
                }
            }
        });

        return mismatchParametersIndexes;
    }

    /**
     * Iterate actual:formal parameter pairs and call processor.
     *
     * @param lastFormalParam         last formal parameter.
     * @param varArgAsLastFormalParam is last formal parameter var arg
     * @param paramPairProcessor      parameters processor.
     */
    void processParameterPairs(@NotNull SFFormalParameter lastFormalParam,
                               boolean varArgAsLastFormalParam,
                               @NotNull ActualAndFormalParamPairProcessor paramPairProcessor) {
        // Iterates over actual arguments, not formals, so a vararg tail consumes every extra
        // argument; formals beyond the last actual are never visited.
        final Integer actualParamsSize = getActualParams().size();
        for (int currIndex = 0; currIndex < actualParamsSize; currIndex++) {
            MetaApexType formalParamType;
            if (myFormalParams.size() > currIndex) {
                formalParamType = myFormalParams.get(currIndex).getType();
            } else if (varArgAsLastFormalParam) {
                formalParamType = lastFormalParam.getType();
            } else {
                // Reached only when there are more actual arguments than formals and no vararg;
                // callers check isParamCountMatched first to avoid it.
                throw new IllegalArgumentException("Actual/Formal params lists should have the same size " +
                        "or last formal param should be vararg");
            }
            MetaApexType actualParamType = myActualParams.get(currIndex).getType();
            paramPairProcessor.processTypes(currIndex, formalParamType, actualParamType);
        }
    }

    @Override
    @NotNull
    public SFPsiMethodBaseDeclaration getElement() {
        return myMethod;
    }

    @NotNull
    public List<SFActualParameter> getActualParams() {
        return myActualParams;
    }

    @NotNull
    public List<MetaApexType> getActualParamTypes() {
        return ContainerUtil.map(myActualParams, SFActualParameter::getType);
    }

    @NotNull
    public List<SFFormalParameter> getFormalParams() {
        return myFormalParams;
    }

    @NotNull
    public List<MetaApexType> getFormalParamTypes() {
        return ContainerUtil.map(myFormalParams, SFFormalParameter::getType);
    }

    /**
     * @return is result valid for use as resolve result or not
     */
    @Override
    public boolean isValidResult() {
        return isParamListMatched();
    }

    /**
     * @return true if count of actual and formal params of element are matched, false otherwise
     */
    public boolean isParamCountMatched() {
        final SFFormalParameter lastFormalParam = getLastFormalParameter();
        if (lastFormalParam == null) return myActualParams.isEmpty();
        // A vararg may take no arguments, so it is not counted as a required slot here.
        if (lastFormalParam.isVarArg()) return myActualParams.size() >= myFormalParams.size() - 1;
        return myActualParams.size() == myFormalParams.size();
    }

    /**
     * @return the last formal parameter
     */
    @Nullable
    public SFFormalParameter getLastFormalParameter() {
        return myFormalParams.isEmpty() ? null : myFormalParams.get(myFormalParams.size() - 1);
    }

    /**
     * @return true if list of params matches (counts are equals and argument types are assignable to parameter type),
     * false otherwise
     */
    public boolean isParamListMatched() {
        // The count check comes first because the mismatch list is empty on a count mismatch and
        // would otherwise read as a full match.
        return isParamCountMatched() && getMismatchArgumentIndexes().isEmpty();
    }

    /**
     * @return the list of indexes of parameter of resolved element, which are not matches actual arguments type
     */
    @NotNull
    public List<Integer> getMismatchArgumentIndexes() {
        return myMismatchArgumentsIndexesLazyValue.getValue();
    }

    /**
     * Processor for parameter pairs of actual and corresponding formal parameters
     */
    interface ActualAndFormalParamPairProcessor {
        void processTypes(int paramIndex, @Nullable MetaApexType formalParamType, @Nullable MetaApexType actualParamType);
    }

    /**
     * Validate assignment of actual params.
     */
    interface ValidateAssignmentHelper {
        boolean isValidAssignment(@Nullable MetaApexType formalType, @Nullable MetaApexType actualType);
    }
}
