/*
 * Holds per-test-method coverage records read by Jackson, with the base class's paging fields
 * written first in the listed order. An optional executed-method filter changes what getRecords
 * returns: records it accepts come first, and the rest are rewritten in place as wholly uncovered.
 * join appends another info's records after the base class joins its own fields.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.intellij.openapi.util.Condition;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.testFramework.ExecutedTestMethodFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@JsonPropertyOrder({"size", "totalSize", "done", "nextRecordsUrl", "queryLocator", "entityTypeName", "records"})
public class PerMethodCoverageInfo extends BaseCoverageInfo<PerMethodCoverageInfo> {
  @JsonProperty("records")
  private List<PerMethodCoverageInfoRecord> myRecords;
  // Null makes getRecords return the stored list unfiltered; kept out of JSON.
  @Nullable
  @JsonIgnore
  private Condition<PerMethodCoverageInfoRecord> myExecutedMethodFilter;


  @JsonIgnore
  public void setExecutedMethodFilter(@Nullable ExecutedTestMethodFilter executedTestMethodFilter) {
    myExecutedMethodFilter = executedTestMethodFilter;
  }

  public List<PerMethodCoverageInfoRecord> getRecords() {
    if (myExecutedMethodFilter == null) {
      return myRecords;
    }
    List<PerMethodCoverageInfoRecord> touched = ContainerUtil.filter(myRecords, myExecutedMethodFilter);
    List<PerMethodCoverageInfoRecord> untouched = ContainerUtil.filter(myRecords, perMethodCoverageInfoRecord -> !touched.contains(perMethodCoverageInfoRecord));
    // Records rejected by the filter count all their lines as uncovered
    untouched.forEach(perMethodCoverageInfoRecord -> {
      // Example: 3 covered and 2 uncovered lines become 0 covered and 5 uncovered, with the
      // covered line numbers appended to the uncovered list. A later call adds zero covered lines,
      // so the counts stay the same.
      perMethodCoverageInfoRecord.setNumLinesUncovered(perMethodCoverageInfoRecord.getNumLinesUncovered() + perMethodCoverageInfoRecord.getNumLinesCovered());
      perMethodCoverageInfoRecord.setNumLinesCovered(0);
      RecordCoverage coverage = perMethodCoverageInfoRecord.getCoverage();
      coverage.setUncoveredLines(ContainerUtil.concat(coverage.getUncoveredLines(), coverage.getCoveredLines()));
      coverage.setCoveredLines(ContainerUtil.emptyList());
    });
    return ContainerUtil.concat(touched, untouched);
  }

  public void setRecords(List<PerMethodCoverageInfoRecord> records) {
    myRecords = records;
  }

  @Override
  public void join(@NotNull PerMethodCoverageInfo info) {
    super.join(info);
    if (myRecords == null) {
      myRecords = new ArrayList<>();
    }
    // Another info's null records add nothing; records are appended by reference and duplicates
    // are kept.
    myRecords.addAll(info.myRecords == null ? Collections.emptyList() : info.myRecords);
  }
}
