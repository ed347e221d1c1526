/*
 * Offers one Apex modifier keyword in code completion only where it fits. The constructor fixes
 * the keyword and the modifiers that clash with it. isApplicable then runs the base check, rejects
 * an error element directly under a type declaration, rejects a caret next to a clashing modifier,
 * and rejects parameters, expressions and local variables unless a subclass opts in through the
 * two isAllowed hooks. OnlyMembers also drops positions directly under a type declaration or in a
 * top-level type's modifiers, and ExceptTopLevelClass drops positions at file level or directly
 * under a top-level type declaration.
 */
package com.norvadex.apex.ide.completion.providers.keywords;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.psi.ApexPsiModifierList;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariable;

import org.jetbrains.annotations.NotNull;

public class ApexModifierCompletion extends ApexKeywordCompletion {

    /**
     * Every modifier token; the neighbour scan in hasOneOfModifiers goes on only while it sees
     * these, so a run like "public static" is read as one modifier group and the scan ends at the
     * first other token.
     */
    private static final TokenSet ALL_MODIFIERS = TokenSet.create(ApexElementTypeHolder.PUBLIC,
            ApexElementTypeHolder.PRIVATE,
            ApexElementTypeHolder.GLOBAL,
            ApexElementTypeHolder.PROTECTED,
            ApexElementTypeHolder.STATIC,
            ApexElementTypeHolder.FINAL,
            ApexElementTypeHolder.VIRTUAL,
            ApexElementTypeHolder.ABSTRACT,
            ApexElementTypeHolder.OVERRIDE,
            ApexElementTypeHolder.TRANSIENT,
            ApexElementTypeHolder.TESTMETHOD,
            ApexElementTypeHolder.WEBSERVICE,
            ApexElementTypeHolder.WITH_SHARING,
            ApexElementTypeHolder.WITHOUT_SHARING
    );

    /**
     * Tokens that rule this keyword out when one is already in the same modifier run around the
     * caret; empty when none are passed.
     */
    private final TokenSet myIncompatibleModifiers;

    public ApexModifierCompletion(IElementType modifier, IElementType... incompatibleModifiers) {
        // TailType.SPACE appends a space after the accepted keyword.
        super(modifier, TailType.SPACE, null);
        myIncompatibleModifiers = TokenSet.create(incompatibleModifiers);
    }

    @Override
    protected boolean isApplicable(CompletionParameters parameters, ProcessingContext context) {
        if (!super.isApplicable(parameters, context))
            return false;

        if (isInErrorTypeDeclaration(parameters))
            return false;

        // MODIFIER: |
        if (hasOneOfModifiers(parameters, myIncompatibleModifiers))
            return false;

        PsiElement position = parameters.getPosition();

        boolean inExpression = PsiTreeUtil.getParentOfType(position, ApexExpression.class) != null;

        ApexModifierListOwner owner = PsiTreeUtil.getParentOfType(position, ApexModifierListOwner.class);
        // Parameters are rejected unless a subclass overrides isAllowedInParameter to return true.
        if (owner instanceof ApexPsiParameter && !isAllowedInParameter())
            return false;
        // This reads as (!inExpression && owner is not a local variable) || isAllowedInVariable(),
        // so a subclass returning true from isAllowedInVariable is offered inside expressions too;
        // with both hooks false, typing "x = st|" offers no "static".
        return !inExpression && !(owner instanceof ApexLocalVariable) || isAllowedInVariable();
    }

    protected boolean isAllowedInParameter() {
        return false;
    }

    protected boolean isAllowedInVariable() {
        return false;
    }

