// Stand-in for IntelliJ Platform's DaemonProgressIndicator (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;

public class DaemonProgressIndicator extends AbstractProgressIndicatorExBase {
}
