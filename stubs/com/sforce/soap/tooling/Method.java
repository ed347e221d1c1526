// Stand-in for the Salesforce Tooling API's Method (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

public class Method extends Constructor {
  private String returnType;

  public String getReturnType() {
    return returnType;
  }

  public void setReturnType(String returnType) {
    this.returnType = returnType;
  }
}
