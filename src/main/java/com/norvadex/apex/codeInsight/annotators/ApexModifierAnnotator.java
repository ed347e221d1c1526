/*
 * Reports errors on Apex modifier keywords by checking each modifier list against the declaration
 * that owns it. visitModifierList runs five checks in a fixed order: the access, sharing,
 * testmethod, optional and webservice groups. In the groups that allow one keyword, two or more
 * entries flag every entry as duplicated and skip the owner-specific checks. Optional modifiers
 * are checked one by one, with duplicates found by case-insensitive name. Each owner check
 * branches on the owner's PSI kind and creates error annotations, many with an ApexModifierFix
 * quick fix that adds or removes a keyword.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.codeInsight.util.ApexHighlightNamesUtil;
import com.norvadex.apex.ide.codeInsight.ApexOverrideHelper;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAddMethodBodyFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAnnotateWithIsTestFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexModifierFix;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.gen.apex.psi.ApexAccessModifier;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexBlockOrClassBodyElement;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexOptionalModifier;
import com.norvadex.gen.apex.psi.ApexSharingModifier;
import com.norvadex.gen.apex.psi.ApexTestmethodModifier;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.gen.apex.psi.ApexWebserviceModifier;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The helpers used here but not declared here, such as createErrorAnnotation, getCheckedOwner,
 * getContainingClass, isGlobal, isStatic, isAbstract and registerFix, are inherited. The class
 * itself keeps no state beyond the static allow-lists.
 */
public class ApexModifierAnnotator extends ApexAnnotatingVisitor {
    /**
     * Types consult this list only after the specific type checks found no error; static and final
     * are reported earlier with their own messages, so they never reach it.
     */
    private static final String[] TYPE_ALLOWED_MODIFIERS = new String[]{"abstract", "virtual", "transient"};
    /**
     * Local variables and parameters that are not declared directly in a trigger body may only be
     * final.
     */
    private static final String[] LOCAL_VAR_ALLOWED_MODIFIERS = new String[]{"final"};
    /**
     * Fields and properties are tested against this list first; anything outside it gets the
     * variable-cannot-be-marked error before any other check runs.
     */
    private static final String[] CLASS_VAR_ALLOWED_MODIFIERS =
            new String[]{"final", "transient", "static", "webservice"};
    /**
     * Variables declared directly in a trigger body, detected in checkOptionalModifier, may also
     * be static.
     */
    private static final String[] TRIGGER_VAR_ALLOWED_MODIFIERS = new String[]{"final", "static"};
    /**
     * final, static, virtual, abstract and override get their own method checks first, so this
     * list only decides the rest. For example, testmethod and webservice pass, while transient is
     * reported as not allowed.
     */
    private static final String[] METHOD_ALLOWED_MODIFIERS =
            new String[]{"override", "abstract", "virtual", "static", "testmethod", "webservice"};

    @Override
    public void visitModifierList(@NotNull ApexModifierList modifierList) {
        super.visitModifierList(modifierList);
        // The checks do not stop one another, so one modifier list can collect errors from several
        // groups, for example a duplicated access keyword and a misplaced static.
        checkAccessModifiers(modifierList);
        checkSharingModifiers(modifierList);
        checkTestmethodModifiers(modifierList);
        checkOptionalModifiers(modifierList);
        checkWebServiceModifiers(modifierList);
    }

    /**
     * An access keyword may appear at most once. With "public private" both get a duplicate error,
     * and the owner check is skipped because the size is not 1. An empty list does nothing.
     */
    private void checkAccessModifiers(@NotNull ApexModifierList modifierList) {
        List<ApexAccessModifier> modifiers = modifierList.getAccessModifierList();
        checkListContainsOneModifier(modifiers);
        PsiElement owner = getCheckedOwner(modifierList);
        if (owner != null && modifiers.size() == 1) {
            checkAccessModifier(modifiers.get(0), owner);
        }
    }

