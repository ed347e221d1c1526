// Stand-in for IntelliJ Platform's JBScrollPane (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.components;

import javax.swing.JScrollPane;

public class JBScrollPane extends JScrollPane {
}
