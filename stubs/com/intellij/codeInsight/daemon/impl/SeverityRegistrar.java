// Stand-in for IntelliJ Platform's SeverityRegistrar (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

public class SeverityRegistrar {
}
