// Stand-in for the Salesforce Tooling API's ContainerAsyncRequest record (no Tooling API jar is served): a plain data class with the members this plug-in calls, bound to SOAP XML through SObject.
package com.sforce.soap.tooling.sobject;

public class ContainerAsyncRequest extends SObject {
  private Boolean isCheckOnly;
  private String metadataContainerId;
  private String state;
  private String errorMsg;

  public Boolean getIsCheckOnly() {
    return isCheckOnly;
  }

  public void setIsCheckOnly(Boolean isCheckOnly) {
    this.isCheckOnly = isCheckOnly;
  }

  public String getMetadataContainerId() {
    return metadataContainerId;
  }

  public void setMetadataContainerId(String metadataContainerId) {
    this.metadataContainerId = metadataContainerId;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }
}
