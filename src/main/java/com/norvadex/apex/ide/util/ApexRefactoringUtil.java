package com.norvadex.apex.ide.util;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Name helpers for Apex refactorings.
 */
public class ApexRefactoringUtil {
  private ApexRefactoringUtil() {
  }

  /**
   * The new name of a method that overrides one being renamed: the new base name where the overrider carries the old
   * one (Apex names ignore case), e.g. "area" to "surface" turns "areaOf" into "surfaceOf"; null where the overrider's
   * name does not contain the old base name.
   */
  @Nullable
  public static String suggestNewOverriderName(@NotNull String overriderName, @NotNull String oldBaseName, @NotNull String newBaseName) {
    // An exact match in any case yields the new name as given, e.g. "Area" to "surface" gives
    // "surface".
    if (overriderName.equalsIgnoreCase(oldBaseName)) return newBaseName;
    // Only the first occurrence is replaced and the rest keeps its case, e.g. "areaOfArea" becomes
    // "surfaceOfArea".
    int index = StringUtil.indexOfIgnoreCase(overriderName, oldBaseName, 0);
    if (index < 0) return null;
    return overriderName.substring(0, index) + newBaseName + overriderName.substring(index + oldBaseName.length());
  }
}
