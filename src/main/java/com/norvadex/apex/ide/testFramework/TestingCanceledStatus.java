package com.norvadex.apex.ide.testFramework;

/**
 * How a test run ended: every queued class reported ({@link #SUCCESS}), or the run was stopped by an
 * error or an abort ({@link #FAILED}).
 */
public enum TestingCanceledStatus {
  /**
   * Every run ends with one of these two values.
   */
  SUCCESS,
  FAILED
}
