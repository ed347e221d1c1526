/*
 * Holds one class's or trigger's coverage as Jackson reads it from JSON and writes it back: its
 * id, name, namespace prefix and three lists of line numbers. The merge methods fold line lists
 * from further results into the stored ones as sorted unions without duplicates.
 * calcNotExecutableLines derives the third list from the first two, reading them as they stand at
 * the time of the call, so lines merged afterwards are not reflected until it runs again.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassOrTriggerCoverageData {

  /**
   * Jackson fills and writes these private fields directly under the quoted JSON keys; a list key
   * missing from the input leaves its field null.
   */
  @JsonProperty("id")
  private String myId;
  @JsonProperty("name")
  private String myName;
  @JsonProperty("namespacePrefix")
  private String myNamespacePrefix;
  @JsonProperty("coveredLines")
  private List<Integer> myCoveredLines;
  @JsonProperty("uncoveredLines")
  private List<Integer> myUncoveredLines;
  @JsonProperty("notExecutableLines")
  private List<Integer> myNotExecutableLines;

  /**
   * Jackson creates an instance through this no-argument constructor before filling its fields, so
   * every field starts null.
   */
  public ClassOrTriggerCoverageData() {
    this(null, null, null);
  }

  public ClassOrTriggerCoverageData(String id, String name, String namespacePrefix) {
    myId = id;
    myName = name;
    myNamespacePrefix = namespacePrefix;
  }

  public String getId() {
    return myId;
  }

  public void setId(String id) {
    myId = id;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getNamespacePrefix() {
    return myNamespacePrefix;
  }

  public void setNamespacePrefix(String namespacePrefix) {
    myNamespacePrefix = namespacePrefix;
  }

  @Nullable
  public List<Integer> getCoveredLines() {
    return myCoveredLines;
  }

  public void setCoveredLines(List<Integer> coveredLines) {
    myCoveredLines = coveredLines;
  }

  /**
   * Replaces the stored list with the union of the old and new covered lines, sorted ascending; a
   * null stored list counts as empty.
   */
  public void mergeCoveredLinesWith(@NotNull List<Integer> coveredLines) {
    setCoveredLines(mergeLines(myCoveredLines, coveredLines));
  }

  @Nullable
  public List<Integer> getUncoveredLines() {
    return myUncoveredLines;
  }

  public void setUncoveredLines(List<Integer> uncoveredLines) {
    myUncoveredLines = uncoveredLines;
  }

  public void mergeUncoveredLinesWith(@NotNull List<Integer> uncoveredLines) {
    setUncoveredLines(mergeLines(myUncoveredLines, uncoveredLines));
  }

  @Nullable
  public List<Integer> getNotExecutableLines() {
    return myNotExecutableLines;
  }

  public void setNotExecutableLines(List<Integer> notExecutableLines) {
    myNotExecutableLines = notExecutableLines;
  }

  /**
   * Lists every 1-based line number up to the highest covered or uncovered line that appears in
   * neither list. Example: covered [2, 4] and uncovered [5] give a maximum of 5 and not-executable
   * lines [1, 3]. Lines after the maximum are never listed.
   */
  @JsonIgnore
  public void calcNotExecutableLines() {
    List<Integer> uncoveredLines = getUncoveredLines();
    List<Integer> coveredLines = getCoveredLines();

    boolean isCoveredEmpty = coveredLines == null || coveredLines.isEmpty();
    boolean isUncoveredEmpty = uncoveredLines == null || uncoveredLines.isEmpty();
    // With neither list holding a line there is no maximum to count to, so any stored
    // not-executable list is left as it is.
    if (isCoveredEmpty && isUncoveredEmpty) return;

    List<Integer> coveredAndUncoveredLines = new ArrayList<>();
    Integer maxLineNumber;
    // Collections.max throws on an empty list, so only a non-empty list is asked for its maximum.
    if (isUncoveredEmpty) {
      maxLineNumber = Collections.max(coveredLines);
      coveredAndUncoveredLines.addAll(coveredLines);
    } else if (isCoveredEmpty) {
      maxLineNumber = Collections.max(uncoveredLines);
      coveredAndUncoveredLines.addAll(uncoveredLines);
    } else {
      maxLineNumber = Math.max(Collections.max(coveredLines), Collections.max(uncoveredLines));
      coveredAndUncoveredLines.addAll(coveredLines);
      coveredAndUncoveredLines.addAll(uncoveredLines);
    }

    // Every line up to the last known one that is neither covered nor uncovered is not executable
    List<Integer> notExecutableLines = new ArrayList<>();
    for (int lineNumber = 1; lineNumber <= maxLineNumber; ++lineNumber) {
      if (!coveredAndUncoveredLines.contains(lineNumber)) {
        notExecutableLines.add(lineNumber);
      }
    }
    setNotExecutableLines(notExecutableLines);
  }

  /**
   * Puts both lists into a set so repeated numbers collapse, then returns them as a new list in
   * ascending natural order. Example: [3, 1] and [1, 5] give [1, 3, 5]; two nulls give an empty
   * list.
   */
  private static List<Integer> mergeLines(@Nullable List<Integer> lines1, @Nullable List<Integer> lines2) {
    Set<Integer> ids = new HashSet<>(lines1 != null ? lines1 : Collections.emptyList());
    if (lines2 != null) {
      ids.addAll(lines2);
    }
    List<Integer> result = ContainerUtil.newArrayList(ids);
    result.sort(null);
    return result;
  }

  @Override
  public String toString() {
    // The line lists are left out of this text.
    return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ": id=" + myId + ", name=" + myName +
           ", namespacePrefix=" + myNamespacePrefix;
  }
}
