/*
 * Builds the list of argument types for a SOQL function call, which the inherited formal-parameter
 * inference from ApexFormalParamsTypeInferenceHelper matches against Apex method declarations. The
 * constructor binds the helper to the SOQL inference provider service and to the Apex meta adapter
 * manager of the call's project. getActualParams infers each field argument's type through that
 * provider. getMemberDeclarationClass limits the candidate members to method declarations.
 */
package com.norvadex.soql.resolve.helpers;

import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.impl.resolve.helpers.ApexFormalParamsTypeInferenceHelper;
import com.norvadex.gen.soql.psi.SoqlActualParameter;
import com.norvadex.gen.soql.psi.SoqlArguments;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.resolve.helpers.SFActualParameter;
import com.norvadex.soql.typeInfer.SoqlTypeInferenceProvider;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlFunctionCallTypeInferenceHelper
    extends ApexFormalParamsTypeInferenceHelper<SoqlFunctionCall, ApexPsiMethodDeclaration> {

  public SoqlFunctionCallTypeInferenceHelper(SoqlFunctionCall psiFunction) {
    super(
        psiFunction,
        SoqlTypeInferenceProvider.getInstance(),
        ApexPsiMetaAdapterManager.getInstance(psiFunction.getProject()));
  }

  @NotNull
  @Override
  protected List<SFActualParameter> getActualParams() {
    SoqlArguments psiArguments = getElement().getArguments();
    List<SFActualParameter> result = new ArrayList<>();
    for (SoqlActualParameter next : psiArguments.getActualParameterList()) {
      SoqlField field = next.getField();
      // Arguments without a field add nothing, so the returned list can be shorter than the call's
      // argument list and positions may shift.
      if (field != null) {
        MetaApexType actualParamType = getInferredTypeOf(field);
        typeFromNullPolicy(actualParamType);
        result.add(new SFActualParameter(actualParamType));
      }
    }
    return result;
  }

  @NotNull
  @Override
  protected Class<ApexPsiMethodDeclaration> getMemberDeclarationClass() {
    return ApexPsiMethodDeclaration.class;
  }
}
