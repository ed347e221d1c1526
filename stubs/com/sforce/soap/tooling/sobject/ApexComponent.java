// Stand-in for the Salesforce Tooling API's ApexComponent record (no Tooling API jar is served): a plain data class with the members this plug-in calls.
package com.sforce.soap.tooling.sobject;

public class ApexComponent extends SObject {
  private String name;
  private java.util.Calendar lastModifiedDate;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public java.util.Calendar getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate(java.util.Calendar lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }
}
