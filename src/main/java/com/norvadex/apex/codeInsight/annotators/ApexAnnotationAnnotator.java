/*
 * Checks each Apex annotation whose name the project's NewAnnotationMetaManager recognises against
 * the declaration it is attached to. visitAnnotation builds an AnnotationChecker through
 * createCheckerFor and runs the placement, duplicate and semantic checks in that order. The first
 * failing check throws AnnotatorCheckException, which handleAnnotatorCheckException receives, so
 * each visit reports at most one problem per annotation. Semantic checks pick a small checker
 * class by identity with the manager's IS_TEST, AURA_ENABLED or INVOCABLE_VARIABLE types. Those
 * checker classes share the owner and the error anchor through BaseAnnotationSemanticChecker.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexApiVersion;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAnnotateWithIsTestFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexModifierFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexRemoveParametersFix;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.salesforce.client.impl.NewAnnotationMetaManager;
import com.norvadex.salesforce.meta.apex.MetaAnnotationType;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexAnnotationAnnotator extends ApexAnnotatingVisitor {

    /**
     * Annotation visitor
     *
     * @param annotation ApexAnnotation
     */
    @Override
    public void visitAnnotation(@NotNull ApexAnnotation annotation) {
        super.visitAnnotation(annotation);

        // A null checker means the annotation has no name identifier, has no enclosing
        // modifier-list owner, or has a name the manager does not know; such annotations get no
        // checks here.
        AnnotationChecker checker = createCheckerFor(annotation);
        if (checker == null) {
            return;
        }

        // The checks throw on the first failure, so this order decides which error is shown. An
        // annotation placed on a declaration it does not allow never reaches the duplicate or
        // semantic checks.
        try {
            checker.checkTarget();
            checker.checkDuplicates();
            checker.checkSemantics();
        }
        catch (AnnotatorCheckException ex) {
            handleAnnotatorCheckException(ex);
        }
    }

    @Nullable
    private static AnnotationChecker createCheckerFor(@NotNull ApexAnnotation annotation) {
        final PsiElement identifier = annotation.getNameIdentifier();
        // The nearest enclosing ApexModifierListOwner is treated as the declaration the annotation
        // applies to.
        ApexModifierListOwner owner = PsiTreeUtil.getParentOfType(annotation, ApexModifierListOwner.class);

        if (identifier != null && owner != null) {
            final NewAnnotationMetaManager manager = NewAnnotationMetaManager.getInstance(annotation.getProject());
            // The lookup uses the identifier's raw text, and the type it returns decides which
            // targets and semantic rules apply.
            final MetaAnnotationType type = manager.findByName(identifier.getText());
            return type == null
                    ? null
                    : new AnnotationChecker(annotation, owner, type);
        }

        return null;
    }

    private static class AnnotationChecker {
        @NotNull private final ApexAnnotation myAnnotation;
        @NotNull private final ApexModifierListOwner myOwner;
        @NotNull private final MetaAnnotationType myAnnotationType;
        @NotNull private final NewAnnotationMetaManager myAnnotationManager;

        public AnnotationChecker(@NotNull ApexAnnotation annotation,
                                 @NotNull ApexModifierListOwner owner,
                                 @NotNull MetaAnnotationType type) {
            myAnnotation = annotation;
            // The manager is kept so that checkSemantics can compare the annotation type by
            // identity with the manager's known types.
            myAnnotationManager = NewAnnotationMetaManager.getInstance(annotation.getProject());
            myOwner = owner;
            myAnnotationType = type;
        }

        /**
         * Check that the target of the annotation is correct
         */
        public void checkTarget() throws AnnotatorCheckException {
            // A null target means this kind of owner accepts no annotations at all, so the error
            // does not depend on which annotation is used.
            final MetaAnnotationType.Target targetForCurrentOwner = MetaAnnotationType.Target.findTargetByPsiOwner(myOwner);
            if (targetForCurrentOwner == null) {
                throw new AnnotatorCheckException(myAnnotation,
                        ApexErrorMessages.getText("annotation.is.not.allowed.here"));
            }

            final String annotationName = myAnnotationType.getName();
            final Collection<MetaAnnotationType.Target> applicableTargets = myAnnotationType.getTargets();
            // A type whose target collection is empty cannot be placed anywhere, and its name is
            // included in the message.
            if (applicableTargets.isEmpty()) {
                throw new AnnotatorCheckException(myAnnotation,
                        ApexErrorMessages.getText("annotation.cannot.annotate.anything", annotationName));
            }

            // Targets are compared by reference. The message names the current target and joins
            // the presentable names of all allowed targets with ", ".
            if (!ContainerUtil.exists(applicableTargets, target -> target == targetForCurrentOwner)) {
                final List<String> applicableTargetsNames = ContainerUtil.map(applicableTargets, MetaAnnotationType.Target::getPresentableName);
                final String errorMsg = ApexErrorMessages.getText("annotation.not.applicable",
                        annotationName,
                        targetForCurrentOwner.getPresentableName(),
                        StringUtil.join(applicableTargetsNames, ", "));

                throw new AnnotatorCheckException(myAnnotation, errorMsg);
            }
        }

        /**
         * Check that annotation is not duplicated
         */
        public void checkDuplicates() throws AnnotatorCheckException {
            // Without an enclosing modifier list there is nothing to compare against, so the
            // duplicate check passes.
            final ApexModifierList modifierList = PsiTreeUtil.getParentOfType(myAnnotation, ApexModifierList.class);
            if (modifierList == null) {
                return;
            }

            final List<ApexAnnotation> annotations = modifierList.getAnnotationList();

            // The whole list is scanned, not just this annotation. The error is raised on the
            // annotation being checked whenever ApexModifierAnnotator.isDuplicated reports any
            // member of the same list as duplicated.
            for (ApexAnnotation next : annotations) {
                if (ApexModifierAnnotator.isDuplicated(next, annotations)) {
                    final String error = ApexErrorMessages.getText("modifier.or.annotation.duplicated", "Annotation");
                    throw new AnnotatorCheckException(myAnnotation, error);
                }
            }
        }

        public void checkSemantics() throws AnnotatorCheckException {
            // Only these three annotation types have semantic rules, and any other recognised type
            // passes this step.
            if (myAnnotationManager.IS_TEST() == myAnnotationType) {
                new IsTestSemanticChecker(myOwner, myAnnotation).check();
            }
            else if (myAnnotationManager.AURA_ENABLED() == myAnnotationType) {
                new AuraEnabledSemanticChecker(myOwner, myAnnotation).check();
            }
            else if (myAnnotationManager.INVOCABLE_VARIABLE() == myAnnotationType) {
                new InvocableVariableSemanticChecker(myOwner, myAnnotation).check();
            }
        }
    }

    /**
     * Holds the declaration being checked and the element that errors are anchored to, which is
     * the annotation itself for every caller in this class.
     */
    private static class BaseAnnotationSemanticChecker {
        @NotNull protected final ApexModifierListOwner myAnnotationOwner;
        @NotNull protected final PsiElement myErrorElement;

        protected BaseAnnotationSemanticChecker(@NotNull ApexModifierListOwner annotationOwner,
                                                @NotNull PsiElement errorElement) {
            myAnnotationOwner = annotationOwner;
            myErrorElement = errorElement;
        }
    }

    /**
     * <code>@isTest</code> annotation semantic
     */
    public static class IsTestSemanticChecker extends BaseAnnotationSemanticChecker {
        public IsTestSemanticChecker(@NotNull ApexModifierListOwner annotationOwner,
                                     @NotNull PsiElement errorElement) {
            super(annotationOwner, errorElement);
        }

        /**
         * Each check returns early when the owner is not of its kind, so running both is harmless.
         */
        public void check() throws AnnotatorCheckException {
            checkMethodOwner();
            checkClassOwner();
        }

        /**
         * Checks that the annotated type is a top-level, non-exception class
         */
        private void checkClassOwner() throws AnnotatorCheckException {
            if (false == isTypeDeclaration(myAnnotationOwner)) {
                return;
            }

            final ApexPsiTypeDeclaration type = (ApexPsiTypeDeclaration) myAnnotationOwner;
            final boolean inner = type.isInner();
            final boolean clazz = isClassDeclaration(type);
            final boolean exceptionClass = clazz && ((ApexPsiClassDeclaration) type).isException();

            // A type declaration fails when it is inner, when it is not a class declaration, or
            // when it is a class for which isException is true.
            if (inner || false == clazz || exceptionClass) {
                throw new AnnotatorCheckException(myErrorElement,
                        ApexErrorMessages.getText("test.class.must.be.toplevel.class"));
            }
        }

        /**
         * Checks that the method is test method
         */
        public void checkMethodOwner() throws AnnotatorCheckException {
            if (false == myAnnotationOwner instanceof ApexMethodDeclaration) {
                return;
            }

            final ApexMethodDeclaration method = (ApexMethodDeclaration) myAnnotationOwner;
            // Methods that have no containing class declaration are skipped.
            final ApexPsiClassDeclaration containingClass = getContainingClass(method);
            if (containingClass == null) {
                return;
            }

            // Only a static method in a top-level class gets past this test. An instance method,
            // or any method in an inner class, goes to the else branch.
            if (isStatic(method) && false == containingClass.isInner()) {
                if (false == containingClass.isTest()) {
                    // if containing class is pre-28 class, we allow test methods in it, otherwise it is an error case
                    final PsiFile file = containingClass.getContainingFile();
                    // For example, a file whose API version is below 28 returns with no error, and
                    // this return also skips the parameter check. A file at version 28 or later,
                    // or a file that is not an ApexFile, gets an error with a fix that annotates
                    // the class with @isTest.
                    if (file instanceof ApexFile) {
                        final ApexApiVersion actual = ((ApexFile) file).getApiVersion();
                        if (actual.lessThan(ApexApiVersion._28)) {
                            return;
                        }
                    }

                    throw new AnnotatorCheckException(myErrorElement,
                            ApexErrorMessages.getText("test.methods.must.be.in.test.class"),
                            new ApexAnnotateWithIsTestFix(containingClass));
                }

                // This is reached when the containing class is a test class. The error is anchored
                // on the parameter list, and its fix removes the parameters.
                if (method.hasParameters()) {
                    final ApexParameterList parameterList = method.getParameterList();
                    throw new AnnotatorCheckException(parameterList,
                            ApexErrorMessages.getText("test.methods.must.have.no.arguments"),
                            new ApexRemoveParametersFix(parameterList));
                }
            }
            else {
                throw new AnnotatorCheckException(myErrorElement,
                        ApexErrorMessages.getText("test.methods.must.be.static.toplevel"));
            }
        }
    }

    private static class AuraEnabledSemanticChecker extends BaseAnnotationSemanticChecker {
        public AuraEnabledSemanticChecker(@NotNull ApexModifierListOwner annotationOwner,
                                          @NotNull PsiElement errorElement) {
            super(annotationOwner, errorElement);
        }

        public void check() throws AnnotatorCheckException {
            checkFieldOwner();
            checkMethodOwner();
        }

        /**
         * Checks that field is non-static and either global or public
         */
        private void checkFieldOwner() throws AnnotatorCheckException {
            if (false == myAnnotationOwner instanceof ApexFieldDeclaration) {
                return;
            }

            final ApexFieldDeclaration field = (ApexFieldDeclaration) myAnnotationOwner;

            // A field fails if it is static or if it is neither public nor global. For example, a
            // private instance field fails, and so does a public static field.
            if (isStatic(field) || (false == isPublic(field) && false == isGlobal(field))) {
                throw new AnnotatorCheckException(myErrorElement,
                        ApexErrorMessages.getText("AuraEnabled.must.be.public.or.global"));
            }
        }

        /**
         * Checks that a non-static method has no parameters and a "get" prefix, otherwise error with quick fix
         */
        private void checkMethodOwner() throws AnnotatorCheckException {
            if (false == myAnnotationOwner instanceof ApexMethodDeclaration) {
                return;
            }

            final ApexMethodDeclaration method = (ApexMethodDeclaration) myAnnotationOwner;
            final boolean staticMethod = isStatic(method);

            // The fix that adds the static modifier is built up front and shared by both errors
            // below.
            final ApexModifierFix makeStaticFix = new ApexModifierFix(method.getModifierList(), "static", true);
            // Static methods pass with no further checks.
            if (false == staticMethod) {
                if (method.hasParameters()) { // getters
                    throw new AnnotatorCheckException(myErrorElement,
                            ApexErrorMessages.getText("AuraEnabled.non.static.with.parameters"),
                            makeStaticFix);
                }

                // metadata name convention
                final String name = method.getName();
                // For example, a method named getLabel passes and one named fetchLabel fails. A
                // method with a null name is not checked for the prefix.
                if (name != null && false == staticMethod && false == name.startsWith("get")) {
                    throw new AnnotatorCheckException(myErrorElement,
                            ApexErrorMessages.getText("AuraEnabled.non.static.must.be.named.with.prefix"),
                            makeStaticFix);
                }
            }
        }
    }

    private static class InvocableVariableSemanticChecker extends BaseAnnotationSemanticChecker {
        protected InvocableVariableSemanticChecker(@NotNull ApexModifierListOwner annotationOwner, @NotNull PsiElement errorElement) {
            super(annotationOwner, errorElement);
        }

        /**
         * Only fields are checked, and every other owner passes.
         */
        public void check() throws AnnotatorCheckException {
            if (false == myAnnotationOwner instanceof ApexFieldDeclaration) {
                return;
            }

            final ApexFieldDeclaration field = (ApexFieldDeclaration) myAnnotationOwner;
            // Because && binds tighter than ||, the field fails when it is neither public nor
            // global, or when it is static, or when it is final.
            if (false == isPublic(field) && false == isGlobal(field) || isStatic(field) || isFinal(field)) {
                throw new AnnotatorCheckException(myErrorElement,
                        ApexErrorMessages.getText("InvocableVariable.must.be.public.or.global"));
            }
        }
    }
}
