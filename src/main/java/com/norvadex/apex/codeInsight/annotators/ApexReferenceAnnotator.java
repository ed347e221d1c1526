/*
 * Reports errors on Apex type and entity references while the visitor walks the tree. The checks
 * cover access modifiers, static versus instance use, the type arguments written on qualified type
 * references, and void used where a type is required. Each visit method first delegates to the
 * parent visitor, then resolves the reference and runs its checks. A check either returns early or
 * adds an error annotation through createErrorAnnotation, and some of those annotations carry a
 * quick fix that edits a modifier list. The visibility check is an ordered chain of exemptions,
 * and only a reference that passes none of them is flagged.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexModifierFix;
import com.norvadex.apex.ide.completion.NonApplicableInStaticContextException;
import com.norvadex.apex.ide.completion.StaticContextValidator;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.ApexPsiInheritanceWalker;
import com.norvadex.apex.psi.impl.resolve.ApexResolveDelegate;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexAssignmentOperator;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexTypeReference;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.resolve.SFResolveHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Relies on the inherited createErrorAnnotation to attach errors and on getPsiMetaAdapter to turn
 * resolved PSI types into meta types that know their template parameters.
 */
public class ApexReferenceAnnotator extends ApexAnnotatingVisitor {

    @Override
    public void visitTypeReference(@NotNull ApexTypeReference reference) {
        super.visitTypeReference(reference);

        // A reference that does not resolve passes null here, and checkVisibility then returns
        // without reporting anything.
        checkVisibility(reference, reference.resolve());
    }

    @Override
    public void visitQualifiedTypeRef(@NotNull ApexQualifiedTypeRef typeRef) {
        super.visitPsiElement(typeRef);

        // Reporting a namespace used as a type does not stop the type-argument checks below; each
        // of them resolves the reference again on its own.
        if (typeRef.isResolvedToNamespace()) {
            createErrorAnnotation(typeRef, ApexErrorMessages.getText("namespace.cannot.be.used.as.type"));
        }

        checkSuppliedTypeArguments(typeRef);
        checkNumberOfTypeArguments(typeRef);
    }

    /**
     * Runs only when the reference resolves to a templated meta type and actually writes type
     * arguments; a missing or superfluous argument list is left to checkSuppliedTypeArguments. For
     * example, one binding written for a type with two formal parameters gives a message built
     * from 1 and 2, attached to the argument list.
     */
    private void checkNumberOfTypeArguments(@NotNull ApexQualifiedTypeRef ref) {
        ApexPsiTypeDeclaration resolveType = ref.resolveType();
        if (resolveType == null) {
            return;
        }
        MetaApexType metaApexType = getPsiMetaAdapter(ref).adoptType(resolveType);
        if (!(metaApexType instanceof MetaApexTemplatedType)) {
            return;
        }

        List<String> templateParameters = ((MetaApexTemplatedType) metaApexType).getFormalTemplateParameters();
        ApexTypeTemplate refTypeTemplate = ref.getTypeTemplate();

        if (refTypeTemplate == null) {
            return;
        }

        final int amountBindingsParams = refTypeTemplate.getTemplateBindings().size();
        final int amountTemplateParams = templateParameters.size();

        if (amountBindingsParams != amountTemplateParams) {
            String message = ApexErrorMessages.getText("wrong.number.of.type.arguments", amountBindingsParams, amountTemplateParams);
                createErrorAnnotation(refTypeTemplate, message);
        }
    }

    @Override
    public void visitEntityReference(@NotNull ApexEntityReference reference) {
        super.visitEntityReference(reference);

        PsiElement resolve = reference.resolve();
        // A resolved field declarator is replaced by its parent so that the visibility and static
        // checks below see the enclosing declaration rather than the single declarator.
        if (resolve instanceof ApexPsiFieldDeclarator) {
            resolve = resolve.getParent();
        }

        checkVisibility(reference, resolve);
        // Static-context rules apply only to member declarations; resolved types and other
        // elements get the visibility check alone.
        if (resolve instanceof ApexPsiMemberDeclaration) {
            checkStaticMembersAcceptability(reference, (ApexPsiMemberDeclaration) resolve);
        }
    }

    @Override
    public void visitType(@NotNull ApexType type) {
        super.visitType(type);

        // Only void types are checked; checkIllegalVoidType then accepts void as a method's type.
        if (type.isVoid()) {
            checkIllegalVoidType(type);
        }
    }

