package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix for a "new" expression without a matching constructor: adds a public constructor to
 * the class whose parameters take the inferred types of the arguments, e.g. "new A(1, 'x')" adds
 * "public A(Integer param1, String param2) { }".
 */
public class ApexCreateConstructorFix extends LocalQuickFixOnPsiElement {
    /**
     * A smart pointer, so the class can be found again after edits made between offering and
     * applying the fix.
     */
    private final SmartPsiElementPointer<ApexClassDeclaration> myTargetClassPointer;
    private final String myClassName;
    private final List<String> myParameterTypeNames;

    public ApexCreateConstructorFix(@NotNull ApexArguments arguments, @NotNull ApexClassDeclaration targetClass) {
        super(arguments);
        myTargetClassPointer = SmartPointerManager.getInstance(arguments.getProject()).createSmartPsiElementPointer(targetClass);
        myClassName = targetClass.getName();
        // Types are inferred once, when the fix is offered, and kept as text for both the fix text
        // and the new parameter list.
        myParameterTypeNames = getParameterTypeNames(arguments);
    }

    @NotNull
    private static List<String> getParameterTypeNames(@NotNull ApexArguments arguments) {
        // Compared by identity below, so only this very instance counts as the null type.
        final MetaApexType nullType = NewPrimitiveMetaManager.getInstance(arguments.getProject()).NULL();
        List<String> typeNames = new ArrayList<>();
        for (ApexExpression expression : arguments.getExpressionList()) {
            MetaApexType type = ApexTypeInferenceProvider.getInstance().getTypeInference(expression).getInferredType();
            // An argument of unknown type, or the null literal, gives an Object parameter.
            typeNames.add(type == null || type == nullType ? "Object" : type.getQualifiedName());
        }
        return typeNames;
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("create.constructor.fix.text", myClassName, String.join(", ", myParameterTypeNames));
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        ApexClassDeclaration targetClass = myTargetClassPointer.getElement();
        // The class may have been removed or left without its closing brace since the fix was
        // offered; then nothing is inserted.
        if (targetClass == null || targetClass.getRbrace() == null) {
            return;
        }

        // Built empty and named after the class; its parameter list is then swapped for the
        // generated one.
        ApexConstructorDeclaration constructor = ApexElementsFactory.createConstructor(project, myClassName);
        if (constructor == null) {
            return;
        }

        // Parameters are named param1, param2, ... in argument order.
        List<String> parameters = new ArrayList<>();
        for (int i = 0; i < myParameterTypeNames.size(); i++) {
            // For the types Integer and String this gives "Integer param1" and "String param2".
            parameters.add(myParameterTypeNames.get(i) + " param" + (i + 1));
        }
        ApexParameterList parameterList = ApexElementsFactory.createParameterList(project, "(" + String.join(", ", parameters) + ")");
        // If the parameter text does not parse, nothing is inserted.
        if (parameterList == null) {
            return;
        }
        constructor.getParameterList().replace(parameterList);

        // The constructor goes last in the class body, just before its closing brace.
        targetClass.addBefore(constructor, targetClass.getRbrace());
    }
}
