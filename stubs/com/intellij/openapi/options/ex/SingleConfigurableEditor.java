// Stand-in for IntelliJ Platform's SingleConfigurableEditor (not in the core jar): a dialog holding one settings page;
// OK applies it, and a page that refuses its values keeps the dialog open with the page's message.
package com.intellij.openapi.options.ex;

import org.jetbrains.annotations.Nullable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;

import javax.swing.JComponent;

public class SingleConfigurableEditor extends DialogWrapper {
    private final Configurable myConfigurable;
    private final String myDimensionKey;

    public SingleConfigurableEditor(Component parent, Configurable configurable, String dimensionServiceKey, boolean showApplyButton) {
        // Unlike the platform, the parent component is dropped, leaving the dialog ownerless, and
        // showApplyButton is ignored in both constructors.
        super(null, true);
        myConfigurable = configurable;
        myDimensionKey = dimensionServiceKey;
        setTitle(configurable.getDisplayName());
        init();
    }

    public SingleConfigurableEditor(@Nullable Project project, Configurable configurable, String dimensionServiceKey, boolean showApplyButton) {
        super(project, true);
        myConfigurable = configurable;
        myDimensionKey = dimensionServiceKey;
        setTitle(configurable.getDisplayName());
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JComponent component = myConfigurable.createComponent();
        myConfigurable.reset();
        return component;
    }

    @Override
    protected String getDimensionServiceKey() {
        return myDimensionKey;
    }

    @Override
    protected void doOKAction() {
        try {
            if (myConfigurable.isModified()) myConfigurable.apply();
        } catch (ConfigurationException e) {
            setErrorText(e.getMessage());
            return;
        }
        super.doOKAction();
    }

    public boolean showAndGet() {
        show();
        myConfigurable.disposeUIResources();
        return isOK();
    }

    public Configurable getConfigurable() {
        return myConfigurable;
    }
}
