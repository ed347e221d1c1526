/*
 * Offers a quick fix that adds the unresolved class as a new public inner type of the outermost
 * class around the usage. The kind and name come from the base fix, and ApexInnerTypeGenerator
 * first builds the declaration and then appends it to that class.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.apex.ide.codeInsight.generation.ApexInnerTypeGenerator;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;

import org.jetbrains.annotations.NotNull;

public class ApexCreateInnerClassFromUsageFix extends ApexCreateClassFromUsageBaseFix {
    public ApexCreateInnerClassFromUsageFix(@NotNull ApexCreateClassKind classKind, @NotNull ApexPsiReference refElement) {
        super(classKind, refElement);
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("create.inner.class.from.usage.text", getKind().getName(), getClassName());
    }

    @Override
    public void applyFix(@NotNull PsiElement element) {
        // Topmost rather than nearest, so a usage inside an inner class still puts the new type
        // into the outer class; outside any class the fix does nothing.
        ApexClassDeclaration contextClass = PsiTreeUtil.getTopmostParentOfType(element, ApexClassDeclaration.class);
        if (contextClass == null) return;
        ApexInnerTypeGenerator innerTypeGenerator = new ApexInnerTypeGenerator(element.getProject());
        ApexPsiTypeDeclaration newElement = innerTypeGenerator.createInnerType(getKind(), getClassName(), MetaApexModifier.PUBLIC);
        if (newElement == null) return;
        innerTypeGenerator.appendInnerToClass(newElement, contextClass);
    }
}
