/*
 * Base PSI element for an Apex variable declarator. It supplies the name, rename, caret offset,
 * search scope, initializer text and structure-view presentation. getName and getTextOffset both
 * read getNameIdentifier, so every subclass must return a non-null name identifier.
 * getExpressionText delegates to the abstract getExpression that each subclass provides.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.impl.util.ApexItemPresentation;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract  public class ApexPsiVariableDeclaratorImpl extends ASTWrapperPsiElement implements ApexPsiVariableDeclarator {
    public ApexPsiVariableDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public String getName() {
        // No null check here, so a declarator whose name identifier is missing would fail with a
        // NullPointerException instead of returning a name.
        return getNameIdentifier().getText();
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
        return ApexRenameHelper.rename(newName, this);
    }

    @Override
    public int getTextOffset(){
        // Navigation and the caret land on the variable's name rather than on the start of the
        // whole declarator.
        return getNameIdentifier().getTextOffset();
    }

    @NotNull
    @Override
    public SearchScope getUseScope() {
        ApexBlock block = PsiTreeUtil.getParentOfType(this, ApexBlock.class);
        ApexTriggerDeclaration trigger = PsiTreeUtil.getParentOfType(this, ApexTriggerDeclaration.class);
        // The enclosing block is checked before the trigger, so a declarator in a block inside a
        // trigger gets the narrower block scope. With neither ancestor, no usages are searched.
        if(block!=null){
            return new LocalSearchScope(block);
        }else if(trigger!=null){
            return new LocalSearchScope(trigger);
        }else return LocalSearchScope.EMPTY;
    }
    @Nullable
    @Override
    public abstract ApexExpression getExpression();

    @Nullable
    @Override
    public String getExpressionText() {
        ApexExpression expression = getExpression();
        // Returns null when the declarator has no initializer, for example a plain declaration of
        // a name without an assigned value.
        return expression!=null ? expression.getText() : null;
    }

    @Override
    public ItemPresentation getPresentation() {
        return new ApexItemPresentation(this) {
            @Nullable
            @Override
            public Icon getIcon(boolean b) {
                return ApexGrammarIcons.Variable_logo;
            }
        };
    }

    @Override
    public String toString() {
        return "PsiApexVariableDeclarator:" + getName();
    }
}
