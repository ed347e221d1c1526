// Stand-in for the Salesforce Tooling API's Constructor (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

public class Constructor extends VisibilitySymbol {
  private Parameter[] parameters = new Parameter[0];

  public Parameter[] getParameters() {
    return parameters;
  }

  public void setParameters(Parameter[] parameters) {
    this.parameters = parameters;
  }
}
