package com.norvadex.js.lightning;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the JavaScript reference providers of Lightning bundles: "v.", "c." and aura:id string
 * literals, Component/Action method names, and property names of setParams arguments and of JSON
 * in markup attributes.
 */
public class JSLightningReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // Three providers share the literal pattern. Each is asked about every string literal, so
        // each must return no references for literals that are not its kind.
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(JSLiteralExpression.class), new JSLightningViewReferenceProvider());
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(JSLiteralExpression.class), new JSLightningControllerReferenceProvider());
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(JSLiteralExpression.class), new JSLightningAuraIdReferenceProvider());
        // This provider matches reference expressions rather than literals, so it sees method
        // names and not string contents.
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(JSReferenceExpression.class), new JSLightningMethodReferenceProvider());
        // Both property providers take the name token of a property and check that themselves.
        registrar.registerReferenceProvider(PlatformPatterns.psiElement().withParent(JSProperty.class), new JSLightningActionSetParamsReferenceProvider());
        registrar.registerReferenceProvider(PlatformPatterns.psiElement().withParent(JSProperty.class), new LightningJsonPropertyNameReferenceProvider());
    }
}
