package com.norvadex.apex.ide.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.psi.ApexPsiClassInitializer;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.gen.apex.psi.ApexThisExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks a member reached through a reference against the static context of that reference:
 * an instance member cannot be used from a static member, a static class initializer or through
 * a type name, and a static member cannot be used through an instance.
 */
public class StaticContextValidator {
    private final ApexPsiReference myReference;

    public StaticContextValidator(@NotNull ApexPsiReference reference) {
        myReference = reference;
    }

    /**
     * Any violation becomes false; its message and flags are dropped.
     */
    public boolean isAcceptableInCurrentContext(@NotNull ApexPsiMemberDeclaration member) {
        try {
            validateAcceptability(member);
            return true;
        }
        catch (NonApplicableInStaticContextException e) {
            return false;
        }
    }

    public void validateAcceptability(@NotNull ApexPsiMemberDeclaration member) throws NonApplicableInStaticContextException {
        // Types and constructors have no static context of their own; SObject fields take "static"
        // from the way they are reached, so they always fit.
        if (member instanceof ApexPsiTypeDeclaration || member instanceof ApexPsiConstructorDeclaration || member instanceof ApexPsiSobjectField) {
            return;
        }

        // Only a written "static" modifier counts.
        boolean memberIsStatic = member.hasModifier("static");
        // An enum literal, or a member that cannot be edited, offers no modifier change.
        boolean canChangeMemberModifier = !(member instanceof ApexPsiEnumLiteral) && member.isWritable();
        // A field declaration has no name of its own: the reference names its declarator.
        String name = member instanceof ApexPsiFieldDeclaration ? myReference.getName() : member.getName();
        // The expression left of the dot, or null for a plain name.
        PsiElement qualifier = myReference.findLeftReference();
        // A qualifier of a kind the reference does not walk to is left unjudged.
        if (qualifier == null && myReference.getParent() instanceof ApexReferenceExpression
                && ((ApexReferenceExpression) myReference.getParent()).getQualifier() != null) {
            return;
        }

        if (qualifier == null || qualifier instanceof ApexThisExpression || qualifier instanceof ApexSuperExpression) {
            // Unqualified, this or super: the enclosing member or initializer decides.
            if (!memberIsStatic && isInStaticContext()) {
                // The member may become static, and the context may drop "static".
                throw new NonApplicableInStaticContextException(
                        ApexErrorMessages.getText("StaticContextValidator.non.static.from.static.context", getKind(member), name),
                        canChangeMemberModifier, true, true);
            }
            // An unqualified static member is fine, but through this or super it is not, e.g.
            // "this.count" for a static count.
            if (memberIsStatic && qualifier != null) {
                throw new NonApplicableInStaticContextException(
                        ApexErrorMessages.getText("StaticContextValidator.static.from.non.static.context", getKind(member), name),
                        canChangeMemberModifier, false, false);
            }
            return;
        }

        // A reference qualifier names either a type or a value; any other qualifier (a call, a
        // new expression, a literal...) is a value. Namespaces and unresolved names are not judged.
        PsiElement resolvedQualifier = qualifier instanceof ApexPsiReference ? ((ApexPsiReference) qualifier).resolve() : null;
        // E.g. "Account.name", where Account resolves to a type declaration.
        boolean throughTypeName = resolvedQualifier instanceof ApexPsiTypeDeclaration;
        // An unresolved reference qualifier is neither a type name nor a value, so neither check
        // below fires.
        boolean throughValue = !(qualifier instanceof ApexPsiReference) || isValue(resolvedQualifier);
        if (throughTypeName && !memberIsStatic) {
            // Through a type name the enclosing context does not matter, so no context change is
            // offered.
            throw new NonApplicableInStaticContextException(
                    ApexErrorMessages.getText("StaticContextValidator.non.static.from.static.context", getKind(member), name),
                    canChangeMemberModifier, true, false);
        }
        // E.g. "acc.count" for a static count reached through a variable.
        if (throughValue && memberIsStatic) {
            throw new NonApplicableInStaticContextException(
                    ApexErrorMessages.getText("StaticContextValidator.static.from.non.static.context", getKind(member), name),
                    canChangeMemberModifier, false, false);
        }
    }

    /**
     * The nearest enclosing member or class initializer is static.
     */
    private boolean isInStaticContext() {
        // A type declaration is also a member, so in a class body outside any member the search
        // stops at the class.
        PsiElement context = PsiTreeUtil.getParentOfType(myReference, ApexPsiMemberDeclaration.class, ApexPsiClassInitializer.class);
        if (context instanceof ApexPsiClassInitializer) {
            return ((ApexPsiClassInitializer) context).isStatic();
        }
        // A type declaration, even a static one, or no enclosing member at all, means an instance
        // context.
        return context instanceof ApexPsiMemberDeclaration && !(context instanceof ApexPsiTypeDeclaration)
                && ((ApexPsiMemberDeclaration) context).hasModifier("static");
    }

    private static boolean isValue(@Nullable PsiElement resolved) {
        // Variables, parameters, fields and properties are values; a method is typed but its name
        // is not a value.
        return resolved instanceof ApexPsiVariableDeclarator
                || resolved instanceof ApexPsiTypedElement && !(resolved instanceof ApexPsiMethodBaseDeclaration);
    }

    @NotNull
    private static String getKind(@Nullable ApexPsiMemberDeclaration member) {
        // Anything not a method or property, null included, is called a field.
        if (member instanceof ApexPsiMethodDeclaration) {
            return ApexErrorMessages.getText("StaticContextValidator.kind.method");
        }
        if (member instanceof ApexPsiPropertyDeclaration) {
            return ApexErrorMessages.getText("StaticContextValidator.kind.property");
        }
        return ApexErrorMessages.getText("StaticContextValidator.kind.field");
    }
}
