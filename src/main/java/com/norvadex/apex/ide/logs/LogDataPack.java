/*
 * Provides a non-null list of SFLog entries as one pack of log data.
 */
package com.norvadex.apex.ide.logs;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LogDataPack {
  @NotNull
  List<SFLog> getLogs();
}
