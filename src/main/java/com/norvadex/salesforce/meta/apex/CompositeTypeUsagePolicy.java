/*
 * Lists every combination of two independent flags, one for completion and one for resolution. A
 * composite type reports one of these through getUsagePolicy to say whether only its preferred
 * type is used in each case.
 */
package com.norvadex.salesforce.meta.apex;

public enum CompositeTypeUsagePolicy {
  DEFAULT(false, false),
  COMPLETE_PREFERRED_ONLY(true, false),
  RESOLVE_PREFERRED_ONLY(false, true),
  COMPLETE_AND_RESOLVE_PREFERRED_ONLY(true, true);

  private final boolean myCompletePreferredOnly;
  private final boolean myResolvePreferredOnly;

  CompositeTypeUsagePolicy(boolean completePreferredOnly, boolean resolvePreferredOnly) {
    myCompletePreferredOnly = completePreferredOnly;
    myResolvePreferredOnly = resolvePreferredOnly;
  }

  public boolean isCompletePreferredOnly() {
    return myCompletePreferredOnly;
  }

  public boolean isResolvePreferredOnly() {
    return myResolvePreferredOnly;
  }
}
