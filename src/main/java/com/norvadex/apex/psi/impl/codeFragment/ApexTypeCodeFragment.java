package com.norvadex.apex.psi.impl.codeFragment;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.apex.psi.ApexType;

import org.jetbrains.annotations.NotNull;

/**
 * Code fragment that parses text as an Apex type in the context of a given element. getType checks
 * it in two steps: first any parse error, then the presence of a type node. It reports each
 * failure as its own checked exception.
 */
public class ApexTypeCodeFragment extends ApexCodeFragmentWithContext {
    public ApexTypeCodeFragment(@NotNull String text, @NotNull PsiElement context) {
        super(text, context, ApexElementTypeSets.TYPE_CODE_FRAGMENT);

    }

    @Override
    public ApexCodeFragment recreate() {
        String text = getText();
        // The original context is passed on, so the recreated fragment resolves the type at the
        // same place.
        return new ApexTypeCodeFragment(text, this.myContext);
    }

    @NotNull
    public ApexType getType() throws TypeSyntaxException, NoTypeException {
        try {
            // Throwing from the visitor stops the walk at the first error element found. Only that
            // one description is reported.
            accept(new PsiRecursiveElementWalkingVisitor() {
                @Override
                public void visitErrorElement(PsiErrorElement element) {
                    throw new MyTypeSyntaxException(ApexTypeCodeFragment.this, element.getErrorDescription());
                }
            });
        } catch (MyTypeSyntaxException e) {
            // The unchecked exception, used to leave the visitor, is turned into a checked one for
            // callers.
            throw new TypeSyntaxException(e.getMessage());
        }
        // Only a direct child of the fragment is accepted, so a type nested deeper does not count.
        ApexType type = PsiTreeUtil.getChildOfType(this, ApexType.class);
        if (type == null) {
            // For example, empty input with no parse error gives "No type found in ''".
            throw new NoTypeException("No type found in '" + getText() + "'");
        }

        return type;
    }

    public static class TypeSyntaxException extends Exception {
        public TypeSyntaxException(String message) {
            super(message);
        }
    }

    public static class NoTypeException extends Exception {
        public NoTypeException(String message) {
            super(message);
        }
    }
}
