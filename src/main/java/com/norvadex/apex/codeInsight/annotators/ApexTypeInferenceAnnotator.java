/*
 * Reports Apex type-inference validation failures as editor annotations and attaches quick fixes
 * suited to each failure. Each visited element is checked only when the SFTypeInferenceInspection
 * is enabled in the current inspection profile. Elements that have no inference or contain
 * unresolved references are skipped. Calling validate() on the inference throws when the code is
 * wrong, and the exception type decides the severity and the highlighted range. registerQuickFixes
 * then unwraps the cached inference and adds fixes by inference kind: a new parameter for argument
 * mismatches, a new method return type for return statements, and, through
 * tryToRegisterAssignmentFixes, cast, return-type and variable-type fixes for assignments and
 * declarators.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.codeInsight.inspections.SFTypeInferenceInspection;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAddParameterFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAddTypeCastFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexMethodReturnTypeFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexVariableTypeFix;
import com.norvadex.apex.ide.util.ApexErrorUtil;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiVariable;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceCachedWrapper;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexCallMethodExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.statement.ApexReturnStatementTypeInferenceImpl;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFMethodNotFoundTypeInferException;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexTypeInferenceAnnotator extends ApexAnnotatingVisitor {

    /**
     * Runs the inspection-profile gate, then validation, for every element the visitor reaches, so
     * the profile lookup is repeated per element.
     */
    @Override
    public void visitElement(PsiElement element) {
        super.visitElement(element);

        Project project = element.getProject();
        InspectionProfile profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
        String typeInferInspectionShortName = InspectionProfileEntry.getShortName(SFTypeInferenceInspection.class.getSimpleName());
        HighlightDisplayKey highlightDisplayKey = HighlightDisplayKey.find(typeInferInspectionShortName);
        boolean typeInferEnabled = profile.isToolEnabled(highlightDisplayKey, element.getContainingFile());

        // When the inspection is switched off, the element gets no type-inference annotations at
        // all.
        if (!typeInferEnabled) return;

        ApexTypeInference typeInference = ApexTypeInferenceProvider.getInstance().getTypeInference(element);
        // EMPTY_TYPE_INFERENCE is a shared sentinel compared by identity. Elements containing
        // unresolved references are skipped, since their inferred types cannot be trusted to
        // produce a meaningful mismatch.
        if (ApexTypeInferenceProvider.EMPTY_TYPE_INFERENCE == typeInference || ApexErrorUtil.containsUnresolvedReferences(element)) return;

        try {
            typeInference.validate();
        } catch (SFMethodNotFoundTypeInferException e) {
            PsiElement rangeErrorElement = e.getRangeErrorElement();
            // The exception may name a narrower element to highlight; otherwise the whole visited
            // element is annotated.
            PsiElement errorElement = rangeErrorElement == null ? element : rangeErrorElement;

            Key<SFTypeInferenceInspection> inspectionKey = Key.create(InspectionProfileEntry.getShortName(typeInferInspectionShortName));
            SFTypeInferenceInspection typeInferenceInspection = profile.getUnwrappedTool(inspectionKey, element);

            // With the inspection option set and a built-in qualifier, the problem is only a weak
            // warning and no quick fixes are offered.
            if (typeInferenceInspection.IGNORE_MISMATCH_PARAMETERS_FOR_BUILTIN_METHODS && e.isBuiltInQualifier()) {
                createWeakWarningAnnotation(errorElement, e.getMessage());
            } else {
                registerQuickFixes(typeInference, errorElement, createErrorAnnotation(errorElement, e.getMessage()));
            }
        } catch (SFTypeInferValidationEx e) {
            PsiElement rangeErrorElement = e.getRangeErrorElement();
            PsiElement errorElement = rangeErrorElement == null ? element : rangeErrorElement;
            Annotation errorAnnotation = createErrorAnnotation(errorElement, e.getMessage());
            // The exception's own fix, if any, is registered in addition to the kind-based fixes
            // added below.
            LocalQuickFix quickFix = e.getQuickFix();

            if (quickFix != null) {
                registerFix(errorAnnotation, quickFix, element);
            }

            registerQuickFixes(typeInference, errorElement, errorAnnotation);
        }

    }


    /**
     * Adds fixes to an existing annotation based on the concrete inference kind and the
     * highlighted element; several branches can contribute fixes to the same annotation.
     */
    private void registerQuickFixes(@NotNull ApexTypeInference typeInference, @NotNull PsiElement errorElement, @NotNull Annotation errorAnnotation) {
        // The cached wrapper hides the concrete class, so it must be unwrapped before the
        // instanceof checks below can match.
        typeInference = ApexTypeInferenceCachedWrapper.unwrap(typeInference);
        // Parameter fixes apply only when the highlighted range is the call's argument list.
        if (typeInference instanceof ApexCallMethodExpressionTypeInferenceImpl && errorElement instanceof ApexArguments) {
            ApexArguments arguments = (ApexArguments)errorElement;

            ApexCallMethodExpression callMethodExpression = PsiTreeUtil.getParentOfType(arguments, ApexCallMethodExpression.class);
            if (callMethodExpression != null) {
                ResolveResult[] methodCandidates =
                        ((ApexCallMethodExpressionTypeInferenceImpl) typeInference).getMethodCandidates();

                // One add-parameter fix is offered per candidate that resolves to an Apex method
                // declaration; candidates of other element kinds are ignored.
                for (ResolveResult methodCandidate : methodCandidates) {

                    PsiElement candidate = methodCandidate.getElement();
                    if (candidate instanceof ApexMethodDeclaration) {
                        ApexMethodDeclaration targetMethod = (ApexMethodDeclaration) candidate;
                        errorAnnotation.registerFix(new ApexAddParameterFix(targetMethod, arguments));
                    }
                }
            }
        }

        if (typeInference instanceof ApexReturnStatementTypeInferenceImpl) {
            ApexReturnStatementTypeInferenceImpl returnStatementTypeInference = (ApexReturnStatementTypeInferenceImpl) typeInference;

            ApexMethodDeclaration method = PsiTreeUtil.getParentOfType(errorElement, ApexMethodDeclaration.class);
            // A return statement outside any method declaration returns here, which also skips the
            // assignment fixes below.
            if (method == null) {
                return;
            }

            MetaApexType newReturnType = returnStatementTypeInference.getReturnType();
            registerFix(errorAnnotation, new ApexMethodReturnTypeFix(method, newReturnType), method);
        }

        // Assignment fixes are tried for every inference kind; they only apply when the error
        // element is an assignment or a variable declarator.
        tryToRegisterAssignmentFixes(errorElement, errorAnnotation);
    }

    /**
     * Finds the assigned variable and its right-hand expression, then offers to change the called
     * method's return type, cast the right side, or retype the variable.
     */
    private void tryToRegisterAssignmentFixes(@NotNull PsiElement errorElement, @NotNull Annotation errorAnnotation) {
        ApexPsiVariable variable;
        ApexExpression rightAssignmentExpr;

        ApexAssignmentExpression assignmentExpression = ObjectUtils.tryCast(errorElement, ApexAssignmentExpression.class);
        if (assignmentExpression != null) {
            ApexEntityReference entityReference = PsiTreeUtil.findChildOfType(assignmentExpression, ApexEntityReference.class);
            PsiElement resolved = (entityReference != null) ? entityReference.resolve() : null;
            // The reference may resolve to an element inside the variable, such as its name, so
            // the code climbs to the enclosing variable.
            variable = (resolved instanceof ApexPsiVariable) ? (ApexPsiVariable)resolved :
                    PsiTreeUtil.getParentOfType(resolved, ApexPsiVariable.class);
            List<ApexExpression> expressions = assignmentExpression.getExpressionList();
            // The right side is taken as the last expression of the assignment; for example, in `x
            // = y` with expressions [x, y], it is y.
            rightAssignmentExpr = expressions.isEmpty() ? null : expressions.get(expressions.size() - 1);
        } else {
            ApexPsiVariableDeclarator declarator = ObjectUtils.tryCast(errorElement, ApexPsiVariableDeclarator.class);
            // If errorElement is neither an assignment nor a declarator, the declarator is null,
            // both values stay null, and the method returns below.
            variable = PsiTreeUtil.getParentOfType(declarator, ApexPsiVariable.class);
            rightAssignmentExpr = (declarator != null) ? declarator.getExpression() : null;
        }

        if (variable == null || rightAssignmentExpr == null) return;

        ApexPsiTypeDeclaration variableType = variable.getTypeClass();
        // The variable's type declaration is converted to a meta type; when it is unknown, fixes
        // that need the left type are skipped.
        MetaApexType leftAssignmentType = (variableType != null) ?
                getPsiMetaAdapter(variable).adoptType(variableType) : null;

        // When the right side calls a declared method, one offered fix changes that method's
        // return type to the variable's type.
        ApexCallMethodExpression callMethodExpr = ObjectUtils.tryCast(rightAssignmentExpr, ApexCallMethodExpression.class);
        if (callMethodExpr != null) {
            ApexPsiEntityReference ref = callMethodExpr.getEntityRef();
            ApexMethodDeclaration method = (ref != null) ?
                    ObjectUtils.tryCast(ref.resolve(), ApexMethodDeclaration.class) : null;


            if (method != null && leftAssignmentType != null) {
                registerFix(errorAnnotation, new ApexMethodReturnTypeFix(method, leftAssignmentType), method);
            }
        }

        MetaApexType rightAssignmentType = ApexTypeInferenceProvider.getInstance().
                getTypeInference(rightAssignmentExpr).getInferredType();
        // An unknown or void right-hand type yields no cast or retype fix, because a variable
        // cannot be given type void.
        if (rightAssignmentType == null || rightAssignmentType == getPrimitivesManager(variable).VOID()) return;

        // A cast needs a known left type, while retyping the variable needs only the right type.
        if (leftAssignmentType != null) {
            registerFix(errorAnnotation, new ApexAddTypeCastFix(leftAssignmentType, rightAssignmentExpr), rightAssignmentExpr);
        }
        registerFix(errorAnnotation, new ApexVariableTypeFix(variable, rightAssignmentType), variable);
    }
}
