/*
 * Finds the Apex type expected at the template's start position and returns it as a PSI type
 * declaration wrapped in ApexPsiElementResult. Other macros, such as extractSObjectType, accept
 * only that wrapper as their input.
 */
package com.norvadex.apex.ide.liveTemplates.macro;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.impl.resolve.ApexExpectedTypesProvider;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexExpectedTypeMacro extends Macro {

    @Override
    public String getName() {
        return "apexExpectedType";
    }

    @Override
    public String getPresentableName() {
        return "apexExpectedType()";
    }

    @Nullable
    @Override
    public Result calculateResult(@NotNull Expression[] params, ExpressionContext context) {
        // Without an element at the start offset there is nothing to infer from, so no result is
        // given.
        PsiElement element = context.getPsiElementAtStartOffset();
        if (element == null)
            return null;

        ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(context.getProject());
        // The provider works on the element and the project's adapter, and an empty collection
        // means no expected type could be determined.
        Collection<MetaApexType> expectedTypes = new ApexExpectedTypesProvider(element, adapter).getExpectedTypes();
        if (expectedTypes.isEmpty())
            return null;

        // Only the first type in the collection's iteration order is used. The adapter converts
        // this metadata type back into a PSI declaration so it can be wrapped as a PSI result.
        ApexPsiTypeDeclaration type = adapter.adoptType(expectedTypes.iterator().next());
        return new ApexPsiElementResult(type);
    }
}
