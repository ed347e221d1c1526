package com.norvadex.apex.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks every registered ImplicitMembersProvider that is available for a reference for its members.
 */
public class ImplicitMembersProvidersRegistry {

  private ImplicitMembersProvidersRegistry() {
  }

  /**
   * Offers the members of each available provider in turn; stops once the processor returns false.
   */
  public static void processImplicitMembers(@NotNull PsiReference reference,
                                            @Nullable PsiElement resolvedQualifier,
                                            @NotNull Processor<List<? extends PsiNamedElement>> processor) {
    // Providers are asked in the extension list's order, so earlier ones are offered first and can
    // stop later ones from being asked.
    for (ImplicitMembersProvider provider : ImplicitMembersProvider.EP_NAME.getExtensionList()) {
      if (!provider.isAvailableFor(reference, resolvedQualifier)) {
        continue;
      }
      List<? extends PsiNamedElement> members = provider.getMembers(reference, resolvedQualifier);
      // Empty member lists never reach the processor, so they cannot end the walk.
      if (!members.isEmpty() && !processor.process(members)) {
        return;
      }
    }
  }

  /**
   * Hands the members of every available provider to the consumer.
   */
  public static void consumeImplicitMembers(@NotNull PsiReference reference,
                                            @Nullable PsiElement resolvedQualifier,
                                            @NotNull Consumer<List<? extends PsiNamedElement>> consumer) {
    // The adapter always returns true, so every available provider is asked.
    processImplicitMembers(reference, resolvedQualifier, members -> {
      consumer.accept(members);
      return true;
    });
  }
}
