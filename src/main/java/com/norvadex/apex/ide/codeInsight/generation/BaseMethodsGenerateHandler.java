/*
 * Generates method stubs into an Apex class. The class enclosing the caret is found, its
 * inheritance chain is walked to collect candidate methods, and each chosen method becomes an
 * overriding prototype in that class. Subclasses only decide, through shouldBeOverride, which set
 * of candidates the walk returns.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.impl.inheritanceWalker.MethodsToImplementOrOverrideSearcher;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseMethodsGenerateHandler extends ApexGenerateMembersHandlerBase implements LanguageCodeInsightActionHandler {
    public BaseMethodsGenerateHandler(@NotNull String chooserTitle) {
        super(chooserTitle);
    }

    /**
     * Reports true only for an Apex file whose caret sits inside a class declaration, because
     * every later step needs that class.
     */
    public boolean isValidFor(Editor editor, PsiFile file) {
        if(!(file instanceof ApexFile)) {
            return false;
        }

        final ApexClassDeclaration rootClass = getRootClass(editor, file);
        if(rootClass == null) {
            return false;
        }

        return true;
    }

    @Nullable
    protected ApexClassDeclaration getRootClass(Editor editor, PsiFile file) {
        // Committing documents first brings the PSI tree up to date with recent typing, so the
        // offset lookup below reads current text.
        PsiDocumentManager.getInstance(file.getProject()).commitAllDocuments();
        int offset = editor.getCaretModel().getOffset();
        PsiElement elementAt = file.findElementAt(offset);
        // A null element, such as one at the end of the file, passes straight through and gives
        // null, which isValidFor turns into false.
        return PsiTreeUtil.getParentOfType(elementAt, ApexClassDeclaration.class);
    }

    /**
     * The body is left empty, so methods the class already declares still appear in the chooser.
     */
    @Override
    @SuppressWarnings("unused")
    protected void cleanupFromExistElements(@NotNull ApexClassDeclaration clazz, @NotNull List<ApexClassMember> list) {
        // no filtering of existing members
    }

    @Override
    @NotNull
    protected ApexGenerationInfo[] generateMemberPrototypes(Project project, ApexClassDeclaration aClass, ApexClassMember originalMember) throws IncorrectOperationException {
        PsiNamedElement element = originalMember.getElement();
        // A chosen member that is not a method produces no generated code instead of an error.
        if(false == originalMember.getElement() instanceof ApexPsiMethodDeclaration) {
            return ApexGenerationInfo.EMPTY_ARRAY;
        }
        ApexPsiMethodDeclaration prototype = ApexGenerateMembersUtil.generateOverridingMethodPrototype((ApexPsiMethodDeclaration) element, aClass);
        return ApexGenerateMembersUtil.createGenerateInfos(aClass, new ApexPsiMethodDeclaration[]{prototype});
    }

    @Override
    @NotNull
    protected List<ApexPsiMemberDeclaration> getMembers(@NotNull ApexClassDeclaration clazz) {
        MethodsToImplementOrOverrideSearcher searcher = new MethodsToImplementOrOverrideSearcher();
        searcher.walkInheritanceChain(clazz);
        // True offers every method that can be overridden or implemented, while false offers only
        // those that still need an implementation.
        Collection<ApexPsiMethodDeclaration> methods = shouldBeOverride() ? searcher.getMethodsToOverrideImplement() : searcher.getMethodsToImplement();

        return new ArrayList<ApexPsiMemberDeclaration>(methods);
    }

    @Override
    protected boolean insertMembersAtBeginningOfClass() {
        return false;
    }

    protected abstract boolean shouldBeOverride();
}
