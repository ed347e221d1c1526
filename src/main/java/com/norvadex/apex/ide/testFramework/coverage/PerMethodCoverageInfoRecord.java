/*
 * Coverage record for one test method, adding the test class id and method name to the base
 * record's fields; null fields are left out when written as JSON.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class PerMethodCoverageInfoRecord extends BaseCoverageInfoRecord {
  @JsonProperty("ApexTestClassId")
  private String myApexTestClassId;
  @JsonProperty("TestMethodName")
  private String myTestMethodName;

  public String getApexTestClassId() {
    return myApexTestClassId;
  }

  public void setApexTestClassId(String apexTestClassId) {
    myApexTestClassId = apexTestClassId;
  }

  public String getTestMethodName() {
    return myTestMethodName;
  }

  public void setTestMethodName(String testMethodName) {
    myTestMethodName = testMethodName;
  }
}
