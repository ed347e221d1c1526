/*
 * Describes a typed metadata component by a nullable instance type string, display text and a flag
 * for appearing in completion. Kind lists component categories, each carrying readable text.
 */
package com.norvadex.salesforce.meta.apex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaComponent extends MetaTypedElement {
  @Nullable String getInstanceTypeString();
  @NotNull String getPresentableText();
  boolean isAvailableInCompletion();

  /**
   * Each constant stores a fixed display string that getPresentableText returns unchanged.
   */
  enum Kind {
    VISUALFORCE_PAGE("Visualforce Page"),
    LABEL("Label"),
    RESOURCE("Static resource"),
    FIELD("Field"),
    CUSTOM_PERMISSION("Custom Permission"),
    WSDL_SOAP("WSDL SOAP"),
    UI_THEME("Variable to identify the look and feel the user is supposed to see"),
    UI_THEME_DISPLAYED("Variable to identify the look and feel the user actually sees"),
    PAGE_REQUEST("Page request");

    private final String myPresentableText;

    Kind(String presentableText) {
      myPresentableText = presentableText;
    }

    public @NotNull String getPresentableText() {
      return myPresentableText;
    }
  }
}
