// Stand-in for IntelliJ Platform's OnePixelSplitter (not in the core jar): only the members this plug-in calls; a panel holding the two components.
package com.intellij.ui;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class OnePixelSplitter extends JPanel {
    private final JPanel myDivider = new JPanel();
    private final boolean myVertical;
    private JComponent myFirstComponent;
    private JComponent mySecondComponent;

    /**
     * The proportion is ignored: the grid layout splits the space evenly and has no draggable
     * divider, unlike IntelliJ's splitter.
     */
    public OnePixelSplitter(boolean vertical, float proportion) {
        super(new GridLayout(vertical ? 2 : 1, vertical ? 1 : 2));
        myVertical = vertical;
    }

    public void setFirstComponent(JComponent component) {
        if (myFirstComponent != null) remove(myFirstComponent);
        myFirstComponent = component;
        if (component != null) add(component, 0);
    }

    public void setSecondComponent(JComponent component) {
        if (mySecondComponent != null) remove(mySecondComponent);
        mySecondComponent = component;
        if (component != null) add(component);
    }

    public void setHonorComponentsMinimumSize(boolean honor) {
    }

    public void setAndLoadSplitterProportionKey(String key) {
    }

    public JPanel getDivider() {
        return myDivider;
    }
}
