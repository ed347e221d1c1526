/*
 * Offers the inherited Visualforce global variable name completion in Lightning, narrowed to
 * references inside Lightning expressions and to the LIGHTNING component scope.
 */
package com.norvadex.lightning.completion.contributors;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.lightning.LightningPatterns;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.visualforce.completion.VisualforceGlobalVariableNamesCompletionContributor;

public class LightningGlobalValueCompletionContributor extends VisualforceGlobalVariableNamesCompletionContributor {

    @Override
    protected ElementPattern<PsiElement> getPlace() {
        // The raw cast adapts the combined pattern's generic type to the declared return type.
        return (ElementPattern) LightningPatterns.isInsideLightningExpression().inside(ApexPatterns.apexReference());
    }

    @Override
    protected ComponentUseScope getScope() {
        return ComponentUseScope.LIGHTNING;
    }
}
