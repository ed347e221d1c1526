// Stand-in for the Salesforce Tooling API's ApexTestSuite record (no Tooling API jar is served): a plain data class with the members this plug-in calls.
package com.sforce.soap.tooling.sobject;

/**
 * This class declares no fields here. The Tooling API's ApexTestSuite also has TestSuiteName.
 */
public class ApexTestSuite extends SObject {
}
