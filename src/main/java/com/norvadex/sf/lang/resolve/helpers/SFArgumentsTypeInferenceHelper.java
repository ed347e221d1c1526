package com.norvadex.sf.lang.resolve.helpers;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.SFPsiMethodBaseDeclaration;
import com.norvadex.sf.lang.SFPsiTypeDeclaration;
import com.norvadex.sf.lang.SFTypeRef;
import com.norvadex.sf.lang.typeInfer.SFPsiMetaAdapterManager;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceBase;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class provides type-inferring to resolve multi-overloaded methods from Apex.
 *
 * @param <T>          element type of SF AST
 * @param <M>          method declaration type of SF AST
 * @param <AdoptType>  adopt element type
 * @param <AdoptTypeRef>  adopt type ref type
 */
public abstract class SFArgumentsTypeInferenceHelper<T extends PsiElement,
        M extends SFPsiMethodBaseDeclaration,
        AdoptType extends SFPsiTypeDeclaration, AdoptTypeRef extends SFTypeRef
        > extends SFTypeInferenceBase<T, AdoptType, AdoptTypeRef> {

    /**
     * Sentinel meaning "not reachable"; getDistance compares against it by exact equality, so sums
     * of real distances must stay below it.
     */
    private static final int INFINITY_DISTANCE = 1000;

    public SFArgumentsTypeInferenceHelper(@NotNull final T element,
                                          @NotNull final SFTypeInferenceProvider provider,
                                          @NotNull final SFPsiMetaAdapterManager<AdoptType, AdoptTypeRef> adapterManager) {
        super(element, provider, adapterManager);
    }

    /**
     * Main method. Match current method call with corresponding definition, which has  the most compatible
     * signature with current one.
     *
     * @param nameResolveResults is previously resolved method with the same name. Means this is overloads.
     * @return array of method call resolve results
     */
    @NotNull
    public ResolveResult[] matchResolveResults(@NotNull final Collection<PsiElement> nameResolveResults) {
        final List<M> nameMatchedMethods = new ArrayList<>();
        for (final PsiElement each : nameResolveResults) {
            // Elements that are not of the member declaration class are silently dropped.
            ContainerUtil.addIfNotNull(nameMatchedMethods, ObjectUtils.tryCast(each, getMemberDeclarationClass()));
        }
        if (nameMatchedMethods.isEmpty()) return ResolveResult.EMPTY_ARRAY;

        final List<MethodResolveResult> matchedResults = getMatchedResults(nameMatchedMethods);
        return matchedResults.toArray(new MethodResolveResult[matchedResults.size()]);
    }

    /**
     * Get matched method results.
     *
     * @param nameMatchedMethods method definitions with current method name.
     * @return list of method call resolve results
     */
    @NotNull
    private List<MethodResolveResult> getMatchedResults(@NotNull final List<M> nameMatchedMethods) {
        final List<MethodResolveResult> nameMatchedResults = createMethodResolveResultsFrom(nameMatchedMethods);
        // Candidates are narrowed in two stages so that, when nothing fully matches, the closest
        // available set is still returned for error reporting.
        final List<MethodResolveResult> nameAndParamCountMatchedResults = ContainerUtil.filter(nameMatchedResults,
                MethodResolveResult::isParamCountMatched);
        final List<MethodResolveResult> fullMatchedResults = ContainerUtil.filter(nameAndParamCountMatchedResults,
                MethodResolveResult::isParamListMatched);

        List<MethodResolveResult> result;
        if (!fullMatchedResults.isEmpty()) {
            final MethodResolveResult mostValid = findNearestByParams(fullMatchedResults);
            // An ambiguous tie keeps every full match rather than choosing one arbitrarily.
            result = mostValid != null ?  Collections.singletonList(mostValid): fullMatchedResults;
        } else {
            // Falls back to count matches, then to name-only matches, so a call with the right
            // name is never left without a result.
            result = nameAndParamCountMatchedResults.isEmpty() ? nameMatchedResults : nameAndParamCountMatchedResults;
        }
        return result;
    }

    /**
     * Create the method resolve result for each method from previously resolved methods.
     *
     * @param methods previously resolved methods.
     * @return resolve results
     */
    @NotNull
     protected List<MethodResolveResult> createMethodResolveResultsFrom(@NotNull final List<M> methods) {
        // All results share the same actual parameter list instance.
        final List<SFActualParameter> actualParams = getActualParams();
        return ContainerUtil.map(methods, method -> new MethodResolveResult(
                method,
                actualParams,
                getFormalParamsFrom(method),
                (typeTo, typeFrom) -> {
                    // Validation failure is signalled by exception; it is mapped here to false so
                    // that a single bad argument only marks a mismatch.
                    try {
                        validateAssignment(typeTo, typeFrom);
                        return true;
                    } catch (final SFTypeInferValidationEx ex) {
                        return false;
                    }
                }));
    }

    /**
     * Find nearest result by parameters signature according distance between actual and formal parameters types.
     *
     * @param candidates from which need to choose nearest one.
     * @return nearest element or null if most valid element cannot be found.
     */
    @Nullable
    protected MethodResolveResult findNearestByParams(@NotNull final List<MethodResolveResult> candidates) {
        // Callers pass only non-empty lists; an empty list here indicates misuse.
        if (candidates.isEmpty()) throw new IllegalArgumentException("Empty list is unexpected here");
        if (candidates.size() == 1) return ContainerUtil.getFirstItem(candidates);

        final List<Pair<Integer, MethodResolveResult>> orderedCandidates = new ArrayList<>();
        for (MethodResolveResult candidate : candidates) {
            final Integer distance = getActual2FormalParamsDistance(candidate);
            orderedCandidates.add(Pair.create(distance, candidate));
        }
        // Ascending order puts the smallest total distance first. With distances 0, 2 and 2, the
        // first candidate wins; with 1 and 1, null is returned.
        ContainerUtil.sort(orderedCandidates, Comparator.comparingInt(o -> o.first));

        final int firstDistance = orderedCandidates.get(0).first;
        final int secondDistance = orderedCandidates.get(1).first;

        // Only the two best are compared, so a unique minimum is required to pick a winner.
        return firstDistance == secondDistance ? null : orderedCandidates.get(0).second;
    }

    /**
     * Calculate type distance between actual parameters and formal parameters for current element.
     *
     * @param candidate for which need to calculate distance.
     * @return full type distance.
     */
    private static int getActual2FormalParamsDistance(@NotNull final MethodResolveResult candidate) {
        int result = 0;
        final List<SFActualParameter> actualParams = candidate.getActualParams();
        final List<SFFormalParameter> formalParams = candidate.getFormalParams();
        final SFFormalParameter lastFormalParam = candidate.getLastFormalParameter();
        // Mirrors the count rules of MethodResolveResult: impossible counts score
        // INFINITY_DISTANCE rather than throwing.
        if (lastFormalParam == null) return actualParams.isEmpty() ? result : INFINITY_DISTANCE;

        final boolean varArgAsLastFormalParam = lastFormalParam.isVarArg();
        if (varArgAsLastFormalParam && actualParams.size() < formalParams.size() - 1) return INFINITY_DISTANCE;

        // A Ref holder is used because the anonymous processor cannot assign to a captured local.
        final Ref<Integer> result_ref = Ref.create(result);
        candidate.processParameterPairs(lastFormalParam, varArgAsLastFormalParam, new MethodResolveResult.ActualAndFormalParamPairProcessor() {
            @Override
            public void processTypes(int currParamIndex, @Nullable MetaApexType formalParamType, @Nullable MetaApexType actualParamType) {
                final int curDistance = result_ref.get();
                // Each unmatched argument adds 1000, so candidates with several unrelated pairs
                // can exceed INFINITY_DISTANCE and still be ordered by total.
                result_ref.set(curDistance + getDistance(actualParamType, formalParamType));
            }
        });

        return result_ref.get();
    }

    /**
     * Get distance between types. Distance means super-parent count for types in parameters. Distance between param type
     * and itself will be 0, distance between interface and interface, implemented by that interface, will be 1 (one) and etc.
     *
     * @param actualParamType is actual parameter type.
     * @param formalParamType is formal parameter type.
     * @return distance between actual and formal parameter types
     */
    private static int getDistance(@Nullable final MetaApexType actualParamType,
                                   @Nullable final MetaApexType formalParamType) {
        if (formalParamType == null) {
            return INFINITY_DISTANCE;
        } else if (actualParamType == formalParamType) {
            return 0;
        }

        if (actualParamType instanceof MetaApexClass) {
            final MetaApexClass actualSuperClass = ((MetaApexClass) actualParamType)
                    .getSuperClass();
            if (actualSuperClass != null) {
                // The superclass chain is tried before interfaces, and the first reachable path is
                // returned rather than the shortest one. For example, class C extends B extends A
                // gives distance 2 from C to A.
                int result = getDistance(actualSuperClass, formalParamType);
                if (result != INFINITY_DISTANCE) {
                    return result + 1;
                }
            }
            // Interfaces are searched only when the target is an interface, because a class never
            // reaches a class through an interface.
            if (formalParamType instanceof MetaApexInterface) {
                for (MetaApexInterface actualSuperInterface : ((MetaApexClass) actualParamType)
                        .getSuperInterfaces()) {
                    int result = getDistance(actualSuperInterface, formalParamType);
                    if (result != INFINITY_DISTANCE) {
                        return result + 1;
                    }
                }
            }
        } else if (actualParamType instanceof MetaApexInterface
                && formalParamType instanceof MetaApexInterface) {
            for (MetaApexInterface actualSuperInterface : ((MetaApexInterface) actualParamType)
                    .getSuperInterfaces()) {
                int result = getDistance(actualSuperInterface, formalParamType);
                if (result != INFINITY_DISTANCE) {
                    return result + 1;
                }
            }
        }
        return INFINITY_DISTANCE;
    }

    /**
     * Get formal params of element. Formal params means method signature parameters, which specifies what parameters
     * types must be passed on method call.
     *
     * @param element is current element.
     * @return formal params
     */
    @NotNull
    abstract protected List<SFFormalParameter> getFormalParamsFrom(@NotNull final M element);

    /**
     * Get actual parameter types.
     *
     * @return actual parameter types
     */
    @NotNull
    abstract protected List<SFActualParameter> getActualParams();

    /**
     * Get method declaration class of M.
     *
     * @return method declaration class
     */
    @NotNull
    abstract protected Class<M> getMemberDeclarationClass();
}
