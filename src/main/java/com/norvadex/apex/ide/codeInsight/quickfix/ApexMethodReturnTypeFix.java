package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that changes the return type of a method to the given type, e.g. "Integer f()" becomes
 * "String f()".
 */
public class ApexMethodReturnTypeFix extends LocalQuickFixOnPsiElement {
    /**
     * Both names are kept as strings, so the text needs neither the method nor the meta type once
     * the fix is built.
     */
    private final String myMethodName;
    private final String myTypeName;

    public ApexMethodReturnTypeFix(@NotNull ApexMethodDeclaration method, @NotNull MetaApexType type) {
        super(method);
        myMethodName = method.getName();
        // The qualified name is parsed back as type text in invoke.
        myTypeName = type.getQualifiedName();
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("change.method.return.type.fix.text", myMethodName, myTypeName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The type is built from its name in this project, not copied from the meta type.
        ApexType newType = ApexElementsFactory.createTypeFromText(myTypeName, project);
        // Text that does not parse as a type leaves the method unchanged.
        if (newType != null) {
            ((ApexMethodDeclaration) startElement).getType().replace(newType);
        }
    }
}
