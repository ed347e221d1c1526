/*
 * Registers Lightning reference providers with the platform, binding each one to the element
 * pattern it handles. The patterns cover controllers, implemented and extended interfaces,
 * components and applications, handler events, attribute types, `aura:set` attributes, Apex string
 * literals naming archive resources and dependency types. Every registration except the
 * dependency-type one uses lower priority.
 */
package com.norvadex.lightning.providers;

import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.norvadex.lightning.LightningPatterns;

import org.jetbrains.annotations.NotNull;

public class LightningReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(LightningPatterns.CONTROLLER,new LightningControllerReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        // The interface provider class serves both the `implements` pattern and the interface
        // `extends` pattern, each through its own instance.
        registrar.registerReferenceProvider(LightningPatterns.IMPLEMENTS,new LightningInterfaceReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        registrar.registerReferenceProvider(LightningPatterns.INTERFACE_EXTENDS,new LightningInterfaceReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        registrar.registerReferenceProvider(LightningPatterns.COMPONENT_EXTENDS,new LightningComponentReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        registrar.registerReferenceProvider(LightningPatterns.APPLICATION_EXTENDS,new LightningApplicationReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        registrar.registerReferenceProvider(LightningPatterns.HANDLER_EVENT,new LightningEventReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        registrar.registerReferenceProvider(LightningPatterns.ATTRIBUTE_TYPE, new LightningAttributeTypeReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        registrar.registerReferenceProvider(LightningPatterns.AURA_SET_ATTRIBUTE, new LightningAuraSetAttributeReferenceProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        // This pattern comes from the provider class itself rather than from LightningPatterns,
        // and it targets Apex string literals instead of markup attributes.
        registrar.registerReferenceProvider(LightningArchiveResourcePathProvider.APEX_STRING_LITERAL_ELEMENT_PATTERN, new LightningArchiveResourcePathProvider(), PsiReferenceRegistrar.LOWER_PRIORITY);
        // Registered without a priority argument, so it uses the registrar's default priority,
        // unlike the other registrations.
        registrar.registerReferenceProvider(LightningPatterns.AURA_DEPENDENCY_TYPE, new LightningAttributeTypeEnumReferenceProvider());
    }
}