    /**
     * Checks that type arguments are supplied for parametrized types and are not supplied for
     * non-parametrized types.
     */
    private void checkSuppliedTypeArguments(@NotNull ApexQualifiedTypeRef typeRef) {
        ApexPsiTypeDeclaration resolved = typeRef.resolveType();
        // If resolve == null then corresponding resolver will highlight error
        if (resolved == null) {
            return;
        }

        // The trigger class from the System namespace is skipped, so it is never reported for
        // either a missing or a superfluous argument list.
        if (ApexResolveDelegate.isTriggerClassFromSystemNamespace(resolved)) {
            return;
        }

        MetaApexType adopted = getPsiMetaAdapter(typeRef).adoptType(resolved);
        MetaApexTemplatedType templatedType = ObjectUtils.tryCast(adopted, MetaApexTemplatedType.class);
        ApexTypeTemplate typeArguments = typeRef.getTypeTemplate();

        boolean refWithTypeArguments = typeArguments != null;
        boolean parametrizedType = templatedType != null;

        if (refWithTypeArguments && !parametrizedType) {
            createErrorAnnotation(typeArguments,
                    ApexErrorMessages.getText("type.arguments.supplied.for.a.non.parametrized.type",
                            resolved.getName()));
            // If we have supplied template arguments then do not highlight non-supplied template arguments
            return;
        }

        // Array references are exempt from the missing-arguments error. The message lists the
        // formal parameters joined by ", ", so parameters K and V appear as "K, V".
        if (parametrizedType && !refWithTypeArguments && !typeRef.isArray()) {
            createErrorAnnotation(typeRef,
                    ApexErrorMessages.getText("type.arguments.must.be.supplied.for.parametrized.type",
                            typeRef.getRefTextWithoutTemplateParams(),
                            StringUtil.join(templatedType.getFormalTemplateParameters(), ", ")
                    )
            );
        }
    }

    /**
     * StaticContextValidator signals a static/instance mismatch by throwing, and the exception's
     * message becomes the error text. Its flags then decide which fixes are attached: one that
     * edits the member's own "static" modifier, and one that edits the referencing context.
     */
    private void checkStaticMembersAcceptability(@NotNull ApexEntityReference ref, @NotNull ApexPsiMemberDeclaration resolvedMember) {
        StaticContextValidator validator = new StaticContextValidator(ref);
        try {
            validator.validateAcceptability(resolvedMember);
        }
        catch (NonApplicableInStaticContextException ex) {
            // The annotation is created before any fix because each fix is registered on it.
            Annotation errorAnnotation = createErrorAnnotation(ref, ex.getMessage());

            final boolean canChangeMemberModifier = ex.canChangeMemberModifier();
            final boolean isStaticMemberRequired = ex.isStaticMemberRequired();
            // findChildOfType searches below the member, so the first modifier list found under
            // the resolved declaration is the one the fix edits. Without such a list, no member
            // fix is offered.
            ApexModifierList modifierListOfResolvedMember = PsiTreeUtil.findChildOfType(resolvedMember, ApexModifierList.class);
            if (modifierListOfResolvedMember != null && canChangeMemberModifier) {
                // The member fix receives isStaticMemberRequired as its flag, whereas the context
                // fixes below are built with false.
                errorAnnotation.registerFix(new ApexModifierFix(modifierListOfResolvedMember, "static", isStaticMemberRequired));
            }

            // Both ancestors are looked up first. When the reference lies inside both an enclosing
            // member and a class initializer, the member branch wins.
            ApexPsiMemberDeclaration outerMember = PsiTreeUtil.getParentOfType(ref, ApexPsiMemberDeclaration.class);
            ApexClassInitializer classInitializer = PsiTreeUtil.getParentOfType(ref, ApexClassInitializer.class);
            boolean canChangeContextModifier = ex.canChangeContextModifier();
            if (canChangeContextModifier) {
                if (outerMember != null) {
                    ApexModifierList modifierListOfContext = PsiTreeUtil.findChildOfType(outerMember, ApexModifierList.class);
                    if (modifierListOfContext != null) {
                        errorAnnotation.registerFix(new ApexModifierFix(modifierListOfContext, "static", false));
                    }
                }
                else if (classInitializer != null) {
                    errorAnnotation.registerFix(new ApexModifierFix(classInitializer, false));
                }
            }
        }
    }

