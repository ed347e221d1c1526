/*
 * Maps coverage JSON to and from objects with a fresh Jackson ObjectMapper for each call, so no
 * mapper state is shared between calls.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class JsonCoverageSerializationProvider implements CoverageSerializationProvider {
  /**
   * Parses the whole string into the requested class; Jackson's parse and mapping errors are
   * IOExceptions, so malformed input surfaces as SFInvalidCoverageException carrying the cause.
   */
  @Override
  public <T> T readCoverageInfoFromString(@NotNull String coverageString, Class<T> tClass) throws SFInvalidCoverageException {
    ObjectMapper mapper = new ObjectMapper();
    try {
      return mapper.readValue(coverageString, tClass);
    } catch (IOException e) {
      throw new SFInvalidCoverageException(e);
    }
  }

  @NotNull
  @Override
  public CoverageSessionFileData readCoverageSessionDataFromFile(@NotNull File coverageSessionFile) throws SFInvalidCoverageException {
    ObjectMapper mapper = new ObjectMapper();
    try {
      return mapper.readValue(coverageSessionFile, CoverageSessionFileData.class);
    } catch (IOException e) {
      throw new SFInvalidCoverageException(e);
    }
  }

  /**
   * Writes the complete session data as JSON into the file, replacing its earlier content; write
   * failures are wrapped the same way.
   */
  @Override
  public void writeCoverageSessionFile(@NotNull CoverageSessionFileData coverageFileData, @NotNull File coverageFile) throws SFInvalidCoverageException {
    ObjectMapper mapper = new ObjectMapper();
    try {
      mapper.writeValue(coverageFile, coverageFileData);
    } catch (IOException e) {
      throw new SFInvalidCoverageException(e);
    }
  }
}
