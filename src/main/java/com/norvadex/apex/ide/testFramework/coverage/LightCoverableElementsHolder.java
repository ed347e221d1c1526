/*
 * A PSI element with no file behind it that stands for the coverable Apex code of a project.
 * getCoverableElements walks the project's types and triggers through the short-names cache inside
 * a read action, keeping the types isCoverableType accepts plus every trigger. The element reports
 * its class's simple name as its name and refuses renaming.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.psi.impl.declarations.type.ApexPsiTriggerDeclarationImpl;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightCoverableElementsHolder extends LightElement implements PsiNamedElement {

  public LightCoverableElementsHolder(@NotNull Project project) {
    super(PsiManager.getInstance(project), ApexLanguage.INSTANCE);
  }

  /**
   * IntelliJ requires read access for PSI and index lookups; runReadAction runs the Runnable
   * before it returns, so the list is complete when handed back.
   */
  @NotNull
  public List<ApexPsiTypeDeclaration> getCoverableElements() {
    List<ApexPsiTypeDeclaration> result = new ArrayList<>();
    ApexShortNamesCache cache = ApexShortNamesCache.getInstance(getProject());
    //noinspection Convert2Lambda,Anonymous2MethodRef
    ApplicationManager.getApplication().runReadAction(new Runnable() {
      @Override
      public void run() {
        cache.processAllProjectTypes(item -> {
          ApexPsiTypeDeclarationImpl type = item;
          if (isCoverableType(type)) {
            result.add(type);
          }
          // Returning true keeps the scan going, so a rejected type does not end the search for
          // later ones.
          return true;
        }, Conditions.alwaysFalse());
        cache.processAllProjectTriggers(item -> {
          ApexPsiTriggerDeclarationImpl trigger = item;
          result.add(trigger);
          // The processor returns true after adding a trigger, so the result holds every trigger
          // the cache offers.
          return true;
        });
      }
    });
    return result;
  }

  /**
   * Triggers always qualify, and classes qualify only when top-level and not tests. Null and any
   * other declaration give false, since instanceof fails on them.
   */
  public static boolean isCoverableType(@Nullable ApexPsiTypeDeclaration type) {
    if (type instanceof ApexTriggerDeclaration) {
      return true;
    }
    if (type instanceof ApexPsiClassDeclaration) {
      ApexPsiClassDeclaration clazz = (ApexPsiClassDeclaration) type;
      return !clazz.isInner() && !clazz.isTest();
    }
    return false;
  }

  @Override
  public String getName() {
    return getClass().getSimpleName();
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    // Any rename attempt fails with UnsupportedOperationException, so the name always stays the
    // class's simple name.
    throw new UnsupportedOperationException(LightCoverableElementsHolder.class.getSimpleName() + "#setName() is not supported");
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
  }
}
