// Stand-in for the Salesforce Tooling API's Flow record (no Tooling API jar is served): a plain data class with the members this plug-in calls.
package com.sforce.soap.tooling.sobject;

public class Flow extends SObject {
  private java.util.Calendar lastModifiedDate;

  public java.util.Calendar getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate(java.util.Calendar lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }
}