    /**
     * Uses the same at-most-one pattern as the access group, here for sharing keywords.
     */
    private void checkSharingModifiers(@NotNull ApexModifierList modifierList) {
        List<ApexSharingModifier> modifiers = modifierList.getSharingModifierList();
        checkListContainsOneModifier(modifiers);
        PsiElement owner = getCheckedOwner(modifierList);
        if (owner != null && modifiers.size() == 1) {
            checkSharingModifier(modifiers.get(0), owner);
        }
    }

    /**
     * Uses the same at-most-one pattern for testmethod; a single keyword on a checked owner is
     * passed on to checkTestmethodModifier.
     */
    private void checkTestmethodModifiers(@NotNull ApexModifierList modifierList) {
        List<ApexTestmethodModifier> modifiers = modifierList.getTestmethodModifierList();
        checkListContainsOneModifier(modifiers);
        PsiElement owner = getCheckedOwner(modifierList);
        if (owner != null && modifiers.size() == 1) {
            checkTestmethodModifier(modifiers.get(0), owner);
        }
    }

    /**
     * Uses the same at-most-one pattern. It calls the public two-argument overload of the same
     * name, which holds the real rules.
     */
    private void checkWebServiceModifiers(@NotNull ApexModifierList modifierList) {
        List<ApexWebserviceModifier> modifiers = modifierList.getWebserviceModifierList();
        checkListContainsOneModifier(modifiers);
        PsiElement owner = getCheckedOwner(modifierList);
        if (owner != null && modifiers.size() == 1) {
            checkWebServiceModifiers(modifiers.get(0), owner);
        }
    }

    /**
     * Member declarations are checked first. A webservice type gets a dedicated error with a fix
     * that removes "webservice". Any other owner, such as a local variable, gets the generic
     * not-allowed error.
     */
    public void checkWebServiceModifiers(ApexWebserviceModifier modifier, PsiElement owner) {
        if (isClassMemberDeclaration(owner)) {
            checkClassMemberWebServiceModifier((ApexPsiMemberDeclaration) owner, modifier);
        } else if (isTypeDeclaration(owner)) {
            Annotation annotation = createErrorAnnotation(modifier, ApexErrorMessages.getText(
                    "cannot.use.the.webService.keyword.to.define.a.type"));
            ApexModifierList modifierList =
                    PsiTreeUtil.getParentOfType(modifier, ApexModifierList.class);
            // The error is created before this lookup, so a missing modifier list leaves the error
            // in place without a quick fix.
            if (modifierList == null) {
                return;
            }
            annotation.registerFix(new ApexModifierFix(modifierList, "webservice", false));
        } else {
            modifierNotAllowed(modifier);
        }
    }

