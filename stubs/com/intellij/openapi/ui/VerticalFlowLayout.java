// Stand-in for IntelliJ Platform's VerticalFlowLayout (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui;

import java.awt.FlowLayout;

/**
 * Lays components out in rows like FlowLayout, not in a column as the platform class does.
 */
public class VerticalFlowLayout extends FlowLayout {
}
