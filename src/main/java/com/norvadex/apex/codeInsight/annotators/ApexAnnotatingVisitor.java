/*
 * Serves as the base for Apex annotators: a subclass supplies visit methods, and annotateElement
 * runs that visitor over one element with an AnnotationHolder stored in a field for the length of
 * the call. The annotation helpers write through that stored holder and set a flag that callers
 * read afterwards through isElementAnnotated. Checks can throw AnnotatorCheckException, which
 * handleAnnotatorCheckException turns into an error annotation with an optional quick fix. The
 * static helpers test PSI kinds, modifiers, case-insensitive names and whether a private member is
 * visible between nested classes.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiUtilCore;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexVisitor;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexAnnotation;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexAnnotatingVisitor extends ApexVisitor {

    /**
     * Set only while annotateElement runs; the annotation helpers dereference it, so calling them
     * outside a visit started there throws NullPointerException.
     */
    private AnnotationHolder myHolder;
    /**
     * True once any helper here has created an annotation since the last annotateElement started;
     * it keeps its value after that call returns so the caller can read it.
     */
    private boolean isElementAnnotated;

    /**
     * Synchronized because the holder and the flag are per-instance state, and two threads sharing
     * one visitor would otherwise write into each other's holder and flag.
     */
    public synchronized void annotateElement(PsiElement element, AnnotationHolder holder) {
        resetIsAnnotated();
        setHolder(holder);
        try {
            // Dispatch goes through getVisitor so a subclass can supply a different visitor; by
            // default the element visits this object.
            element.accept(getVisitor());
        } finally {
            // Cleared even when the visit throws, so one call's holder is never kept for the next.
            setHolder(null);
        }
    }

    protected PsiElementVisitor getVisitor() {
        return this;
    }

    public boolean isElementAnnotated() {
        return isElementAnnotated;
    }

    private void resetIsAnnotated() {
        setIsAnnotated(false);
    }

    private void setIsAnnotated(boolean isAnnotated) {
        isElementAnnotated = isAnnotated;
    }

    private void setHolder(AnnotationHolder holder) {
        myHolder = holder;
    }

    private AnnotationHolder getHolder() {
        return myHolder;
    }

    @Nullable
    @Contract("null -> null")
    protected MetaApexType getInferredTypeFrom(@Nullable final PsiElement element) {
        // Null in, null out; otherwise the project's type inference provider computes the
        // element's inferred type.
        return element != null ? ApexTypeInferenceProvider.getInstance().getTypeInference(element).getInferredType() : null;
    }

    @NotNull
    protected NewPrimitiveMetaManager getPrimitivesManager(@NotNull PsiElement element) {
        return NewPrimitiveMetaManager.getInstance(element.getProject());
    }

    @NotNull
    protected static ApexPsiMetaAdapterManager getPsiMetaAdapter(@NotNull PsiElement element) {
        return ApexPsiMetaAdapterManager.getInstance(element.getProject());
    }

    protected void registerFix(Annotation annotation, LocalQuickFix fix, PsiElement errorElement) {
        final InspectionManager manager = InspectionManager.getInstance(errorElement.getProject());
        // The assertion message is the containing file's name, so a zero-length error element can
        // be traced back to its file.
        assert !errorElement.getTextRange().isEmpty() : errorElement.getContainingFile().getName();
        // The descriptor spans only the error element, reuses the annotation's message and
        // highlight type, and holds no fixes of its own; the fix is attached to the annotation
        // below.
        final ProblemDescriptor descriptor =
                manager.createProblemDescriptor(errorElement, errorElement, annotation.getMessage(), annotation.getHighlightType(), true,
                        LocalQuickFix.EMPTY_ARRAY);
        // The fix range comes from the annotation's own offsets, which need not match the error
        // element's range.
        final TextRange range = TextRange.create(annotation.getStartOffset(), annotation.getEndOffset());
        annotation.registerFix(fix, range, null, descriptor);
    }

    protected void handleAnnotatorCheckException(@NotNull AnnotatorCheckException ex) {
        // An error is always reported, whether or not the exception carries a fix; the fix is
        // attached only when present.
        final Annotation error = createErrorAnnotation(ex.getErrorElement(), ex.getMessage());
        final LocalQuickFix fix = ex.getFix();
        if (fix != null) {
            registerFix(error, fix, ex.getErrorElement());
        }
    }

    protected void createWarningAnnotation(@NotNull PsiElement element, String message) {
        getHolder().createWarningAnnotation(element, message).setTextAttributes(CodeInsightColors.WARNINGS_ATTRIBUTES);
        setIsAnnotated(true);
    }

    protected void createWeakWarningAnnotation(@NotNull PsiElement element, String message) {
        getHolder().createWeakWarningAnnotation(element, message).setTextAttributes(CodeInsightColors.WEAK_WARNING_ATTRIBUTES);
        setIsAnnotated(true);
    }

    protected Annotation createErrorAnnotation(@NotNull PsiElement element, String message) {
        final Annotation annotation = getHolder().createErrorAnnotation(element, message);
        annotation.setTextAttributes(CodeInsightColors.ERRORS_ATTRIBUTES);
        setIsAnnotated(true);
        return annotation;
    }

    protected Annotation createErrorAnnotation(@NotNull TextRange range, String message) {
        // Same as the element variant but over an arbitrary text range; here the flag is set
        // before the holder is used.
        setIsAnnotated(true);
        final Annotation annotation = getHolder().createErrorAnnotation(range, message);
        annotation.setTextAttributes(CodeInsightColors.ERRORS_ATTRIBUTES);
        return annotation;
    }

    protected static boolean isTypeDeclaration(PsiElement element) {
        return element instanceof ApexPsiTypeDeclaration;
    }

    protected static boolean isTest(@Nullable ApexPsiTypeDeclaration type) {
        return type instanceof ApexPsiClassDeclaration && ((ApexPsiClassDeclaration) type).isTest();
    }

    protected static boolean isClassDeclaration(@Nullable PsiElement element) {
        return element instanceof ApexPsiClassDeclaration;
    }

    protected static boolean isInterfaceDeclaration(@Nullable PsiElement element) {
        return element instanceof ApexPsiInterfaceDeclaration;
    }

    protected static boolean isEnumDeclaration(PsiElement element) {
        return element instanceof ApexPsiEnumDeclaration;
    }

    protected static boolean isMethodDeclaration(PsiElement element) {
        return element instanceof ApexPsiMethodDeclaration;
    }

    protected static boolean isStatic(ApexModifierListOwner owner) {
        return owner.hasModifier("static");
    }

    protected static boolean isFinal(ApexModifierListOwner owner) {
        return owner.hasModifier("final");
    }

    protected static boolean isGlobal(ApexModifierListOwner owner) {
        return owner.hasModifier("global");
    }

    protected static boolean isPrivate(ApexModifierListOwner owner) {
        return owner.hasModifier("private");
    }

    protected static boolean isProtected(ApexModifierListOwner owner) {
        return owner.hasModifier("protected");
    }

    protected static boolean isPublic(ApexModifierListOwner owner) {
        return owner.hasModifier("public");
    }

    protected static boolean isAbstract(ApexModifierListOwner  owner) {
        return owner.hasModifier("abstract");
    }

    protected static boolean isVirtual(ApexModifierListOwner owner) {
        return owner.hasModifier("virtual");
    }

    protected static boolean isDeprecated(ApexModifierListOwner owner) {
        // Detected through the Deprecated annotation's text rather than a modifier keyword.
        return owner.hasAnnotation(MetaApexAnnotation.DEPRECATED.getText());
    }

    /**
     * True only when neither modifier is present: a plain "public void m()" qualifies, while
     * "public virtual void m()" does not.
     */
    protected static boolean isNotAbstractOrVirtual(ApexModifierListOwner member) {
        return !isVirtual(member) && !isAbstract(member);
    }

    /*
    Returns getParent element if it's not out of a broken code element
     */
    protected static PsiElement getCheckedOwner(PsiElement element) {
        final PsiElement owner = element.getParent();
        if (owner == null) return null;
        // A parent with an error element child counts as unusable, so callers get null instead of
        // an owner taken from code that failed to parse.
        if (PsiUtilCore.hasErrorElementChild(owner)) return null;
        return owner;
    }

    protected static boolean isAvailableForSubClass(ApexPsiMemberDeclaration member, ApexPsiTypeDeclaration subClass,
                                                    ApexPsiTypeDeclaration superClass) {
        // Non-private members are always visible to the subclass; a private one is visible only if
        // the subclass's outer class is superClass or both share the same outer class. Example: a
        // private m() in Outer.A is visible to Outer.B extending Outer.A, but not to a top-level
        // class extending Outer.A.
        return !isPrivate(member) || isInnerClassOfGivenClass(subClass, superClass)
                || areInnerInSameOuter(subClass, superClass);
    }

    private static boolean isInnerClassOfGivenClass(@NotNull ApexPsiTypeDeclaration innerClass,
                                                    final ApexPsiTypeDeclaration expectedOuter) {
        final ApexPsiClassDeclaration actualOuter = innerClass.getOuterClass();
        // A null outer class means innerClass is not nested, which yields false.
        return actualOuter != null && actualOuter.equals(expectedOuter);
    }

    private static boolean areInnerInSameOuter(ApexPsiTypeDeclaration type1, ApexPsiTypeDeclaration type2) {
        // TODO: Add anonymous classes for this check
        final ApexPsiClassDeclaration outer1 = type1.getOuterClass();
        // The null check keeps two top-level types, whose outer classes are both null, from
        // matching; the outer classes are compared by identity.
        return outer1 != null && outer1 == type2.getOuterClass();
    }

    protected static ApexPsiClassDeclaration getContainingClass(final ApexPsiMemberDeclaration member) {
        // Returns null when the owner is anything other than a class declaration, including when
        // there is no owner.
        final PsiElement owner = member.getOwner();
        if (isClassDeclaration(owner)) {
            return (ApexPsiClassDeclaration) owner;
        }
        return null;
    }

    protected static boolean nameEquals(PsiNamedElement el1, PsiNamedElement el2) {
        // Names compare ignoring case, so "MyMethod" and "mymethod" are equal.
        return StringUtil.equalsIgnoreCase(el1.getName(), el2.getName());
    }

}
