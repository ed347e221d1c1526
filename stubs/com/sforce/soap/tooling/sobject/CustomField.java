// Stand-in for the Salesforce Tooling API's CustomField record (no Tooling API jar is served): a plain data class with the members this plug-in calls.
package com.sforce.soap.tooling.sobject;

public class CustomField extends SObject {
  private String fullName;
  private java.util.Calendar lastModifiedDate;

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public java.util.Calendar getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate(java.util.Calendar lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }
}
