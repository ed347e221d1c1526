/*
 * Resolves the member name in a qualified JavaScript reference, such as the part after the dot in
 * a call on a Lightning value, to a method of the JavaScript class that the qualifier's inferred
 * Lightning type maps to. Each method of that class is adapted into a PSI element, so one list
 * serves both as resolve targets and as completion variants. The first name match becomes the
 * target. A reference is still returned when nothing matches, so the name can be flagged as
 * missing.
 */
package com.norvadex.js.lightning;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ApexBundle;
import com.norvadex.js.lightning.adapters.JSPsiMetaAdapterManager;
import com.norvadex.js.lightning.adapters.LightMetaAsPsiJsMethod;
import com.norvadex.js.lightning.typeInfer.JSLightningCallExpressionTypeInference;
import com.norvadex.js.lightning.typeInfer.JSLightningTypeInferenceProvider;
import com.norvadex.js.lightning.typeInfer.JSMethodHandlerRegistry;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.js.MetaJsClass;
import com.norvadex.visualforce.providers.BaseVFReference;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLightningMethodReferenceProvider extends PsiReferenceProvider {
    @Override
    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // The cast relies on this provider being registered only for reference expressions; any
        // other element type throws here.
        JSReferenceExpression refExpr = (JSReferenceExpression) element;
        Project project = refExpr.getProject();
        final String referencedName = refExpr.getReferenceName();
        if (referencedName == null) return PsiReference.EMPTY_ARRAY;
        // The qualifier's inferred type drives the lookup; when it maps to no JavaScript class, no
        // reference is produced at all.
        MetaApexType type = JSLightningTypeInferenceProvider.getInstance().getTypeInference(refExpr.getQualifier()).getInferredType();
        MetaJsClass jsType = JSLightningCallExpressionTypeInference.getJsTypeForLightningType(type, project);
        if (jsType == null) return PsiReference.EMPTY_ARRAY;
        final List<LightMetaAsPsiJsMethod> variants = jsType.getMethods().stream()
                .map(JSPsiMetaAdapterManager.getInstance(project)::adoptJsMethod)
                .collect(Collectors.toList());
        // Only the first method whose name matches counts, so same-named methods never give
        // several targets.
        final LightMetaAsPsiJsMethod resolvedVariant = variants.stream()
                .filter(method -> JSMethodHandlerRegistry.jsMethodNameEquals(method.getName(), referencedName))
                .findFirst()
                .orElse(null);

        return new PsiReference[] {
                new BaseVFReference(element, refExpr.getRangeInElement(), resolvedVariant != null, resolvedVariant) {
                    @NotNull
                    public Object[] getVariants() {
                        return variants.stream().filter(Objects::nonNull).toArray();
                    }

                    @NotNull
                    public String getUnresolvedMessagePattern() {
                        return ApexBundle.getText("JSLightningMethodReferenceProvider.method.doesnt.exist", referencedName);
                    }

                    @NotNull
                    @Override
                    public String getCanonicalText() {
                        // The canonical text is the bare member name, without the qualifier.
                        return referencedName;
                    }

                    @Nullable
                    @Override
                    public LocalQuickFix[] getQuickFixes() {
                        return LocalQuickFix.EMPTY_ARRAY;
                    }
                }
        };
    }
}
