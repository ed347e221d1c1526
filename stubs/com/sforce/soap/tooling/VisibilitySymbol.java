// Stand-in for the Salesforce Tooling API's VisibilitySymbol (no Tooling API jar is served): the members this plug-in calls, bound to SOAP XML by ToolingXml.
package com.sforce.soap.tooling;

/**
 * This class adds no members here. The Tooling API's VisibilitySymbol also carries a visibility
 * value.
 */
public class VisibilitySymbol extends Symbol {
}
