package com.norvadex.apex.ide.testFramework;

import org.jetbrains.annotations.Nullable;

/**
 * The Outcome field of a Tooling ApexTestResult record.
 */
public enum SFTestResultOutcome {
  /**
   * Each text is the server's spelling, returned by toString and matched ignoring case by
   * fromString.
   */
  PASS("Pass"),
  FAIL("Fail"),
  COMPILE_FAIL("CompileFail"),
  SKIP("Skip");

  private final String myText;

  SFTestResultOutcome(String text) {
    myText = text;
  }

  /**
   * @return the outcome whose server text equals the given one ignoring case, or null for an unknown text
   */
  @Nullable
  public static SFTestResultOutcome fromString(@Nullable String text) {
    for (SFTestResultOutcome outcome : values()) {
      // A null text equals nothing, so it yields null.
      if (outcome.myText.equalsIgnoreCase(text)) {
        return outcome;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return myText;
  }
}
