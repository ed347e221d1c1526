/*
 * Maps a PSI element to its SOQL type inference. SoqlField elements get a new
 * SoqlFieldTypeInferenceImpl through a SoqlPsiSwitch that overrides only the field case. A null
 * element, or any result for which the switch yields null, gets a shared empty inference whose
 * type is null.
 */
package com.norvadex.soql.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.soql.resolve.SoqlPsiSwitch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/** Provides type inference for SOQL psi elements. */
public class SoqlTypeInferenceProviderImpl extends SoqlTypeInferenceProvider {

  /**
   * Shared stateless fallback whose inferred type is always null, so callers must treat null as an
   * unknown type; calling validate on it throws.
   */
  private static final SoqlTypeInference EMPTY_TYPE_INFERENCE =
      new SoqlTypeInference() {
        @Nullable
        @Override
        public MetaApexType getInferredType() {
          return null;
        }

        @Override
        public void validate() throws SFTypeInferValidationEx {
          throw new NotImplementedException();
        }
      };

  @NotNull
  @Override
  public SoqlTypeInference getTypeInference(@Nullable PsiElement element) {
    if (element == null) return EMPTY_TYPE_INFERENCE;

    SoqlTypeInference result =
        new SoqlPsiSwitch<SoqlTypeInference>() {
          @Override
          protected SoqlTypeInference caseSoqlField(SoqlField psiField) {
            return new SoqlFieldTypeInferenceImpl(psiField);
          }
        }.switchElement(element);

    // Replacing a null switch result keeps the @NotNull contract of this method.
    return result == null ? EMPTY_TYPE_INFERENCE : result;
  }
}
