/*
 * Contract for turning coverage JSON into objects and storing a session's coverage in a file;
 * create() always hands out the JSON implementation, and each method reports failure as
 * SFInvalidCoverageException.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface CoverageSerializationProvider {
  static CoverageSerializationProvider create() {
    return new JsonCoverageSerializationProvider();
  }

  <T> T readCoverageInfoFromString(@NotNull String coverageString, Class<T> tClass) throws SFInvalidCoverageException;

  @NotNull
  CoverageSessionFileData readCoverageSessionDataFromFile(@NotNull File coverageSessionFile) throws SFInvalidCoverageException;

  void writeCoverageSessionFile(@NotNull CoverageSessionFileData coverageFileData, File coverageFile) throws SFInvalidCoverageException;
}
