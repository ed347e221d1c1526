// Stand-in for IntelliJ Platform's CompletionContributor (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Holds the providers registered with extend; fillCompletionVariants runs, in order, those whose type and pattern match the position. */
public abstract class CompletionContributor {
  private final List<Registration> myRegistrations = new ArrayList<>();

  public final void extend(@NotNull CompletionType type, @NotNull ElementPattern<? extends PsiElement> place,
                           @NotNull CompletionProvider<CompletionParameters> provider) {
    myRegistrations.add(new Registration(type, place, provider));
  }

  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    for (Registration registration : myRegistrations) {
      if (result.isStopped()) return;
      // A registration made with a null type never matches here, because the type is compared
      // exactly. In the IntelliJ Platform, a null type given to extend stands for every completion
      // type.
      if (registration.myType != parameters.getCompletionType()) continue;
      ProcessingContext context = new ProcessingContext();
      if (registration.myPlace.accepts(parameters.getPosition(), context)) {
        registration.myProvider.addCompletionVariants(parameters, context, result);
      }
    }
  }

  public void beforeCompletion(@NotNull CompletionInitializationContext context) {
  }

  private static final class Registration {
    final CompletionType myType;
    final ElementPattern<? extends PsiElement> myPlace;
    final CompletionProvider<CompletionParameters> myProvider;

    Registration(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
      myType = type;
      myPlace = place;
      myProvider = provider;
    }
  }
}
