package com.norvadex.apex.psi.typeInfer;

import com.intellij.openapi.components.ServiceManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Abstract, so ServiceManager hands out whichever implementation is registered.
 * EMPTY_TYPE_INFERENCE is the fallback for elements that have nothing to infer.
 */
public abstract class ApexTypeInferenceProvider implements SFTypeInferenceProvider<ApexTypeInference> {

  /**
   * Shared fallback for elements that have no inference: it infers no type and finds nothing to
   * report. Callers compare against it by identity.
   */
  public static final ApexTypeInference EMPTY_TYPE_INFERENCE = new ApexTypeInference() {
    @Nullable
    @Override
    public MetaApexType getInferredType() {
      // null means no type was inferred. validate() below never throws for this instance.
      return null;
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
      // nothing inferred, nothing to validate
    }
  };

  /**
   * Registered as an application service, so one provider instance serves all projects.
   */
  public static ApexTypeInferenceProvider getInstance() {
    // This looks up the registered implementation of this abstract class, not the class itself.
    return ServiceManager.getService(ApexTypeInferenceProvider.class);
  }
}
