/*
 * Fixes a call that passes too many arguments by rebuilding the called method's parameter list.
 * The fix sits on the method declaration and keeps the call's argument list beside it. isAvailable
 * and invoke both look up the declaration's parameter list and check that the kept arguments are
 * still valid. invoke keeps each existing parameter's text and adds one typed parameter for each
 * argument past the parameter count. It then swaps in a new list parsed from the joined text.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix for a call that passes more arguments than the method takes: appends to the method one
 * parameter per extra argument, typed by the argument's inferred type, e.g. "f(1, 'a')" on "f(Integer x)"
 * gives "f(Integer x, String param2)".
 */
public class ApexAddParameterFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    /**
     * The fix's own element is the method, so these arguments belong to another part of the tree;
     * edits can invalidate them, which is why each use checks isValid first.
     */
    private final ApexArguments myArguments;
    /**
     * Captured when the fix is built, so the fix text keeps the name the method had then.
     */
    private final String myMethodName;

    public ApexAddParameterFix(@NotNull ApexPsiMethodDeclaration method, @NotNull ApexArguments arguments) {
        super(method);
        myArguments = arguments;
        myMethodName = method.getName();
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("add.parameter.fix.text", myMethodName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        ApexArguments arguments = myArguments.isValid() ? myArguments : null;
        // The first parameter-list child of the method declaration, or null when the method has
        // none.
        ApexParameterList parameterList = PsiTreeUtil.getChildOfType(startElement, ApexParameterList.class);
        // Offered only while the call still has more arguments than the method has parameters,
        // e.g. 3 arguments against 1 parameter.
        return arguments != null && parameterList != null
                && arguments.getExpressionList().size() > parameterList.getParameterList().size();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        ApexArguments arguments = myArguments.isValid() ? myArguments : null;
        ApexParameterList parameterList = PsiTreeUtil.getChildOfType(startElement, ApexParameterList.class);
        if (arguments == null || parameterList == null) {
            return;
        }
        List<String> parameters = new ArrayList<>();
        // Existing parameters are kept as their source text, so their types and names stay exactly
        // as written.
        for (ApexParameter parameter : parameterList.getParameterList()) {
            parameters.add(parameter.getText());
        }
        List<ApexExpression> expressions = arguments.getExpressionList();
        final MetaApexType nullType = NewPrimitiveMetaManager.getInstance(project).NULL();
        // Starts at the first argument with no parameter: for f(1, 'a', x) on f(Integer a), i
        // takes the values 1 and 2.
        for (int i = parameters.size(); i < expressions.size(); i++) {
            MetaApexType type = ApexTypeInferenceProvider.getInstance().getTypeInference(expressions.get(i)).getInferredType();
            // An argument of unknown type, or the null literal, gives an Object parameter.
            String typeName = type == null || type == nullType ? "Object" : type.getQualifiedName();
            // Names follow the argument's one-based position, so the example above gives param2
            // and param3.
            parameters.add(typeName + " param" + (i + 1));
        }
        // The whole list is parsed from text in parentheses; if parsing gives nothing, the method
        // is left unchanged.
        ApexParameterList newList = ApexElementsFactory.createParameterList(project, "(" + String.join(", ", parameters) + ")");
        if (newList != null) {
            parameterList.replace(newList);
        }
    }
}
