/*
 * Turns an unresolved reference inside a method or constructor into a new parameter of that
 * enclosing declaration. The parameter type comes from the first expected type at the reference,
 * falling back to Object. The existing parameters are copied into a ParameterListBuilder, the new
 * one is appended under a unique name, and the rebuilt list replaces the old one.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.refactoring.changeSignature.ParameterListBuilder;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.impl.resolve.ApexExpectedTypesProvider;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ApexCreateParameterFix extends LocalQuickFixOnPsiElement {
    /**
     * Captured at construction and used both for the fix text and as the new parameter's requested
     * name.
     */
    private final String myUnresolvedRefName;

    public ApexCreateParameterFix(@NotNull ApexPsiReference reference) {
        super(reference);
        myUnresolvedRefName = reference.getName();
    }


    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("create.parameter.fix.text", myUnresolvedRefName);
    }

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Anything other than an ApexPsiReference ends the fix without changing the code.
        ApexPsiReference ref = ObjectUtils.tryCast(startElement, ApexPsiReference.class);
        if (ref == null) {
            return;
        }

        // Finds the nearest enclosing method or constructor; a reference outside both leaves the
        // code unchanged.
        ApexPsiMethodBaseDeclaration methodOrConstructor =
                PsiTreeUtil.getParentOfType(
                        ref,
                        ApexMethodDeclaration.class,
                        ApexConstructorDeclaration.class
                );

        if (methodOrConstructor == null) {
            return;
        }

        ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);
        ApexExpectedTypesProvider expectedTypesProvider = new ApexExpectedTypesProvider(ref, adapter);
        // When several types are expected, only the first is used; when none is, the type becomes
        // Object.
        MetaApexType expectedType = ContainerUtil.getFirstItem(expectedTypesProvider.getExpectedTypes());

        final String typeName = expectedType != null
                ? expectedType.getQualifiedName()
                : "Object";

        // The existing parameters are loaded first, so the new parameter is appended after them.
        ParameterListBuilder parametersBuilder = ParameterListBuilder.fromPsiParameters(
                project,
                methodOrConstructor.getFormalParameters()
        );

        // The builder is asked for a unique name, so the new parameter does not clash with
        // existing ones.
        parametersBuilder.appendWithUniqueName(
                myUnresolvedRefName,
                typeName);

        ApexParameterList oldParameterList = PsiTreeUtil.getChildOfType(methodOrConstructor, ApexParameterList.class);
        // Without a parameter list child nothing is replaced, and the rebuilt list is discarded.
        if (oldParameterList == null) {
            return;
        }

        // The whole list is swapped rather than edited in place, so existing parameters come from
        // the builder's copy.
        oldParameterList.replace(parametersBuilder.buildAndGetResult());
    }
}