    /**
     * The rules form an ordered chain in which only the first failing rule reports. For example, a
     * non-static webservice method in a non-global class gets only the global-class error.
     */
    private void checkClassMemberWebServiceModifier(ApexPsiMemberDeclaration owner, ApexWebserviceModifier modifier) {
        ApexPsiClassDeclaration containingClass = getContainingClass(owner);
        // If no containing class is found, nothing is reported for this member.
        if (containingClass == null) {
            return;
        }
        if (!isGlobal(containingClass)) {
            Annotation annotation = createErrorAnnotation(modifier,
                                                          ApexErrorMessages.getText(
                                                                  "webservice.entities.must.be.contained.in.a.global" +
                                                                          ".class"));
            // The add-"global" fix is offered only when the class is the generated
            // ApexClassDeclaration, because that type exposes getModifierList.
            if (containingClass instanceof ApexClassDeclaration) {
                annotation.registerFix(new ApexModifierFix(((ApexClassDeclaration)containingClass).getModifierList(),
                                                           "global", true));
            }
        } else if (isDeprecated(owner)) {
            createErrorAnnotation(modifier, ApexErrorMessages.getText("webservice.entities.cannot.be.deprecated"));
        } else if (!isProtected(owner) && !owner.hasImplicitAccessModifier()) {
            createErrorAnnotation(modifier,
                                  ApexErrorMessages.getText("cannot.use.the.webService.with.access.modifiers"));
        } else if (isMethodDeclaration(owner)) {
            // Methods must also be static. The fix adds "static" when the owner is the generated
            // ApexMethodDeclaration.
            if (!isStatic(owner)) {
                Annotation annotation = createErrorAnnotation(modifier,
                                                              ApexErrorMessages.getText("webservice.methods.must" +
                                                                                                "" + ".be.static"));
                if (owner instanceof ApexMethodDeclaration) {
                    annotation.registerFix(new ApexModifierFix(((ApexMethodDeclaration)owner).getModifierList(),
                                                               "static", true));
                }
            }
        } else if (isFieldOrProperty(owner)) {
            // Fields and properties work the other way round: webservice is rejected on a static
            // one, and the fix removes "static".
            if (isStatic(owner)) {
                Annotation annotation = createErrorAnnotation(modifier, ApexErrorMessages.getText(
                        "static.variable.cannot.be.declared.as.webservice"));
                ApexModifierList modifierList =
                        PsiTreeUtil.getParentOfType(modifier, ApexModifierList.class);
                if (modifierList == null) {
                    return;
                }
                annotation.registerFix(new ApexModifierFix(modifierList, "static", false));
            }
        } else if (isConstructorDeclaration(owner)) {
            modifierNotAllowed(modifier);
        }
    }

    /**
     * Optional keywords may appear together, as in "static final", so each is checked on its own.
     * A repeated keyword is flagged on every copy and skips its own checks. A null owner reports
     * nothing, not even duplicates.
     */
    private void checkOptionalModifiers(@NotNull ApexModifierList modifierList) {
        List<ApexOptionalModifier> modifiers = modifierList.getOptionalModifierList();
        PsiElement owner = getCheckedOwner(modifierList);
        if (owner == null) {
            return;
        }
        for (ApexOptionalModifier modifier : modifiers) {
            if (isDuplicated(modifier, modifiers)) {
                createModifierDuplicatedError(modifier);
            } else {
                checkOptionalModifier(modifier, owner);
            }
        }

    }

