// Stand-in for IntelliJ Platform's EditorHeaderComponent (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.impl;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class EditorHeaderComponent extends JPanel {
    public EditorHeaderComponent() {
        super(new BorderLayout());
    }
}