    private void checkIllegalVoidType(ApexType type) {
        PsiElement typeParent = type.getParent();
        // A void type whose parent is a method declaration is allowed, and a type with no parent
        // cannot be checked.
        if (typeParent == null || isMethodDeclaration(typeParent)) {
            return;
        }

        // If there is already an error:
        // 1. Child has error e.g. myClass.void x;
        // 2. Next sibling of a field declaration has error e.g. void x. -> x.::
        // If there are errors don't make annotations, let parser handle errors.
        if (!(PsiUtilCore.hasErrorElementChild(typeParent)
                || typeParent instanceof ApexFieldDeclaration
                && typeParent.getNextSibling() instanceof PsiErrorElement)) {
            // Reached only when the parent has no error child and is not a field declaration
            // followed directly by an error element.
            createErrorAnnotation(type, ApexErrorMessages.getText("ApexReferenceAnnotator.illegal.void.type"));
        }
    }

    private void checkVisibility(@NotNull ApexPsiReference ref, @Nullable PsiElement resolvedElement) {
        ApexModifierListOwner resolvedEntity = ObjectUtils.tryCast(resolvedElement, ApexModifierListOwner.class);
        if (resolvedEntity == null || isPublic(resolvedEntity) || isGlobal(resolvedEntity) || isWebService(resolvedEntity)) {
            return;
        }

        ApexPsiTypeDeclaration refEnclosingType = PsiTreeUtil.getParentOfType(ref, ApexPsiTypeDeclaration.class);
        ApexPsiTypeDeclaration resolvedEntityEnclosingType = PsiTreeUtil.getParentOfType(resolvedEntity, ApexPsiTypeDeclaration.class);
        // Without an enclosing type on either side there is no scope to compare, so nothing is
        // reported.
        if (refEnclosingType == null || resolvedEntityEnclosingType == null) {
            return;
        }

        // Members of an interface do not have access modifiers
        if (isInterfaceDeclaration(resolvedEntityEnclosingType)) {
            return;
        }

        if (typesHaveSameVisibilityScopes(refEnclosingType, resolvedEntityEnclosingType)) {
            return;
        }

        // Case: @TestVisible
        if (isTest(refEnclosingType) && hasTestVisibleAnnotation(resolvedEntity)) {
            return;
        }

        // Types that are not visible get a fixed message with no quick fix and skip the
        // member-specific exemptions below.
        if (resolvedEntity instanceof ApexPsiTypeDeclaration) {
            createErrorAnnotation(ref, ApexErrorMessages.getText("ApexExpressionAnnotator.type.not.visible"));
            return;
        }

        // Case: field and property
        boolean fieldOrProperty = resolvedEntity instanceof ApexPsiFieldDeclaration || resolvedEntity instanceof ApexPsiPropertyDeclaration;
        if (fieldOrProperty && isPartOfRecordToSObjectField(ref, resolvedEntity)) {
            return;
        }

        // Case: protected entity from super class
        boolean isProtected = isProtected(resolvedEntity);
        if (isProtected && isEntityCalledFromSuperClass(refEnclosingType, resolvedEntityEnclosingType)) {
            return;
        }

        // resolvedElement is passed rather than the cast entity, but both refer to the same
        // object.
        errorMessagePrivateOrProtected(ref, resolvedElement, resolvedEntityEnclosingType, isProtected);
    }

    private static boolean isWebService(@NotNull ApexModifierListOwner resolvedEntity) {
        return resolvedEntity.hasModifier("webservice");
    }

    private static boolean hasTestVisibleAnnotation(@NotNull ApexModifierListOwner modifierListOwner) {
        return modifierListOwner.hasAnnotation("TestVisible");
    }

    /**
     * True only when the resolved field or property has an SObject type, the reference to its
     * right resolves to an SObject field, and the whole reference chain is the left operand of an
     * assignment.
     */
    private static boolean isPartOfRecordToSObjectField(@NotNull ApexPsiReference ref, @NotNull ApexModifierListOwner resolvedEntity) {
        ApexPsiTypedElement typedElement = ObjectUtils.tryCast(resolvedEntity, ApexPsiTypedElement.class);
        if (typedElement == null) {
            return false;
        }
        // Check that type of field is SObject
        ApexPsiSObject sObject = ObjectUtils.tryCast(typedElement.getTypeClass(), ApexPsiSObject.class);
        // Check that field name is resolved to ApexPsiSobjectField and the reference is the left side of an assignment
        ApexEntityReference rightRef = ObjectUtils.tryCast(ref.findRightReference(), ApexEntityReference.class);
        // The topmost reference expression is used so the test looks at the full chain, such as
        // a.b.c, rather than at one segment inside it.
        ApexReferenceExpression enclosingRefExpr = PsiTreeUtil.getTopmostParentOfType(ref, ApexReferenceExpression.class);
        if (sObject == null || rightRef == null || enclosingRefExpr == null) {
            return false;
        }
        // The next sibling is found while skipping comments and whitespace, which confirms the
        // chain sits before the assignment operator and not on its right side.
        return rightRef.resolve() instanceof ApexPsiSobjectField &&
                enclosingRefExpr.getParent() instanceof ApexAssignmentExpression &&
                SFResolveHelper.getNextSiblingSkipCommentsAndWSpaces(enclosingRefExpr, true) instanceof ApexAssignmentOperator;
    }

