/*
 * PSI wrapper for a literal value node that dispatches visitors and offers one nullable getter per
 * kind of value the node can hold. Each getter searches only the node's direct children, so a
 * caller tries the getters in turn and uses whichever returns non-null. Five of them match a
 * composite PSI class. The string getter instead matches a token's element type.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlCurrency;
import com.norvadex.gen.soql.psi.SoqlDate;
import com.norvadex.gen.soql.psi.SoqlDateFormula;
import com.norvadex.gen.soql.psi.SoqlDatetime;
import com.norvadex.gen.soql.psi.SoqlFieldValue;
import com.norvadex.gen.soql.psi.SoqlNumber;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlFieldValueImpl extends ASTWrapperPsiElement implements SoqlFieldValue {

  public SoqlFieldValueImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitFieldValue(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) {
      accept((SoqlVisitor) visitor);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  @Nullable
  public SoqlCurrency getCurrency(){
    // Returns null rather than failing when the value is of another kind; findChildByClass yields
    // the first direct child of the requested class.
    return findChildByClass(SoqlCurrency.class);
  }

  @Override
  @Nullable
  public SoqlDate getDate(){
    return findChildByClass(SoqlDate.class);
  }

  @Override
  @Nullable
  public SoqlDateFormula getDateFormula(){
    return findChildByClass(SoqlDateFormula.class);
  }

  @Override
  @Nullable
  public SoqlDatetime getDatetime(){
    return findChildByClass(SoqlDatetime.class);
  }

  @Override
  @Nullable
  public SoqlNumber getNumber(){
    return findChildByClass(SoqlNumber.class);
  }

  @Override
  @Nullable
  public PsiElement getStringLiteral() {
    // The string form is a leaf token matched by element type, not a composite PSI class, so it
    // comes back as a plain PsiElement whose text the caller reads directly.
    return findChildByType(SoqlElementTypeHolder.STRING_LITERAL);
  }

}
