/*
 * Jackson-bound coverage record that carries the record Id, the Id of the covered class or
 * trigger, the covered and uncovered line counts, and the per-line coverage. The target Id is what
 * RecordWithId exposes. Unknown JSON properties are ignored on reading, and null fields are left
 * out on writing.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A coverage record of one Apex class or trigger: its line counts and the covered and uncovered lines.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class BaseCoverageInfoRecord implements RecordWithId {
  @JsonProperty("Id")
  private String myId;
  @JsonProperty("ApexClassOrTriggerId")
  private String myApexClassOrTriggerId;
  @JsonProperty("NumLinesCovered")
  private Integer myNumLinesCovered;
  @JsonProperty("NumLinesUncovered")
  private Integer myNumLinesUncovered;
  @JsonProperty("Coverage")
  private RecordCoverage myCoverage;

  public String getId() {
    return myId;
  }

  @Override
  public String getApexClassOrTriggerId() {
    return myApexClassOrTriggerId;
  }

  public Integer getNumLinesCovered() {
    return myNumLinesCovered;
  }

  /**
   * The line counts are boxed and settable, so they are null when the JSON lacks them and can be
   * replaced after reading.
   */
  public void setNumLinesCovered(Integer numLinesCovered) {
    myNumLinesCovered = numLinesCovered;
  }

  public Integer getNumLinesUncovered() {
    return myNumLinesUncovered;
  }

  public void setNumLinesUncovered(Integer numLinesUncovered) {
    myNumLinesUncovered = numLinesUncovered;
  }

  public RecordCoverage getCoverage() {
    return myCoverage;
  }
}
