// Stand-in for IntelliJ Platform's ComponentContainer (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

public interface ComponentContainer extends Disposable {
}