    /**
     * Applies only to protected entities.
     * Returns true if the reference is located in a subclass of the entity's enclosing class.
     * To cover following case:
     * <pre>
     *     public virtual class ClassWithProtected {
     *         protected class Inner{}
     *         protected field;
     *     }
     *
     *     public class ExtendClassWithProtected extends ClassWithProtected{
     *         public void foo() {
     *             Inner a = null;
     *             Object v = field;
     *     }</pre>
     */
    private static boolean isEntityCalledFromSuperClass(@NotNull ApexPsiTypeDeclaration refEnclosingType, @NotNull ApexPsiTypeDeclaration resolvedEntityEnclosingType) {
        // Only a class can inherit protected members through this check, so a reference inside an
        // interface or another kind of type declaration returns false.
        ApexPsiClassDeclaration rootClass = ObjectUtils.tryCast(refEnclosingType, ApexPsiClassDeclaration.class);
        if (rootClass == null) {
            return false;
        }
        // A Ref holds the result because the anonymous walker below cannot assign a local
        // variable.
        Ref<Boolean> result = Ref.create(false);

        new ApexPsiInheritanceWalker(false, true, false, true) {
            @Override
            protected boolean visitClass(@NotNull ApexPsiClassDeclaration curClass) {
                // Returning false as soon as an ancestor matches the entity's enclosing type stops
                // the walk early.
                if (curClass.isEquivalentTo(resolvedEntityEnclosingType)) {
                    result.set(true);
                    return false;
                }
                return true;
            }

            @Override
            protected boolean visitInterface(@NotNull ApexPsiInterfaceDeclaration curInterface) {
                // Interfaces cannot declare protected entities, so just keep walking
                return true;
            }
        }.walkInheritanceChain(rootClass);
        return result.get();
    }

    /**
     * Only entity references produce a message here, so other reference kinds that reach this
     * point are left unannotated. The fix offered sets "public" on the resolved element's modifier
     * list.
     */
    private void errorMessagePrivateOrProtected(PsiElement reference, PsiElement resolveElement, ApexPsiTypeDeclaration resolvedEntityOwner, boolean protectedNotPrivate) {
        if (!(reference instanceof ApexPsiEntityReference)) {
            return;
        }
        String nameReference = ((ApexPsiEntityReference) reference).getName();
        // The message takes the reference name, the access word and the owner type's name, for
        // example field, "private" and Outer.
        String accessModifier = protectedNotPrivate ? "protected" : "private";

        Annotation annotation = createErrorAnnotation(reference, ApexErrorMessages.getText("entity.has.private.or.protected.access", nameReference, accessModifier, resolvedEntityOwner.getName()));
        ApexModifierList modifierList = PsiTreeUtil.findChildOfType(resolveElement, ApexModifierList.class);
        if (modifierList == null) {
            return;
        }
        annotation.registerFix(new ApexModifierFix(modifierList, "public", true));
    }

    /**
     * Returns true if the types have same outer classes or one of the
     * types is outer for another.
     */
    private static boolean typesHaveSameVisibilityScopes(@NotNull ApexPsiTypeDeclaration first, @NotNull ApexPsiTypeDeclaration second) {
        // getOuterClass gives null for a top-level type, so two distinct top-level classes fail
        // both tests and return false.
        ApexPsiClassDeclaration firstOuterClass = first.getOuterClass();
        ApexPsiClassDeclaration secondOuterClass = second.getOuterClass();

        // If one of the types is outer for another then they have same visibility scopes.
        if (first.isEquivalentTo(second)
                || first.isEquivalentTo(secondOuterClass)
                || second.isEquivalentTo(firstOuterClass)) {
            return true;
        }
        // If outer classes of the types are same then the types have same visibility scopes.
        // Outer classes of non-inner class will be null.
        if (firstOuterClass != null && firstOuterClass.isEquivalentTo(secondOuterClass)) {
            return true;
        }
        return false;
    }
}
