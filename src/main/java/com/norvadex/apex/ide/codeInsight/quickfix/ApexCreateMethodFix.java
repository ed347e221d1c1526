/*
 * Creates a missing method from an unresolved reference. On invoke it builds an anonymous
 * ApexCreateMethodQuickFixHandler whose hooks read the reference: the target type, visibility and
 * static flags come from the base class, the anchor is the enclosing member only when the
 * reference is unqualified, and the return type is guessed from the surrounding variable or call.
 * After insertion, customizeMethod adds parameters that match the call's arguments through
 * ApexAddParameterFix.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiVariable;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCreateMethodFix extends ApexCreateMemberQuickFixBase {
    /**
     * Name of the unresolved reference, taken once at construction and used both for the created
     * method and for the fix text.
     */
    private String myName;

    public ApexCreateMethodFix(@NotNull ApexPsiReference ref) {
        super(ref);
        myName = ref.getName();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Anything other than an ApexPsiReference ends the fix without changing the code.
        ApexPsiReference ref = ObjectUtils.tryCast(startElement, ApexPsiReference.class);
        if (ref == null) {
            return;
        }

        ApexCreateMethodQuickFixHandler quickFixHandler = new ApexCreateMethodQuickFixHandler(myName, project) {
            @Override
            protected ApexPsiTypeDeclaration getTargetType() {
                return ApexCreateMethodFix.this.getTargetType();
            }

            @Override
            protected boolean methodShouldBePublic() {
                return ApexCreateMethodFix.this.memberShouldBePublic();
            }

            @Override
            protected boolean methodShouldBeStatic() {
                return ApexCreateMethodFix.this.memberShouldBeStatic();
            }

            @Nullable
            @Override
            protected PsiElement getAnchor() {
                // For an unqualified reference the new method goes after the enclosing method,
                // constructor, field or initializer; for a qualified one, null makes the handler
                // fall back to the target type's last child.
                return isInTargetType() ?
                        PsiTreeUtil.getParentOfType(
                                ref,
                                ApexPsiMethodDeclaration.class,
                                ApexConstructorDeclaration.class,
                                ApexFieldDeclaration.class,
                                ApexClassInitializer.class
                        ) : null;
            }

            @Override
            protected ApexPsiMethodDeclaration customizeMethod(ApexPsiMethodDeclaration newMethod, Editor editor) {
                // The parameter list is derived from the enclosing call, so without one, null is
                // returned instead of the method.
                ApexCallMethodExpression callMethodExpression = getParentCallMethodExpression();
                if (callMethodExpression == null) {
                    return null;
                }

                ApexArguments arguments = callMethodExpression.getArguments();
                // With no arguments the factory's parameter list is kept; otherwise
                // ApexAddParameterFix adds parameters built from the call's arguments.
                if (!arguments.getExpressionList().isEmpty()) {
                    ApexAddParameterFix fix = new ApexAddParameterFix(newMethod, arguments);
                    fix.invoke(project, editor, file);
                }

                return newMethod;
            }

            @Override
            protected String getResultTypeName() {
                // Checked in order: in "Integer x = foo();" the enclosing variable gives Integer;
                // a call used inside a larger expression, such as an argument, gives Object; a
                // bare "foo();" statement gives void.
                ApexPsiVariable psiVariable = PsiTreeUtil.getParentOfType(ref, ApexPsiVariable.class);
                if (psiVariable != null) {
                    return psiVariable.getTypeClassName();
                }

                final ApexCallMethodExpression callMethodExpression = getParentCallMethodExpression();
                // A call whose parent is an expression statement discards its value, so it falls
                // through to void.
                if (callMethodExpression != null && !(callMethodExpression.getParent() instanceof ApexExpressionStatement)) {
                    return "Object";
                }

                return "void";
            }

            @Override
            protected boolean isInTargetType() {
                // A reference with no left qualifier, such as foo() rather than obj.foo(), means
                // the method is created in the current type.
                return ref.findLeftReference() == null;
            }

            private ApexCallMethodExpression getParentCallMethodExpression() {
                return PsiTreeUtil.getParentOfType(ref, ApexCallMethodExpression.class);
            }
        };

        quickFixHandler.invokeCreateMethod();
    }


    @NotNull
    @Override
    public String getText() {
        // The family name reuses this same text, so both show the method name.
        return ApexBundle.getText("create.method.from.usage.text", myName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }
}
