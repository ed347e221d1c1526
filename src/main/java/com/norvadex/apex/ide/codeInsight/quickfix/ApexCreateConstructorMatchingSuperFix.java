package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix for a class whose parent has no default constructor: adds to the class at the caret a
 * constructor with the parameters of the parent's first constructor that passes them on, e.g.
 * "public B(Integer a) { super(a); }".
 */
public class ApexCreateConstructorMatchingSuperFix implements IntentionAction {
    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("create.constructor.matching.super.fix.text");
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Offered only with an editor and a file, and only when there is a parent constructor
        // written in source to copy.
        return editor != null && file != null && findSuperConstructor(ApexGenerateMembersUtil.getContextClass(project, editor, file)) != null;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
        ApexClassDeclaration clazz = ApexGenerateMembersUtil.getContextClass(project, editor, file);
        ApexConstructorDeclaration superConstructor = findSuperConstructor(clazz);
        if (superConstructor == null) {
            return;
        }
        // The super call passes the parent constructor's parameters through in order, e.g.
        // "super(a)".
        String superCall = ApexGenerateMembersUtil.createPresentableSuperExpression(superConstructor.getParameterList(), true);
        // The parameters are copied as their presentable text, and the body holds only the super
        // call, on its own line.
        ApexConstructorDeclaration constructor = ApexGenerateMembersUtil.createConstructor(clazz, "public",
                superConstructor.getParametersPresentableText(), "\n" + superCall);
        // Before the closing brace, so the constructor comes after the existing members.
        ApexGenerateMembersUtil.insert(clazz, constructor, clazz.getRbrace(), true);
    }

    /**
     * The parent's first constructor written in source, or null when the class has no parent or
     * the parent declares none.
     */
    private static ApexConstructorDeclaration findSuperConstructor(ApexClassDeclaration clazz) {
        ApexPsiClassDeclaration superClass = clazz != null ? clazz.getSuperClass() : null;
        if (superClass == null) {
            return null;
        }
        for (ApexPsiConstructorDeclaration constructor : superClass.getConstructors()) {
            // Only a constructor declared in source is returned; any other kind is skipped.
            if (constructor instanceof ApexConstructorDeclaration) {
                return (ApexConstructorDeclaration) constructor;
            }
        }
        return null;
    }

    @Override
    public boolean startInWriteAction() {
        // invoke edits the PSI directly, so it must run inside a write action.
        return true;
    }
}
