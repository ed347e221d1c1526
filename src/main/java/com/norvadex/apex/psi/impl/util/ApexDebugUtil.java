package com.norvadex.apex.psi.impl.util;

import com.intellij.diagnostic.ThreadDumper;

import org.jetbrains.annotations.NotNull;

/**
 * Diagnostics helpers for log messages.
 */
public class ApexDebugUtil {

  private ApexDebugUtil() {
  }

  /**
   * The stacks of all live threads, as text for a log message.
   */
  @NotNull
  public static String generateThreadDump() {
    // The text holds the stacks of every live thread at the moment of the call, so it can be long.
    return ThreadDumper.dumpThreadsToString();
  }
}
