// Stand-in for the Salesforce Tooling API's ApexClassMember record (no Tooling API jar is served): a plain data class with the members this plug-in calls, bound to SOAP XML through SObject.
package com.sforce.soap.tooling.sobject;

public class ApexClassMember extends SObject {
  private String contentEntityId;
  private String body;
  private String metadataContainerId;
  private com.sforce.soap.tooling.SymbolTable symbolTable;

  public String getContentEntityId() {
    return contentEntityId;
  }

  public void setContentEntityId(String contentEntityId) {
    this.contentEntityId = contentEntityId;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getMetadataContainerId() {
    return metadataContainerId;
  }

  public void setMetadataContainerId(String metadataContainerId) {
    this.metadataContainerId = metadataContainerId;
  }

  public com.sforce.soap.tooling.SymbolTable getSymbolTable() {
    return symbolTable;
  }

  public void setSymbolTable(com.sforce.soap.tooling.SymbolTable symbolTable) {
    this.symbolTable = symbolTable;
  }
}
