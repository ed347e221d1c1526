/*
 * Literal value node that covers currency, date, date formula, datetime, number and string forms,
 * with every getter nullable.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlFieldValue extends PsiElement {

  @Nullable
  SoqlCurrency getCurrency();

  @Nullable
  SoqlDate getDate();

  @Nullable
  SoqlDateFormula getDateFormula();

  @Nullable
  SoqlDatetime getDatetime();

  @Nullable
  SoqlNumber getNumber();

  @Nullable
  PsiElement getStringLiteral();

}
