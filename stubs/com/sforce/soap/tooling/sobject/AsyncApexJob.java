// Stand-in for the Salesforce Tooling API's AsyncApexJob record (no Tooling API jar is served): a plain data class with the members this plug-in calls, bound to SOAP XML through SObject.
package com.sforce.soap.tooling.sobject;

/**
 * Declares no fields, unlike the Tooling API's AsyncApexJob, which carries job status and counts.
 */
public class AsyncApexJob extends SObject {
}
