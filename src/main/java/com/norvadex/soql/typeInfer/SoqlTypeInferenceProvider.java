/*
 * Abstract SOQL type inference provider, obtained as an application service through IntelliJ's
 * ServiceManager; an implementation such as SoqlTypeInferenceProviderImpl supplies
 * getTypeInference.
 */
package com.norvadex.soql.typeInfer;

import com.intellij.openapi.components.ServiceManager;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceProvider;

public abstract class SoqlTypeInferenceProvider
    implements SFTypeInferenceProvider<SoqlTypeInference> {

  public static SoqlTypeInferenceProvider getInstance() {
    return ServiceManager.getService(SoqlTypeInferenceProvider.class);
  }
}
