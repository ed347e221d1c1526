/*
 * Base for creating a Salesforce component of one fixed metadata type. createComponent builds the
 * item from the parameters, and postProcess, which is empty by default, does follow-up work on the
 * result.
 */
package com.norvadex.apex.ide.actions.creationHandler;

import com.intellij.psi.PsiFileSystemItem;
import com.norvadex.apex.ide.actions.SFComponentParameters;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

public abstract class SFComponentCreationHandler {
  private final SFMetaComponentType myType;

  public SFComponentCreationHandler(SFMetaComponentType type) {
    myType = type;
  }

  protected SFMetaComponentType getType() {
    return myType;
  }

  public abstract PsiFileSystemItem createComponent(SFComponentParameters parameters);

  public void postProcess(PsiFileSystemItem component) {}
}
