/*
 * Computes the Apex meta types expected at a given PSI element by examining the construct that
 * encloses it. getExpectedTypes tries four contexts in a fixed order and answers from the first
 * one that applies: a variable declarator, an assignment, a call's argument list, then a return
 * statement. Declared types and parameter types are converted through the adapter manager.
 * Assignments and returns go through the type inference provider. The two private helpers find the
 * expression on the far side of an assignment operator from the element's side.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.codeInsight.hint.ApexParameterInfoHandler;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexAssignmentOperator;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReturnStatement;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.resolve.SFResolveHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexExpectedTypesProvider {
    private final PsiElement myElement;
    /**
     * Converts PSI type references into meta types, both for declared variable types and for
     * method parameter types.
     */
    private final ApexPsiMetaAdapterManager myAdapterManager;

    public ApexExpectedTypesProvider(@NotNull PsiElement element, ApexPsiMetaAdapterManager adapterManager) {
        this.myElement = element;
        this.myAdapterManager = adapterManager;
    }

    /**
     * Returns a fresh mutable list when a context matched, which may still be empty if nothing was
     * inferred or adapted, and an immutable empty list when no context matched.
     */
    @NotNull
    public Collection<MetaApexType> getExpectedTypes() {
        Collection<MetaApexType> result = new ArrayList();
        // The search stops at an argument list, so an element inside a call in an initializer goes
        // to the argument branch. For example, in Integer x = foo(|) the expected type is foo's
        // parameter type, not Integer.
        ApexPsiVariableDeclarator declarator = PsiTreeUtil.getParentOfType(this.myElement, ApexPsiVariableDeclarator.class, true, new Class[]{ApexArguments.class});
        if (declarator != null) {
            // If the declarator has no typed ancestor, control falls through to the assignment and
            // later checks.
            ApexPsiTypedElement typed = PsiTreeUtil.getParentOfType(declarator, ApexPsiTypedElement.class);
            if (typed != null) {
                ContainerUtil.addIfNotNull(result, this.myAdapterManager.adoptType(typed.getTypeRef()));
                return result;
            }
        }

        ApexTypeInferenceProvider typeInferenceProvider = ApexTypeInferenceProvider.getInstance();
        ApexAssignmentExpression assignmentExpression = PsiTreeUtil.getParentOfType(this.myElement, ApexAssignmentExpression.class, true, new Class[]{ApexArguments.class});
        if (assignmentExpression != null) {
            // The expected type comes from the expression on the other side of the assignment operator
            PsiElement prevParent = PsiTreeUtil.findPrevParent(assignmentExpression, this.myElement);
            // An element right of the operator takes the left expression; failing that, it is on
            // the left and takes the right expression.
            ApexExpression expression = findLeftExpression(prevParent);
            if (expression == null) {
                expression = findRightExpression(prevParent);
            }

            ContainerUtil.addIfNotNull(result, typeInferenceProvider.getTypeInference(expression).getInferredType());
            return result;
        } else {
            ApexArguments arguments = PsiTreeUtil.getParentOfType(this.myElement, ApexArguments.class);
            if (arguments != null) {
                // Index of the argument that the element's offset falls in, for example 1 for
                // foo(a, |).
                int index = ApexParameterInfoHandler.getCurrentParameterIndex(arguments, this.myElement.getTextOffset());
                List<ApexExpression> exprList = arguments.getExpressionList();
                ApexExpression[] args = exprList.toArray(new ApexExpression[exprList.size()]);
                Pair<ApexPsiReference, ResolveResult[]> pair = ApexParameterInfoHandler.resolveMethods(arguments, false);
                ResolveResult[] candidates = pair.getSecond();

                // Each overload contributes its parameter type at index. For foo(a, |) with
                // foo(String, Integer) and foo(String), only the first can add Integer, and only
                // if a is assignable to String. The result may hold several types.
                for (int i = 0; i < candidates.length; ++i) {
                    ResolveResult candidate = candidates[i];
                    ApexPsiMethodBaseDeclaration method = (ApexPsiMethodBaseDeclaration) candidate.getElement();

                    assert method != null;

                    if (method.isValid()) {
                        List<ApexPsiParameter> paramList = method.getFormalParameters();
                        ApexPsiParameter[] params = paramList.toArray(new ApexPsiParameter[paramList.size()]);
                        // Methods without parameters cannot accept any argument, so they add
                        // nothing.
                        if (params.length != 0) {
                            boolean isOK;
                            // An index at or past the parameter count means the call already has
                            // more arguments than this overload takes.
                            if (params.length <= index) {
                                if (params.length > 0) {
                                    isOK = false;
                                } else {
                                    isOK = index == 0;
                                }
                            } else {
                                // Earlier arguments must fit earlier parameters, which drops
                                // overloads the call cannot match.
                                isOK = ApexParameterInfoHandler.isAssignableParametersBeforeGivenIndex(params, args, index);
                            }

                            if (isOK) {
                                ApexPsiParameter paramAtIndex = params[index];
                                if (paramAtIndex != null) {
                                    ContainerUtil.addIfNotNull(result, this.myAdapterManager.adoptType(paramAtIndex.getTypeRef()));
                                }
                            }
                        }
                    }
                }

                return result;
            } else {
                ApexReturnStatement returnStmt = PsiTreeUtil.getParentOfType(this.myElement, ApexReturnStatement.class, true, new Class[]{ApexArguments.class});
                if (returnStmt != null) {
                    // The expected type is whatever the inference provider infers for the return
                    // statement itself.
                    ContainerUtil.addIfNotNull(result, typeInferenceProvider.getTypeInference(returnStmt).getInferredType());
                    return result;
                } else {
                    return Collections.emptyList();
                }
            }
        }
    }

    /**
     * Returns the expression just before the assignment operator that precedes sibling, skipping
     * comments and whitespace. Returns null when the preceding sibling is not an operator or the
     * one before it is not an expression.
     */
    @Nullable
    private static ApexExpression findLeftExpression(@NotNull PsiElement sibling) {
        PsiElement prevSibling = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(sibling, true);
        if (prevSibling instanceof ApexAssignmentOperator) {
            return ObjectUtils.tryCast(SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(prevSibling, true), ApexExpression.class);
        } else {
            return null;
        }
    }

    /**
     * Mirror of findLeftExpression, looking forward past an operator that follows sibling.
     */
    @Nullable
    private static ApexExpression findRightExpression(@NotNull PsiElement sibling) {
        PsiElement nextSibling = SFResolveHelper.getNextSiblingSkipCommentsAndWSpaces(sibling, true);
        if (nextSibling instanceof ApexAssignmentOperator) {
            return ObjectUtils.tryCast(SFResolveHelper.getNextSiblingSkipCommentsAndWSpaces(nextSibling, true), ApexExpression.class);
        } else {
            return null;
        }
    }
}
