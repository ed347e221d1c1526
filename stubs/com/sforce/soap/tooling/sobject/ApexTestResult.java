// Stand-in for the Salesforce Tooling API's ApexTestResult record (no Tooling API jar is served): a plain data class with the members this plug-in calls, bound to SOAP XML through SObject.
package com.sforce.soap.tooling.sobject;

public class ApexTestResult extends SObject {
  private String methodName;
  private String outcome;
  private String message;
  private String stackTrace;
  private java.util.Calendar systemModstamp;
  private java.util.Calendar testTimestamp;

  public String getMethodName() {
    return methodName;
  }

  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  public String getOutcome() {
    return outcome;
  }

  public void setOutcome(String outcome) {
    this.outcome = outcome;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getStackTrace() {
    return stackTrace;
  }

  public void setStackTrace(String stackTrace) {
    this.stackTrace = stackTrace;
  }

  public java.util.Calendar getSystemModstamp() {
    return systemModstamp;
  }

  public void setSystemModstamp(java.util.Calendar systemModstamp) {
    this.systemModstamp = systemModstamp;
  }

  public java.util.Calendar getTestTimestamp() {
    return testTimestamp;
  }

  public void setTestTimestamp(java.util.Calendar testTimestamp) {
    this.testTimestamp = testTimestamp;
  }
}
