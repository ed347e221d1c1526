/*
 * Creates Apex classes of type APEX_CLASS through the straight template flow, but takes the
 * template name from the chosen ApexCreateClassKind instead of the component type's default.
 */
package com.norvadex.apex.ide.actions.creationHandler;

import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

public class ApexClassCreationHandler extends StraightComponentCreationHandler {
  private final ApexCreateClassKind myKind;

  public ApexClassCreationHandler(ApexCreateClassKind kind) {
    super(SFMetaComponentType.APEX_CLASS);
    myKind = kind;
  }

  @Override
  protected String getTemplateName() {
    return myKind.getTemplateName();
  }
}
