/*
 * Treats the nearest enclosing additive expression as the root when resolving archive resource
 * paths, so a path built by concatenating strings is examined as a whole. The element itself is
 * excluded from the search, and null is returned when no such ancestor exists.
 */
package com.norvadex.lightning.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.impl.ApexAdditiveExpressionImpl;
import com.norvadex.visualforce.providers.VisualForceArchiveResourcePathProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningArchiveResourcePathProvider extends VisualForceArchiveResourcePathProvider {
    @Nullable
    protected PsiElement getExpressionRoot(@NotNull PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, ApexAdditiveExpressionImpl.class);
    }
}
