// Stand-in for the Salesforce Tooling API's ApexClass record (no Tooling API jar is served): a plain data class with the members this plug-in calls.
package com.sforce.soap.tooling.sobject;

/**
 * Holds the ApexClass fields used here as plain getter and setter pairs, which ToolingXml writes
 * as capitalised record fields.
 */
public class ApexClass extends SObject {
  private String name;
  private String namespacePrefix;
  private String body;
  private Boolean isValid;
  private java.util.Calendar lastModifiedDate;
  private com.sforce.soap.tooling.SymbolTable symbolTable;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNamespacePrefix() {
    return namespacePrefix;
  }

  public void setNamespacePrefix(String namespacePrefix) {
    this.namespacePrefix = namespacePrefix;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public Boolean getIsValid() {
    return isValid;
  }

  public void setIsValid(Boolean isValid) {
    this.isValid = isValid;
  }

  public java.util.Calendar getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate(java.util.Calendar lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }

  public com.sforce.soap.tooling.SymbolTable getSymbolTable() {
    return symbolTable;
  }

  public void setSymbolTable(com.sforce.soap.tooling.SymbolTable symbolTable) {
    this.symbolTable = symbolTable;
  }
}
