// Stand-in for the Salesforce Tooling API's ApexLog record (no Tooling API jar is served): a plain data class with the members this plug-in calls, bound to SOAP XML through SObject.
package com.sforce.soap.tooling.sobject;

public class ApexLog extends SObject {
  private Integer logLength;
  private String status;
  private java.util.Calendar startTime;
  private String operation;
  private String application;
  private SObject logUser;

  public Integer getLogLength() {
    return logLength;
  }

  public void setLogLength(Integer logLength) {
    this.logLength = logLength;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public java.util.Calendar getStartTime() {
    return startTime;
  }

  public void setStartTime(java.util.Calendar startTime) {
    this.startTime = startTime;
  }

  public String getOperation() {
    return operation;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public String getApplication() {
    return application;
  }

  public void setApplication(String application) {
    this.application = application;
  }

  public SObject getLogUser() {
    return logUser;
  }

  public void setLogUser(SObject logUser) {
    this.logUser = logUser;
  }
}
