// Stand-in for the Salesforce Tooling API's DebugLevel record (no Tooling API jar is served): a plain data class with the members this plug-in calls, bound to SOAP XML through SObject.
package com.sforce.soap.tooling.sobject;

/**
 * Holds a debug level's name, label and per-category log levels as plain strings, each a getter
 * and setter pair that ToolingXml reads and writes as a record field.
 */
public class DebugLevel extends SObject {
  private String developerName;
  private String masterLabel;
  private String database;
  private String workflow;
  private String validation;
  private String callout;
  private String apexCode;
  private String apexProfiling;
  private String visualforce;
  private String system;

  public String getDeveloperName() {
    return developerName;
  }

  public void setDeveloperName(String developerName) {
    this.developerName = developerName;
  }

  public String getMasterLabel() {
    return masterLabel;
  }

  public void setMasterLabel(String masterLabel) {
    this.masterLabel = masterLabel;
  }

  public String getDatabase() {
    return database;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  public String getWorkflow() {
    return workflow;
  }

  public void setWorkflow(String workflow) {
    this.workflow = workflow;
  }

  public String getValidation() {
    return validation;
  }

  public void setValidation(String validation) {
    this.validation = validation;
  }

  public String getCallout() {
    return callout;
  }

  public void setCallout(String callout) {
    this.callout = callout;
  }

  public String getApexCode() {
    return apexCode;
  }

  public void setApexCode(String apexCode) {
    this.apexCode = apexCode;
  }

  public String getApexProfiling() {
    return apexProfiling;
  }

  public void setApexProfiling(String apexProfiling) {
    this.apexProfiling = apexProfiling;
  }

  public String getVisualforce() {
    return visualforce;
  }

  public void setVisualforce(String visualforce) {
    this.visualforce = visualforce;
  }

  public String getSystem() {
    return system;
  }

  public void setSystem(String system) {
    this.system = system;
  }
}
