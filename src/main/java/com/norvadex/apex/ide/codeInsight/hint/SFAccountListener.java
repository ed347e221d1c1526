package com.norvadex.apex.ide.codeInsight.hint;

/**
 * Told when the project's Salesforce account changes.
 */
public interface SFAccountListener {
  /**
   * Takes no argument, so the new account is not passed along.
   */
  void accountChanged();
}
