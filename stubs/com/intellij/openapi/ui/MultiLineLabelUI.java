// Stand-in for IntelliJ Platform's MultiLineLabelUI (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Draws one line as BasicLabelUI does; the platform class breaks text at newlines.
 */
public class MultiLineLabelUI extends BasicLabelUI {
}
