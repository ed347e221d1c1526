// Stand-in for the Salesforce Tooling API's TraceFlag record (no Tooling API jar is served): a plain data class with the members this plug-in calls, bound to SOAP XML through SObject.
package com.sforce.soap.tooling.sobject;

public class TraceFlag extends SObject {
  private String tracedEntityId;
  private String logType;
  private java.util.Calendar startDate;
  private java.util.Calendar expirationDate;
  private String debugLevelId;

  public String getTracedEntityId() {
    return tracedEntityId;
  }

  public void setTracedEntityId(String tracedEntityId) {
    this.tracedEntityId = tracedEntityId;
  }

  public String getLogType() {
    return logType;
  }

  public void setLogType(String logType) {
    this.logType = logType;
  }

  public java.util.Calendar getStartDate() {
    return startDate;
  }

  public void setStartDate(java.util.Calendar startDate) {
    this.startDate = startDate;
  }

  public java.util.Calendar getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(java.util.Calendar expirationDate) {
    this.expirationDate = expirationDate;
  }

  public String getDebugLevelId() {
    return debugLevelId;
  }

  public void setDebugLevelId(String debugLevelId) {
    this.debugLevelId = debugLevelId;
  }
}
