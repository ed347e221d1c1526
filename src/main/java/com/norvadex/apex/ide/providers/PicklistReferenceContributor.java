package com.norvadex.apex.ide.providers;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.norvadex.gen.apex.psi.impl.ApexStringLiteralImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Gives Apex string literals the references to picklist values that {@link PicklistReferenceProvider}
 * finds where a literal is assigned to or compared with a picklist field.
 */
public class PicklistReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // Every Apex string literal gets the provider. Whether a literal sits where a picklist field
    // is assigned or compared is left to it.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(ApexStringLiteralImpl.class), new PicklistReferenceProvider());
  }
}
