/*
 * Registers the Visualforce reference providers, pairing each element pattern with the provider
 * that builds references for it.
 */
package com.norvadex.visualforce.providers;

import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.norvadex.visualforce.VisualforcePatterns;

import org.jetbrains.annotations.NotNull;

public class VisualforceReferenceContributor extends PsiReferenceContributor {
    /**
     * Needs no setup; all of the work happens in registerReferenceProviders.
     */
    public VisualforceReferenceContributor() {
    }

    @Override
    public void registerReferenceProviders(final @NotNull PsiReferenceRegistrar registrar) {
        // Each provider is created once here and shared across every element its pattern matches.
        registrar.registerReferenceProvider(VisualforcePatterns.CONTROLLER_PATTERN,
                new VisualsforceControllerReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);

        registrar.registerReferenceProvider(VisualforcePatterns.STANDARD_CONTROLLER_PATTERN,
                new StandardControllerReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);

        registrar.registerReferenceProvider(VisualforcePatterns.EXTENSIONS_PATTERN,
                new VisualforceExtensionsReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        registrar.registerReferenceProvider(VisualforcePatterns.ATTRIBUTE_TYPE_PATTERN,
                new VisualforceAttributeTypeReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        // This pattern is defined on the provider class itself rather than in VisualforcePatterns,
        // and it is registered at the same lower priority as the rest.
        registrar.registerReferenceProvider(VisualForceArchiveResourcePathProvider.APEX_STRING_LITERAL_ELEMENT_PATTERN,
                        new VisualForceArchiveResourcePathProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
    }
}
