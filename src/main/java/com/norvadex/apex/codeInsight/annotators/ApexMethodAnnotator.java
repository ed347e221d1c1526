/*
 * Reports Apex method-declaration problems as the tree is visited: varargs parameters, missing or
 * forbidden bodies, modifiers on interface methods, an explicit private on abstract or virtual
 * methods, and mistakes when overriding or implementing an inherited method.
 * visitMethodDeclaration picks the body rule by whether the method is abstract, virtual or
 * neither, then, for methods inside a class, passes to checkOverriding. checkOverriding finds the
 * inherited method through ApexOverrideHelper and uses the adapter manager to move between its PSI
 * and meta forms. Super methods owned by an interface go to checkInterfaceMethodImplementation,
 * while class-owned ones go through an ordered chain of rules. Some errors carry ApexModifierFix
 * or ApexAddMethodBodyFix quick fixes.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.codeInsight.util.ApexHighlightNamesUtil;
import com.norvadex.apex.ide.codeInsight.ApexOverrideHelper;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAddMethodBodyFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexModifierFix;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexInterfaceMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.salesforce.impl.meta.CompatibleForOverridingHelper;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexMethodAnnotator extends ApexAnnotatingVisitor {

    @Override
    public void visitParameter(@NotNull ApexParameter param) {
        // A varargs parameter shows up as a VAR_ARG_MARKER child node, and the error is placed on
        // that marker rather than on the whole parameter.
        ASTNode varArg = param.getNode().findChildByType(ApexElementTypeHolder.VAR_ARG_MARKER);
        if (varArg != null) {
            createErrorAnnotation(varArg.getPsi(), ApexBundle.getText("varargs.are.not.supported.in.apex"));
        }
    }

    @Override
    public void visitMethodDeclaration(@NotNull ApexMethodDeclaration method) {
        // Abstract methods must have no body. Virtual methods must have a body, and their
        // modifiers are also checked. Every other method must have a body.
        if (isAbstract(method)) {
            checkHasNoBody(method);
        } else if (isVirtual(method)) {
            checkHasBody(method);
            checkIncorrectCombinationModifiers(method);
        } else {
            checkHasBody(method);
        }

        ApexPsiClassDeclaration owner = getContainingClass(method);
        // Methods with no containing class get only the body checks above and are never compared
        // with inherited methods.
        if (owner == null) return;

        checkOverriding(method, owner);
    }

    @Override
    public void visitInterfaceMethodDeclaration(@NotNull ApexInterfaceMethodDeclaration method) {
        // The base visitor still handles the declaration before the modifier rule is applied.
        super.visitInterfaceMethodDeclaration(method);
        checkHasInterfaceMethodModifier(method);
    }

    private void checkHasInterfaceMethodModifier(ApexInterfaceMethodDeclaration method) {
        ApexModifierList modifierList = method.getModifierList();
        List<IElementType> typeList = modifierList.getExistentModifiers();
        // Any modifier at all is an error; the one annotation on the list gets one ApexModifierFix
        // per modifier found, so each can be acted on separately.
        if (typeList.size() > 0) {
            Annotation annotation = createErrorAnnotation(modifierList, ApexErrorMessages.getText("ApexMethodAnnotator" +
                    ".modifiers.not.allowed.for.interface.methods"));
            for (IElementType modifier : typeList) {
                annotation.registerFix(new ApexModifierFix(modifierList, modifier.toString(), false));
            }
        }
    }

    private void checkOverriding(ApexMethodDeclaration methodPsi, ApexPsiClassDeclaration owner) {
        // Static methods are never compared against a super method.
        if (isStatic(methodPsi)) return;

        ApexOverrideHelper overrideHelper = new ApexOverrideHelper(methodPsi);
        MetaApexMethod superMethodMeta = overrideHelper.findSuperMethod();
        // Nothing is checked when there is no inherited method, or when the helper judges the
        // method a compatible override of an Object method.
        if (superMethodMeta == null || overrideHelper.isCompatibleForOverridingObjectMethod()) return;

        String name = methodPsi.getName();
        if (name == null) {
            return;
        }

        ApexPsiMetaAdapterManager adapterManager = getPsiMetaAdapter(methodPsi);
        // The meta super method is turned into PSI so its owner, modifiers and parameter text can
        // be read; the current method goes the other way below, because the return-type checks
        // compare meta forms.
        ApexPsiMethodDeclaration superMethodPsi = adapterManager.adoptMethod(superMethodMeta);

        ApexPsiTypeDeclaration superMethodOwner = superMethodPsi.getOwner();
        if (superMethodOwner == null) return;

        MetaApexMethod methodMeta = adapterManager.adoptMethod(methodPsi);

        // A super method declared in an interface follows the implementation rules and skips the
        // class chain below.
        if (isInterfaceDeclaration(superMethodOwner)) {
            checkInterfaceMethodImplementation(methodPsi, superMethodMeta, methodMeta);
            return;
        }

        TextRange signatureRange = ApexHighlightNamesUtil.getMethodSignatureTextRange(methodPsi);

        // When the super method's owner is neither abstract nor virtual, nothing is reported.
        if (isNotAbstractOrVirtual(superMethodOwner)) return;

        if (!isAvailableForSubClass(superMethodPsi, owner, superMethodOwner)) return;

        // The else-if chain reports at most one problem, in this order: clash with a static super
        // method, non-overridable super method, return type mismatch, missing override keyword,
        // reduced visibility. A method lacking 'override' that also returns a different type gets
        // only the return-type error.
        if (isStatic(superMethodPsi)) {
            createErrorAnnotation(signatureRange,
                    ApexErrorMessages.getText("ApexMethodAnnotator.instance.method.clashes"));
        } else if (isNotAbstractOrVirtual(superMethodPsi)) {
            createErrorAnnotation(signatureRange,
                    ApexErrorMessages.getText("ApexMethodAnnotator.method.cant.be.overriden"));
        } else if (!CompatibleForOverridingHelper.returnTypeEquals(methodMeta, superMethodMeta)) {
            String methodParam = methodPsi.getParametersPresentableText();
            String superMethodParam = superMethodPsi.getParametersPresentableText();

            ApexPsiTypeDeclaration methodOwner = methodPsi.getOwner();
            if (methodOwner == null) return;
            // The clash error sits on the return type element, and the message names each method
            // with its parameter text and the type that declares it.
            createErrorAnnotation(methodPsi.getType(),
                    ApexErrorMessages.getText("ApexMethodAnnotator.return.type.clash",
                            methodPsi.getName() + methodParam, methodOwner.getName(),
                            superMethodPsi.getName() + superMethodParam, superMethodOwner.getName()));
        } else if (!methodPsi.hasModifier("override")) {
            createErrorAnnotation(signatureRange, ApexErrorMessages.getText("ApexMethodAnnotator.method.must.use.override.keyword"));
        } else if (isVisibilityReduced(methodPsi, superMethodPsi)) {
            createErrorAnnotation(ApexHighlightNamesUtil.getMethodSignatureTextRange(methodPsi),
                    ApexErrorMessages.getText("ApexMethodAnnotator.cannot.reduce.visibility"));
        }
    }

    private static boolean isVisibilityReduced(ApexPsiMethodDeclaration method,
                                               ApexPsiMethodDeclaration superMethod) {
        // Visibility counts as reduced unless the override is public or global, the super method
        // is private, or both are protected. A protected override of a public method gives true; a
        // protected override of a protected method gives false.
        return !(isPublic(method) || isGlobal(method) || isPrivate(superMethod) ||
                (isProtected(method) && isProtected(superMethod)));

    }

    private void checkInterfaceMethodImplementation(ApexMethodDeclaration methodPsi,
                                                    MetaApexMethod superMethodMeta,
                                                    MetaApexMethod methodMeta) {
        ApexPsiMetaAdapterManager adapterManager = getPsiMetaAdapter(methodPsi);
        ApexPsiMethodDeclaration superMethodPsi = adapterManager.adoptMethod(superMethodMeta);

        // Assignability, not equality, is tested here, so an implementation may return a narrower
        // type than the interface declares.
        if (!superMethodMeta.getReturnType().isAssignableFrom(methodMeta.getReturnType())) {
            ApexPsiTypeDeclaration owner = methodPsi.getOwner();
            ApexPsiTypeDeclaration superOwner = superMethodPsi.getOwner();
            if (owner == null || superOwner == null) return;
            createErrorAnnotation(methodPsi.getType(),
                    ApexErrorMessages.getText("ApexMethodAnnotator.return.type.clash",
                            methodPsi.getName() + methodPsi.getParametersPresentableText(), owner.getName(),
                            superMethodPsi.getName() + superMethodPsi.getParametersPresentableText(), superOwner.getName()));
        } else if (isPrivate(methodPsi) || isProtected(methodPsi)) {
            createErrorAnnotation(ApexHighlightNamesUtil.getMethodSignatureTextRange(methodPsi),
                    ApexErrorMessages.getText("ApexMethodAnnotator.implementation.interface.method.global.or.public"));
        }
    }

    private void checkHasNoBody(ApexMethodDeclaration method) {
        if (methodHasBody(method)) {
            createErrorAnnotation(ApexHighlightNamesUtil.getMethodSignatureTextRange(method),
                    ApexErrorMessages.getText("ApexMethodAnnotator.abstract.method.cant.have.body"));
        }
        // The modifier check runs whether or not a body error was just reported.
        checkIncorrectCombinationModifiers(method);
    }

    private void checkHasBody(ApexMethodDeclaration method) {
        if (!methodHasBody(method)) {
            Annotation annotation = createErrorAnnotation(ApexHighlightNamesUtil.getMethodSignatureTextRange(method),
                    ApexErrorMessages.getText("ApexMethodAnnotator.method.must.define.body"));
            // Two fixes are offered: mark the method abstract or give it a body.
            annotation.registerFix(new ApexModifierFix(method.getModifierList(), "abstract", true));
            annotation.registerFix(new ApexAddMethodBodyFix(method));
        }
    }

    private void checkIncorrectCombinationModifiers(ApexMethodDeclaration method) {
        // Warns on an explicitly written 'private' modifier on an abstract or virtual method.
        if (isPrivate(method) && !method.hasImplicitAccessModifier()) {
            PsiElement elementModifier = method.getModifierList().getAccessModifierList().get(0);
            createWarningAnnotation(elementModifier, ApexErrorMessages.getText("ApexMethodAnnotator.incorrect" +
                    ".combination.of.modifiers"));
        }
    }

    private static boolean methodHasBody(ApexMethodDeclaration methodDeclaration) {
        // A method has a body exactly when getBlock returns non-null.
        return methodDeclaration.getBlock() != null;
    }
}