    /**
     * Steps from the caret with walker.next, skipping whitespace. It returns true on reaching one
     * of modifiers, and false on the first non-modifier token, an element without an AST node, or
     * the end. With modifiers {PRIVATE}, going backward from "public static |" passes STATIC and
     * PUBLIC, then stops with false at the next non-modifier token.
     */
    protected static boolean hasOneOfModifiers(CompletionParameters parameters, @NotNull TokenSet modifiers, @NotNull LeafIterator walker) {
        PsiElement next, subj = parameters.getPosition();
        for (next = walker.next(subj); next != null; next = walker.next(next)) {
            if (next instanceof PsiWhiteSpace)
                continue;

            ASTNode ast = next.getNode();
            if (ast == null)
                return false;

            IElementType nextLeafType = ast.getElementType();
            if (modifiers.contains(nextLeafType))
                return true;

            if (!ALL_MODIFIERS.contains(nextLeafType))
                return false;
        }
        return false;
    }

    protected static boolean hasOneOfModifiers(CompletionParameters parameters, @NotNull TokenSet modifiers) {
        // Both directions are checked so a clash is found whether the conflicting modifier is
        // before or after the caret, e.g. "| private" when completing "public".
        return hasOneOfModifiers(parameters, modifiers, LeafIterator.BACKWARD) || hasOneOfModifiers(parameters, modifiers, LeafIterator.FORWARD);
    }

    protected static boolean isInErrorTypeDeclaration(CompletionParameters parameters) {
        PsiElement current = parameters.getPosition();
        PsiElement parent = current.getParent();

        // True only when the caret token sits in an error element whose own parent is a type
        // declaration; no modifier is offered there.
        return parent instanceof PsiErrorElement && isTypeDeclaration(parent.getParent());
    }

    protected static boolean isTypeDeclaration(PsiElement psi) {
        return psi instanceof ApexPsiTypeDeclaration;
    }

    public static class OnlyMembers extends ApexModifierCompletion {

        public OnlyMembers(IElementType modifier, IElementType... incompatibleModifiers) {
            super(modifier, incompatibleModifiers);
        }

        @Override
        protected boolean isApplicable(CompletionParameters parameters, ProcessingContext context) {
            return super.isApplicable(parameters, context) && !inTypeDeclaration(parameters);
        }

        protected static boolean inTypeDeclaration(CompletionParameters parameters) {
            PsiElement current = parameters.getPosition();
            PsiElement parent = current.getParent();
            return isTypeDeclaration(parent) || OnlyMembers.isInsideTopLevelTypeModifierList(current);
        }

        /**
         * With no enclosing modifier list, true when an ApexFile is reached going up without
         * passing a modifier-list owner; otherwise true only when the list's owner is a type
         * declaration whose isInner() is false.
         */
        public static boolean isInsideTopLevelTypeModifierList(PsiElement psi) {
            ApexPsiModifierList modifierList = PsiTreeUtil.getParentOfType(psi, ApexPsiModifierList.class);
            if (modifierList == null)
                return PsiTreeUtil.getParentOfType(psi, ApexFile.class, true, ApexModifierListOwner.class) != null;

            ApexModifierListOwner owner = PsiTreeUtil.getParentOfType(modifierList, ApexModifierListOwner.class);

            return owner instanceof ApexPsiTypeDeclaration && false == ((ApexPsiTypeDeclaration)owner).isInner();
        }
    }

    public static class ExceptTopLevelClass extends ApexModifierCompletion {

        public ExceptTopLevelClass(IElementType modifier, IElementType... incompatibleModifiers) {
            super(modifier, incompatibleModifiers);
        }

        @Override
        protected boolean isApplicable(CompletionParameters parameters, ProcessingContext context) {
            return super.isApplicable(parameters, context) && !inTopLevelTypeDeclaration(parameters);
        }

        protected static boolean inTopLevelTypeDeclaration(CompletionParameters parameters) {
            PsiElement current = parameters.getPosition();
            PsiElement parent = current.getParent();
            // True when the caret's parent is the file itself, or a type declaration whose parent
            // is the file.
            return (parent instanceof PsiFile)
                    || parent instanceof ApexPsiTypeDeclaration && parent.getParent() instanceof PsiFile;
        }
    }
}
