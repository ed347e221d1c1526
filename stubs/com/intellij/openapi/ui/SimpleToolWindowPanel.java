// Stand-in for IntelliJ Platform's SimpleToolWindowPanel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleToolWindowPanel extends JPanel {
    private final boolean myVertical;

    public SimpleToolWindowPanel(boolean vertical) {
        super(new BorderLayout());
        myVertical = vertical;
    }

    /**
     * borderless is ignored here, unlike in the platform's panel.
     */
    public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
        this(vertical);
    }

    public void setContent(@NotNull JComponent content) {
        add(content, BorderLayout.CENTER);
    }

    public void setToolbar(@Nullable JComponent toolbar) {
        if (toolbar != null) add(toolbar, myVertical ? BorderLayout.NORTH : BorderLayout.WEST);
    }

    @NotNull
    public JComponent getComponent() {
        return this;
    }
}
