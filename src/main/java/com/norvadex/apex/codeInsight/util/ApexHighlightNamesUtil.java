package com.norvadex.apex.codeInsight.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexImplementsClause;
import com.norvadex.gen.apex.psi.ApexParameterList;

import org.jetbrains.annotations.NotNull;

/**
 * Ranges the annotators put their errors on, so that an error on a declaration covers its header
 * rather than its whole body.
 */
public final class ApexHighlightNamesUtil {
    private ApexHighlightNamesUtil() {
    }

    /**
     * From the first modifier or keyword of the type to the end of its name, e.g. "public class Foo".
     */
    @NotNull
    public static TextRange getTypeDeclarationTextRange(@NotNull ApexPsiTypeDeclarationImpl declaration) {
        return fromStartTo(declaration, declaration.getNameIdentifier());
    }

    /**
     * From the first modifier or the return type to the closing parenthesis of the parameters.
     */
    @NotNull
    public static TextRange getMethodSignatureTextRange(@NotNull ApexPsiMethodDeclaration method) {
        ApexParameterList parameters = PsiTreeUtil.getChildOfType(method, ApexParameterList.class);
        // Without a parameter list, the range ends at the method name. The cast requires every
        // method passed here to be a PsiNameIdentifierOwner.
        return fromStartTo(method, parameters != null ? parameters : ((PsiNameIdentifierOwner) method).getNameIdentifier());
    }

    /**
     * From the first modifier or the name to the closing parenthesis of the parameters.
     */
    @NotNull
    public static TextRange getConstructorSignatureTextRange(@NotNull ApexConstructorDeclaration constructor) {
        // If there is no parameter list, fromStartTo runs the range to the end of the whole
        // constructor.
        return fromStartTo(constructor, constructor.getParameterList());
    }

    /**
     * The class name with its extends and implements clauses, e.g. "Foo extends Bar".
     */
    @NotNull
    public static TextRange getNameClassWithClause(@NotNull ApexClassDeclaration declaration) {
        // The name identifier is taken as non-null here; a class without one would fail on the
        // next line.
        PsiElement name = declaration.getNameIdentifier();
        int end = name.getTextRange().getEndOffset();
        ApexExtendsClause extendsClause = declaration.getExtendsClause();
        // Math.max leaves the end at whichever of the name and the clauses reaches furthest,
        // whatever order the clauses appear in.
        if (extendsClause != null) end = Math.max(end, extendsClause.getTextRange().getEndOffset());
        ApexImplementsClause implementsClause = declaration.getImplementsClause();
        if (implementsClause != null) end = Math.max(end, implementsClause.getTextRange().getEndOffset());
        // Starts at the name, not at the modifiers, unlike the declaration ranges above.
        return new TextRange(name.getTextRange().getStartOffset(), end);
    }

    /**
     * A declaration without a name ends at its own end.
     */
    @NotNull
    private static TextRange fromStartTo(@NotNull PsiElement declaration, PsiElement last) {
        // Stays at the declaration start if every child is white space, a comment or empty.
        int start = declaration.getTextRange().getStartOffset();
        for (PsiElement child = declaration.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Skipping leading comments and zero-length children puts the start on the first
            // visible token. A doc comment above the header, or an empty modifier list, is
            // therefore not covered.
            if (child instanceof PsiWhiteSpace || child instanceof PsiComment || child.getTextLength() == 0) continue;
            start = child.getTextRange().getStartOffset();
            break;
        }
        int end = last != null ? last.getTextRange().getEndOffset() : declaration.getTextRange().getEndOffset();
        // Math.max stops the range from inverting. For example, start 10 and end 8 give the empty
        // range 10..10 rather than an invalid TextRange.
        return new TextRange(start, Math.max(start, end));
    }
}
