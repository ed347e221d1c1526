// Stand-in for IntelliJ Platform's JBLoadingPanel (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** A panel that holds its children in a content panel, with a loading text shown while loading. */
public class JBLoadingPanel extends JPanel {
    private final JPanel myPanel;
    private String myLoadingText;
    private boolean myLoading;

    public JBLoadingPanel(LayoutManager manager, @NotNull Disposable parent) {
        super(new BorderLayout());
        myPanel = new JPanel(manager);
        super.addImpl(myPanel, BorderLayout.CENTER, -1);
    }

    @NotNull
    public JPanel getContentPanel() {
        return myPanel;
    }

    public void setLoadingText(String text) {
        myLoadingText = text;
    }

    /**
     * Only sets a flag here; the platform's panel also shows the loading text.
     */
    public void startLoading() {
        myLoading = true;
    }

    public void stopLoading() {
        myLoading = false;
    }

    public boolean isLoading() {
        return myLoading;
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        myPanel.add(comp, constraints, index);
    }

    @Override
    public void remove(Component comp) {
        myPanel.remove(comp);
    }
}
