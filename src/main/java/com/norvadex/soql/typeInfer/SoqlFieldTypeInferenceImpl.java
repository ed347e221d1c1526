/*
 * Resolves a SOQL field's qualified reference and, when the target is an SObject field, asks the
 * project's SoqlSpecificManager for the Apex meta type named by that field's declared type. It
 * returns null when the SOQL field has no field reference, or when the reference resolves to
 * nothing or to an element that is not an SObject field. Instances are created per field by the
 * SOQL type inference provider.
 */
package com.norvadex.soql.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlFieldRef;
import com.norvadex.salesforce.client.impl.SoqlSpecificManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

/** Infers the type of a SOQL field from the SObject field it resolves to. */
public class SoqlFieldTypeInferenceImpl extends SoqlTypeInferenceBase<SoqlField> {

  public SoqlFieldTypeInferenceImpl(SoqlField field) {
    super(field);
  }

  @Override
  public void validate() throws SFTypeInferValidationEx {
    // TODO: find cases for validation failure thrown---
  }

  @Nullable
  @Override
  public MetaApexType getInferredType() {
    SoqlFieldRef fieldRef = getElement().getFieldRef();
    if (fieldRef == null) return null;
    else return getFieldInferredType(fieldRef);
  }

  private static MetaApexType getFieldInferredType(SoqlFieldRef fieldRef) {
    PsiElement resolve = fieldRef.getQualifiedRef().resolve();
    // An unresolved reference yields null here, which fails the instanceof check, so it falls
    // through to return null.
    if (resolve instanceof ApexPsiSobjectField) {
      ApexPsiSobjectField sObjectField = (ApexPsiSobjectField) resolve;
      return SoqlSpecificManager.getInstance(fieldRef.getProject())
          .findTypeByName(sObjectField.getFieldType());
    }
    return null;
  }
}
