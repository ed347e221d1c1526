/*
 * Inserts a new method into a target type and then opens a live template on its return type and
 * parameters. Subclasses supply the target type, modifiers, anchor, placement, result type and an
 * optional customization step, and invokeCreateMethod calls them in sequence. It creates the
 * declaration through ApexElementsFactory, inserts it, opens the target type when it lies
 * elsewhere, finds an editor, lets customizeMethod adjust the method, and finally starts the
 * template.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexType;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexCreateMethodQuickFixHandler {
    private final String myName;
    @NotNull
    private final Project myProject;

    public ApexCreateMethodQuickFixHandler(String name, @NotNull Project project) {
        myName = name;
        myProject = project;
    }

    public void invokeCreateMethod() {

        // A null target type, or one that is neither a class nor an interface, stops the chain
        // before anything is inserted.
        Optional.ofNullable(getTargetType())
                .flatMap(targetType ->
                        Optional.ofNullable(createMethodFor(targetType))
                                .map(newMethod -> {
                                    // With no anchor the type's last child is used, so addBefore
                                    // puts the method just ahead of that child, while addAfter
                                    // follows the enclosing member.
                                    PsiElement anchor = Optional.ofNullable(getAnchor())
                                            .orElseGet(targetType::getLastChild);
                                    return isInTargetType()
                                            ? targetType.addAfter(newMethod, anchor)
                                            : targetType.addBefore(newMethod, anchor);
                                })
                                .filter(ApexPsiMethodDeclaration.class::isInstance)
                                .map(ApexPsiMethodDeclaration.class::cast)
                                .filter(newMethod -> {
                                    // The element returned by addAfter or addBefore is the copy in
                                    // the tree; when it sits in another type, that type is opened
                                    // and the caret is moved to it before the editor steps below.
                                    if (!isInTargetType()) {
                                        ApexCreateFromUsageUtils.openTargetTypeAndMoveCaretToMemberOffset(newMethod, targetType);
                                    }
                                    return true;
                                }))
                .ifPresent(newMethod -> {
                    // Without an editor, the method stays inserted but gets no customization or
                    // template.
                    Editor editor = PsiUtilBase.findEditor(newMethod);
                    if (editor == null) {
                        return;
                    }

                    // customizeMethod may return a different method or null; setupResultType works
                    // on whatever it returns.
                    newMethod = customizeMethod(newMethod, editor);

                    setupResultType(newMethod, editor);
                });
    }

    private void setupResultType(ApexPsiMethodDeclaration newMethod, Editor editor) {
        // The ApexType child is the method's return type, which becomes the template's first
        // variable.
        ApexType methodType = PsiTreeUtil.getChildOfType(newMethod, ApexType.class);

        if (methodType == null) {
            return;
        }

        // Subtracting the type's offset within its parent from its text offset gives the start of
        // the method itself; for example, 120 - 10 = 110.
        editor.getCaretModel().moveToOffset(methodType.getTextOffset() - methodType.getStartOffsetInParent());

        TemplateBuilderImpl builder = new TemplateBuilderImpl(newMethod);
        // The return type is replaced by the name from getResultTypeName, which the template
        // offers as its editable default.
        builder.replaceElement(methodType, getResultTypeName());
        ApexCreateFromUsageUtils.replaceParametersInTemplateBuilder(builder, newMethod);
        ApexCreateFromUsageUtils.startTemplateAndAddBody(builder, myProject, editor);
    }

    @Nullable
    private ApexPsiMethodDeclaration createMethodFor(ApexPsiTypeDeclaration targetType) {
        // Other kinds of declaration return null, and invokeCreateMethod then does nothing.
        if (targetType instanceof ApexClassDeclaration) {
            return createClassMethodAndSetupModifiers(myProject);
        } else if (targetType instanceof ApexInterfaceDeclaration) {
            // Interface methods are created without the visibility and static modifiers that class
            // methods get.
            return ApexElementsFactory.createInterfaceMethod(myProject, myName);
        }

        return null;
    }


    @Nullable
    protected ApexMethodDeclaration createClassMethodAndSetupModifiers(@NotNull Project project) {
        ApexMethodDeclaration created = ApexElementsFactory.createClassMethod(project, myName);
        if (created == null) {
            return null;
        }

        final ApexModifierList modifierList = created.getModifierList();

        // Exactly one visibility modifier is added, and static is added separately from it.
        if (methodShouldBePublic()) {
            modifierList.addModifier("public");
        } else {
            modifierList.addModifier("private");
        }

        if (methodShouldBeStatic()) {
            modifierList.addModifier("static");
        }

        return created;
    }

    protected abstract ApexPsiTypeDeclaration getTargetType();

    protected abstract boolean methodShouldBePublic();

    protected abstract boolean methodShouldBeStatic();

    @Nullable
    protected PsiElement getAnchor() {
        // The default of null makes invokeCreateMethod use the type's last child as the anchor.
        return null;
    }

    protected abstract boolean isInTargetType();

    /**
     * The default returns the method unchanged; overrides may add parameters through the editor.
     */
    protected ApexPsiMethodDeclaration customizeMethod(ApexPsiMethodDeclaration newMethod, Editor editor) {
        return newMethod;
    }

    protected abstract String getResultTypeName();
}
