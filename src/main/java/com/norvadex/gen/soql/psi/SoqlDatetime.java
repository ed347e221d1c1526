/*
 * Datetime literal node: the date part is required, while the hour, minute, second, timezone hour
 * and timezone minute getters may each return null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlDatetime extends PsiElement {

  @NotNull
  SoqlDate getDate();

  @Nullable
  SoqlHour getHour();

  @Nullable
  SoqlMinute getMinute();

  @Nullable
  SoqlSecond getSecond();

  @Nullable
  SoqlTzhour getTzhour();

  @Nullable
  SoqlTzminute getTzminute();

}
