// Stand-in for the Salesforce Tooling API's ApexTestQueueItem record (no Tooling API jar is served): a plain data class with the members this plug-in calls, bound to SOAP XML through SObject.
package com.sforce.soap.tooling.sobject;

public class ApexTestQueueItem extends SObject {
  private String apexClassId;
  private String status;

  public String getApexClassId() {
    return apexClassId;
  }

  public void setApexClassId(String apexClassId) {
    this.apexClassId = apexClassId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