    /**
     * A modifier matches its own name, but isEquivalentTo excludes it, so only another element
     * with an equal name counts. For example, "static Static" flags both elements.
     */
    static public boolean isDuplicated(PsiElement modifier, List<? extends PsiElement> all) {
        for (PsiElement next : all) {
            if (StringUtil.equalsIgnoreCase(evaluateModifierName(modifier), evaluateModifierName(next))) {
                if (!modifier.isEquivalentTo(next)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Annotations are compared by the text of their name identifier, so their arguments play no
     * part. An annotation without an identifier yields null, and other modifiers use their full
     * text.
     */
    @Nullable
    private static String evaluateModifierName(PsiElement modifier) {
        if (modifier instanceof ApexAnnotation) {
            PsiElement identifier = ((ApexAnnotation)modifier).getNameIdentifier();
            if (identifier != null) {
                return identifier.getText();
            } else {
                return null;
            }
        }
        return modifier.getText();
    }

    /**
     * Every entry is flagged once the list exceeds one, not just the extra ones, so two keywords
     * give two errors.
     */
    private void checkListContainsOneModifier(List<? extends PsiElement> modifiers) {
        if (modifiers.size() > 1) {
            for (PsiElement next : modifiers) {
                createModifierDuplicatedError(next);
            }
        }
    }

    /**
     * Uses one message key for duplicated modifiers and annotations, given "Modifier" as its
     * argument.
     */
    private void createModifierDuplicatedError(PsiElement modifier) {
        createErrorAnnotation(modifier,
                              ApexErrorMessages.getText("modifier.or.annotation.duplicated", "Modifier"));
    }

    /**
     * The branches are tried in order: type, local variable or parameter, class member. Any other
     * owner gets the generic not-allowed error with a removal fix.
     */
    public void checkAccessModifier(@NotNull ApexAccessModifier modifier, @NotNull PsiElement owner) {
        if (isTypeDeclaration(owner)) {
            checkTypeDeclarationAccessModifier((ApexPsiTypeDeclaration)owner, modifier);
        } else if (isLocalVarOrParameter(owner)) {
            checkLocalVarAccessModifier(owner, modifier);
        } else if (isClassMemberDeclaration(owner)) {
               checkClassMemberAccessModifier((ApexPsiMemberDeclaration)owner, modifier);
        } else {
            modifierNotAllowed(modifier);
        }
    }

    /**
     * Casts follow the matching predicate in each branch. For local variables the allowed list
     * depends on placement: the trigger list applies only when the parent is a block-or-class-body
     * element whose own parent is the trigger declaration, and deeper nesting uses the plain local
     * list.
     */
    public void checkOptionalModifier(@NotNull ApexOptionalModifier modifier, @NotNull PsiElement owner) {
        if (isTypeDeclaration(owner)) {
            checkTypeOptionalModifier(modifier, (ApexPsiTypeDeclaration)owner);
        } else if (isMethodDeclaration(owner)) {
            checkMethodOptionalModifier(modifier, (ApexPsiMethodDeclaration)owner);
        } else if (isFieldOrProperty(owner)) {
            checkFieldOrPropertyOptionalModifier(modifier, (ApexPsiMemberDeclaration)owner);
        } else if (isLocalVarOrParameter(owner)) {
            PsiElement firstLevelParent = owner.getParent();
            boolean triggerMember = firstLevelParent instanceof ApexBlockOrClassBodyElement &&
                    firstLevelParent.getParent() instanceof ApexTriggerDeclaration;
            checkLocalVarOptionalModifier(modifier,
                                          triggerMember ? TRIGGER_VAR_ALLOWED_MODIFIERS :
                                                  LOCAL_VAR_ALLOWED_MODIFIERS);
        } else {
            modifierNotAllowed(modifier);
        }
    }

    /**
     * Sharing keywords are accepted only on class declarations. On any other owner the error names
     * the keyword's text and offers no fix.
     */
    public void checkSharingModifier(@NotNull ApexSharingModifier modifier, @NotNull PsiElement owner) {
        if (!isClassDeclaration(owner)) {
            createErrorAnnotation(modifier, ApexErrorMessages.getText(
                    "ApexModifierAnnotator.sharing.modifier.not.allowed" + ".here", modifier.getText()));
        }
    }

    /**
     * Non-method owners get the removal fix. Methods that own a modifier list run the IsTest
     * semantic checker from ApexAnnotationAnnotator, whose failures arrive as
     * AnnotatorCheckException and go to the inherited handler.
     */
    public void checkTestmethodModifier(@NotNull ApexTestmethodModifier modifier, @NotNull PsiElement owner) {
        if (!isMethodDeclaration(owner)) {
            modifierNotAllowed(modifier);
        } else if (owner instanceof ApexModifierListOwner) {
            try {
                new ApexAnnotationAnnotator.IsTestSemanticChecker((ApexModifierListOwner)owner, modifier)
                        .checkMethodOwner();
            } catch (AnnotatorCheckException ex) {
                handleAnnotatorCheckException(ex);
            }
        }
    }

    /**
     * protected is always an error on a type. private is an error only on a top-level type that
     * isTest rejects, with a fix that annotates the type as a test. global on an inner type
     * requires a global outer class. public has no check here.
     */
    private void checkTypeDeclarationAccessModifier(ApexPsiTypeDeclaration declaration, ApexAccessModifier modifier) {
        String modifierText = modifier.getText();
        boolean isInnerType = declaration.isInner();
        if (isProtectedModifier(modifierText)) {
            createErrorAnnotation(modifier, ApexErrorMessages.getText("type.cannot.be.marked.as", modifierText));
        } else if (isPrivateModifier(modifierText)) {
            if (!isInnerType && !isTest(declaration)) {
                Annotation annotation = createErrorAnnotation(modifier, ApexErrorMessages.getText(
                        "ApexTypeDeclarationAnnotator.top.level" + ".types.global.or.public"));
                registerFix(annotation, new ApexAnnotateWithIsTestFix(declaration), modifier);
            }
        } else if (isGlobalModifier(modifierText) && isInnerType) {
            ApexPsiClassDeclaration containingClass = declaration.getOuterClass();
            checkContainingClassIsGlobal(containingClass, modifier);
        }
    }

    /**
     * Access keywords are tolerated on any variable or parameter with a trigger ancestor;
     * everywhere else they are not allowed.
     */
    private void checkLocalVarAccessModifier(PsiElement owner, ApexAccessModifier modifier) {
        if (isInsideTrigger(owner)) {
            return;
        }
        modifierNotAllowed(modifier);
    }

    /**
     * With protected, a static member is an error, and so is a method in a class that is neither
     * abstract nor virtual unless it has override. global requires a global class. Any other
     * keyword is an error only on an abstract method in a global class, as in "public abstract
     * void m();".
     */
    private void checkClassMemberAccessModifier(ApexPsiMemberDeclaration owner, ApexAccessModifier modifier) {
        ApexPsiClassDeclaration containingClass = getContainingClass(owner);
        String modifierText = modifier.getText();
        // This check runs after modifierText is read but before any annotation, so a member
        // without a containing class gets no access errors.
        if (containingClass == null) {
            return;
        }
        if (isProtectedModifier(modifierText)) {
            boolean overridden = owner.hasModifier("override");
            if (isStatic(owner)) {
                createErrorAnnotation(modifier, ApexErrorMessages.getText("ApexModifierAnnotator" +
                                                                                  ".static.entities.cannot.be" +
                                                                                  ".protected"));
            } else if (owner instanceof ApexPsiMethodBaseDeclaration &&
                    isNotAbstractOrVirtual(containingClass) && !overridden) {
                createErrorAnnotation(modifier, ApexErrorMessages.getText(
                        "ApexModifierAnnotator.protected.methods.only" +
                                ".in.virtual.or.abstract"));
            }
        } else if (isGlobalModifier(modifierText)) {
            checkContainingClassIsGlobal(containingClass, modifier);
        } else if (isMethodDeclaration(owner) && isGlobal(containingClass) && isAbstract(owner)) {
            createErrorAnnotation(modifier, ApexErrorMessages.getText("ApexModifierAnnotator" +
                                                                              ".abstract.method.global.in.global" +
                                                                              ".class"));
        }
    }

    /**
     * A null class reports nothing. A non-global class gets the error plus, for the generated
     * class type, a fix that adds "global" to that class's modifier list.
     */
    private void checkContainingClassIsGlobal(ApexPsiClassDeclaration containingClass, ApexAccessModifier modifier) {
        if (containingClass == null) {
            return;
        }
        if (!isGlobal(containingClass)) {
            Annotation error = createErrorAnnotation(modifier, ApexErrorMessages.getText(
                    "ApexModifierAnnotator.global.entity" + ".should.be.in" +
                            ".global.class"));
            if (containingClass instanceof ApexClassDeclaration) {
                error.registerFix(
                        new ApexModifierFix(((ApexClassDeclaration)containingClass).getModifierList(),
                                            "global", true));
            }
        }
    }

    /**
     * Searches every ancestor, not only the direct parent, so a variable anywhere inside a trigger
     * counts. This is broader than the trigger test in checkOptionalModifier.
     */
    private static boolean isInsideTrigger(@Nullable PsiElement modifierOwner) {
        return modifierOwner != null &&
                PsiTreeUtil.getParentOfType(modifierOwner, ApexPsiTriggerDeclaration.class) != null;
    }

    private static boolean isLocalVarOrParameter(PsiElement element) {
        return element instanceof ApexLocalVariable || element instanceof ApexPsiParameter;
    }

    private static boolean isFieldOrProperty(PsiElement element) {
        return element instanceof ApexPsiFieldDeclaration || element instanceof ApexPsiPropertyDeclaration;
    }

    private static boolean isClassMemberDeclaration(PsiElement element) {
        return element instanceof ApexPsiMemberDeclaration;
    }

    private static boolean isConstructorDeclaration(PsiElement element) {
        return element instanceof ApexPsiConstructorDeclaration;
    }

    /**
     * These keyword tests ignore case, so "Protected" and "PROTECTED" both match, as the
     * allow-list lookup in isAllowed does.
     */
    private static boolean isProtectedModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("protected", modifierText);
    }

    private static boolean isPrivateModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("private", modifierText);
    }

    private static boolean isGlobalModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("global", modifierText);
    }

    private static boolean isStaticModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("static", modifierText);
    }

