/*
 * Connects Apex to the IDE's coverage framework: it names the runner, declares JSON data files,
 * accepts only the Apex coverage engine and loads a session file into a ProjectData. The file is
 * parsed by the coverage serialization provider; when parsing fails the user is warned and no data
 * is returned. Each class or trigger entry becomes a ClassData under its namespace-qualified name,
 * holding a line array indexed by line number.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.ProjectData;
import com.norvadex.apex.ide.util.QNameUtil;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.salesforce.util.ApexStringUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the JSON coverage session file that an Apex test run with coverage writes, and turns it into
 * coverage data per class or trigger: covered lines get one hit, uncovered lines none, and lines that
 * are not executable get no line data.
 */
public class ApexCoverageRunner extends CoverageRunner {
  private static final Logger LOG = Logger.getInstance(ApexCoverageRunner.class);
  /**
   * The value returned by getId for this runner.
   */
  private static final String ID = "ApexCoverageRunner";

  @Nullable
  @Override
  public ProjectData loadCoverageData(@NotNull File sessionDataFile, @Nullable CoverageSuite baseCoverageSuite) {
    CoverageSessionFileData fileData;
    try {
      // Only SFInvalidCoverageException is handled here; any other exception reaches the caller.
      fileData = CoverageSerializationProvider.create().readCoverageSessionDataFromFile(sessionDataFile);
    } catch (SFInvalidCoverageException e) {
      handleInvalidCoverageFile(sessionDataFile, e);
      return null;
    }
    ProjectData projectData = new ProjectData();
    List<ClassOrTriggerCoverageData> coverageList = fileData.getClassOrTriggerCoverageList();
    // A null entry list yields an empty ProjectData rather than null.
    for (ClassOrTriggerCoverageData coverage : coverageList == null ? Collections.<ClassOrTriggerCoverageData>emptyList() : coverageList) {
      // An empty namespace prefix is turned into null, so it is handled the same as a missing one.
      String namespacePrefix = StringUtil.nullize(coverage.getNamespacePrefix());
      String qualifiedName = QNameUtil.concatNameAndPrefix(coverage.getName(), namespacePrefix, ".");
      // Entries with the same qualified name share one ClassData, and the later entry's setLines
      // replaces the earlier lines.
      ClassData classData = projectData.getOrCreateClassData(qualifiedName);
      List<Integer> covered = orEmpty(coverage.getCoveredLines());
      List<Integer> uncovered = orEmpty(coverage.getUncoveredLines());

      int maxLine = 0;
      for (Integer line : covered) maxLine = Math.max(maxLine, line);
      for (Integer line : uncovered) maxLine = Math.max(maxLine, line);
      // The array has one slot per line number up to the highest, so a line indexes it directly;
      // covered [3, 5] with uncovered [4] gives length 6 with slots 0 to 2 left null, and two
      // empty lists give length 1.
      LineData[] lines = new LineData[maxLine + 1];
      for (Integer line : uncovered) {
        // No hits are set on an uncovered line, so it counts as not covered.
        lines[line] = new LineData(line, null);
      }
      // Covered lines are written after uncovered ones, so a line found in both lists ends up
      // covered.
      for (Integer line : covered) {
        LineData lineData = new LineData(line, null);
        lineData.setHits(1);
        lines[line] = lineData;
      }
      classData.setLines(lines);
    }
    return projectData;
  }

  @NotNull
  private static List<Integer> orEmpty(@Nullable List<Integer> lines) {
    return lines != null ? lines : Collections.emptyList();
  }

  /**
   * A coverage file that could not be written or read leaves the suite without data; the user is told
   * why.
   */
  public static void handleInvalidCoverageFile(@NotNull File coverageFile, @NotNull Exception cause) {
    // The path is quoted in the log, and the cause is logged with its stack trace.
    LOG.warn("Coverage: invalid coverage file " + ApexStringUtil.quoteIfNot(coverageFile.getPath()), cause);
    // The user sees only the cause's message.
    new SFUINotifier().withTittle("Coverage").showError("Unable to get coverage information: " + cause.getMessage());
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return "Apex";
  }

  @NotNull
  @Override
  public String getId() {
    return ID;
  }

  @NotNull
  @Override
  public String getDataFileExtension() {
    // Session data files are JSON, matching what the serialization provider reads.
    return "json";
  }

  @Override
  public boolean acceptsCoverageEngine(@NotNull CoverageEngine engine) {
    // Only suites of the Apex coverage engine are loaded by this runner.
    return engine instanceof ApexCoverageEngine;
  }
}
