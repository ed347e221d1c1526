/*
 * Covered and uncovered line numbers of one coverage record under their JSON keys;
 * PerMethodCoverageInfo.getRecords moves covered lines into the uncovered list for records its
 * filter rejects.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RecordCoverage {
  @JsonProperty("coveredLines")
  private List<Integer> myCoveredLines;
  @JsonProperty("uncoveredLines")
  private List<Integer> myUncoveredLines;

  public List<Integer> getCoveredLines() {
    return myCoveredLines;
  }

  public void setCoveredLines(List<Integer> coveredLines) {
    myCoveredLines = coveredLines;
  }

  public List<Integer> getUncoveredLines() {
    return myUncoveredLines;
  }

  public void setUncoveredLines(List<Integer> uncoveredLines) {
    myUncoveredLines = uncoveredLines;
  }
}