    private static boolean isVirtualModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("virtual", modifierText);
    }

    private static boolean isFinalModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("final", modifierText);
    }

    private static boolean isAbstractModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("abstract", modifierText);
    }

    private static boolean isOverrideModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("override", modifierText);
    }

    private static boolean isTransientModifier(String modifierText) {
        return StringUtil.equalsIgnoreCase("transient", modifierText);
    }

    /**
     * At most one specific error is raised, and it gets a fix that removes this keyword's own
     * text. transient passes only on an inner type that is not a class. abstract fails on enums
     * and interfaces, virtual fails on abstract classes and enums, and final always fails.
     */
    private void checkTypeOptionalModifier(ApexOptionalModifier modifier, ApexPsiTypeDeclaration type) {
        Annotation error = null;
        String modifierText = modifier.getText();
        if (isStaticModifier(modifierText)) {
            error = createErrorAnnotation(modifier, ApexErrorMessages.getText("type.cannot.be.marked.as", modifierText));
        } else if (isTransientModifier(modifierText)) {
            if (isClassDeclaration(type) || !type.isInner()) {
                error = createErrorAnnotation(modifier,
                                              ApexErrorMessages.getText("only.inner.non.class.type.can.be.transient"));
            }
        } else if (isAbstractModifier(modifierText)) {
            if (isEnumDeclaration(type)) {
                error = createErrorAnnotation(modifier, ApexErrorMessages.getText("enum.cannot.be.abstract.or.virtual"));
            } else if (isInterfaceDeclaration(type)) {
                error = createErrorAnnotation(modifier, ApexErrorMessages.getText("interface.cannot.be.abstract"));
            }
        } else if (isVirtualModifier(modifierText)) {
            if (isClassDeclaration(type) && isAbstract(type)) {
                error = createErrorAnnotation(modifier,
                                              ApexErrorMessages.getText("abstract.class.virtual.default"));
            } else if (isEnumDeclaration(type)) {
                error = createErrorAnnotation(modifier, ApexErrorMessages.getText("enum.cannot.be.abstract.or.virtual"));
            }
        } else if (isFinalModifier(modifierText)) {
            error = createErrorAnnotation(modifier, ApexErrorMessages.getText("type.is.not.final"));
        }
        // The allow-list runs only when no specific error was raised, so a keyword is never
        // reported twice.
        if (error != null) {
            ApexModifierList modifierList =
                    PsiTreeUtil.getParentOfType(modifier, ApexModifierList.class);
            if (modifierList == null) {
                return;
            }
            error.registerFix(new ApexModifierFix(modifierList,
                                                  modifierText, false));
        } else {
            checkNotAllowedModifiers(modifier, TYPE_ALLOWED_MODIFIERS);
        }
    }

    /**
     * Keywords outside the allow-list are reported without a fix. An allowed static is then
     * limited to members of top-level classes.
     */
    private void checkFieldOrPropertyOptionalModifier(ApexOptionalModifier modifier,
                                                      ApexPsiMemberDeclaration member) {
        String modifierText = modifier.getText();
        if (!isAllowed(modifierText, CLASS_VAR_ALLOWED_MODIFIERS)) {
            createErrorAnnotation(modifier,
                                  ApexErrorMessages.getText("ApexModifierAnnotator.variable" +
                                                                    ".cannot.be" +
                                                                    ".marked.as", modifierText));
        } else if (isStaticModifier(modifierText)) {
            ApexPsiClassDeclaration containingClass = getContainingClass(member);
            if (containingClass == null) {
                return;
            }
            checkStaticMemberOnlyTopLevel(modifier, containingClass);
        }
    }

    /**
     * Reports any keyword outside the given list through modifierNotAllowed, which also offers a
     * removal fix.
     */
    private void checkLocalVarOptionalModifier(ApexOptionalModifier modifier, String[] allowedModifiers) {
        String modifierText = modifier.getText();
        if (!isAllowed(modifierText, allowedModifiers)) {
            modifierNotAllowed(modifier);
        }
    }

    /**
     * If no containing class is found, every check is skipped, including the allow-list. Otherwise
     * static, final, virtual, abstract and override each get a dedicated check, and only the other
     * keywords reach the allow-list.
     */
    private void checkMethodOptionalModifier(ApexOptionalModifier modifier, ApexPsiMethodDeclaration method) {
        String modifierText = modifier.getText();
        ApexPsiClassDeclaration containingClass = getContainingClass(method);
        if (containingClass == null) {
            return;
        }
        if (isStaticModifier(modifierText)) {
            checkStaticMemberOnlyTopLevel(modifier, containingClass);
        } else if (isFinalModifier(modifierText)) {
            createErrorAnnotation(modifier, ApexErrorMessages.getText("ApexModifierAnnotator.method.is.not.final"));
        } else if (isVirtualModifier(modifierText)) {
            checkVirtualMethod(modifier, method);
        } else if (isAbstractModifier(modifierText)) {
            checkAbstractMethod(modifier, method, containingClass);
        } else if (isOverrideModifier(modifierText)) {
            checkOverrideMethod(modifier, method, containingClass);
        } else {
            checkNotAllowedModifiers(modifier, METHOD_ALLOWED_MODIFIERS);
        }
    }

    private void checkOverrideMethod(ApexOptionalModifier modifier, ApexPsiMethodDeclaration method,
                                     ApexPsiClassDeclaration containingClass) {
        // A static method is reported at once, without looking for a super method.
        if (isStatic(method)) {
            createErrorAnnotation(modifier,
                                  ApexErrorMessages.getText("ApexModifierAnnotator.static.method.cannot.override"));
        } else {
            // Reports an error when no super method is found or when the one found cannot be
            // overridden from this class.
            MetaApexMethod superMethod = new ApexOverrideHelper(method).findSuperMethod();
            if (superMethod == null || isNotAvailableForOverriding(superMethod, containingClass)) {
                createErrorAnnotation(modifier,
                                      ApexErrorMessages.getText(
                                              "ApexModifierAnnotator.method.does" + ".not.override"));
            }
        }
    }

    /**
     * Converts the meta method into PSI through the containing class's meta adapter. It cannot be
     * overridden when its owner is neither abstract nor virtual, when it is static, or when it is
     * not visible to the subclass.
     */
    private static boolean isNotAvailableForOverriding(MetaApexMethod superMethod,
                                                       ApexPsiClassDeclaration containingClass) {
        ApexPsiMethodDeclaration superMethodPsi = getPsiMetaAdapter(containingClass).adoptMethod(superMethod);
        ApexPsiTypeDeclaration superMethodOwner = superMethodPsi.getOwner();
        return isNotAbstractOrVirtual(superMethodOwner) || isStatic(superMethodPsi) ||
                !isAvailableForSubClass(superMethodPsi, containingClass, superMethodOwner);
    }

    /**
     * Static is limited to top-level classes: inside an inner class the keyword is reported, with
     * no fix.
     */
    private void checkStaticMemberOnlyTopLevel(ApexOptionalModifier modifier,
                                               ApexPsiClassDeclaration containingClass) {
        if (containingClass.isInner()) {
            createErrorAnnotation(modifier,
                                  ApexErrorMessages.getText("ApexModifierAnnotator.static.entity" + ".only" + ".top" +
                                                                    ".level"));
        }
    }

    /**
     * Virtual conflicts with static, and it is also reported as redundant on an abstract method.
     */
    private void checkVirtualMethod(ApexOptionalModifier modifier, ApexPsiMethodDeclaration method) {
        if (isStatic(method)) {
            createErrorAnnotation(modifier,
                                  ApexErrorMessages.getText("ApexModifierAnnotator.static.method.cannot.be",
                                                            modifier.getText()));
        } else if (isAbstract(method)) {
            createErrorAnnotation(modifier,
                                  ApexErrorMessages.getText("ApexModifierAnnotator.abstract.method.virtual.default"));
        }
    }

    /**
     * A static abstract method reports only the static conflict. In a class that is not abstract,
     * the same message goes on both the class name range and the keyword, and both share one fix
     * that makes the class abstract.
     */
    private void checkAbstractMethod(ApexOptionalModifier modifier, ApexPsiMethodDeclaration method,
                                     ApexPsiClassDeclaration containingClass) {
        if (isStatic(method)) {
            createErrorAnnotation(modifier,
                                  ApexErrorMessages.getText("ApexModifierAnnotator.static.method.cannot.be",
                                                            modifier.getText()));
        } else if (!isAbstract(containingClass)) {
            String errorMessage =
                    ApexErrorMessages.getText("ApexModifierAnnotator.abstract.method.should" +
                                                      ".be.in.abstract" + ".class");
            // The class annotation uses the range from ApexHighlightNamesUtil rather than the
            // whole declaration.
            Annotation errorAnnotationForClass = createErrorAnnotation(
                    ApexHighlightNamesUtil.getTypeDeclarationTextRange((ApexPsiTypeDeclarationImpl)containingClass),
                    errorMessage);
            Annotation errorAnnotationForModifier = createErrorAnnotation(modifier, errorMessage);
            if (containingClass instanceof ApexClassDeclaration) {
                ApexClassDeclaration clazz = (ApexClassDeclaration)containingClass;
                ApexModifierList modifierList = clazz.getModifierList();
                ApexModifierFix fixForAbstractModifier = new ApexModifierFix(modifierList, "abstract",
                                                                             true);
                errorAnnotationForClass.registerFix(fixForAbstractModifier);
                errorAnnotationForModifier.registerFix(fixForAbstractModifier);
                // Only the keyword's annotation also offers adding a method body, the other way to
                // resolve the conflict.
                errorAnnotationForModifier.registerFix(new ApexAddMethodBodyFix((ApexMethodDeclaration)method));
            }
        }
    }

    /**
     * Every not-allowed report offers removal of this exact keyword text from the enclosing
     * modifier list; with no list, the error stands without a fix.
     */
    private void modifierNotAllowed(PsiElement psiModifier) {
        String text = psiModifier.getText();
        Annotation annotation = createErrorAnnotation(psiModifier, ApexErrorMessages.getText(
                "modifier.not.allowed.here", text));
        ApexModifierList modifierList =
                PsiTreeUtil.getParentOfType(psiModifier, ApexModifierList.class);
        if (modifierList == null) {
            return;
        }
        annotation.registerFix(new ApexModifierFix(modifierList, text, false));
    }

    private void checkNotAllowedModifiers(ApexOptionalModifier modifier, String[] allowed) {
        String modifierText = modifier.getText();
        if (!isAllowed(modifierText, allowed)) {
            modifierNotAllowed(modifier);
        }
    }

    /**
     * Matches when any list entry equals the text ignoring case, so "Static" passes a list holding
     * "static"; an empty list rejects everything.
     */
    private static boolean isAllowed(String modifierText, String[] allowed) {
        for (String next : allowed) {
            if (StringUtil.equalsIgnoreCase(next, modifierText)) {
                return true;
            }
        }
        return false;
    }
}
