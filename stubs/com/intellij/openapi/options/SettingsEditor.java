// Stand-in for IntelliJ Platform's SettingsEditor (not in the core jar): only the members this plug-in calls and overrides.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> implements Disposable {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(Settings s);

  protected abstract void applyEditorTo(Settings s) throws ConfigurationException;

  protected abstract JComponent createEditor();

  public JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public void resetFrom(Settings s) {
    getComponent();
    resetEditorFrom(s);
  }

  public void applyTo(Settings s) throws ConfigurationException {
    applyEditorTo(s);
  }

  protected void disposeEditor() {
  }

  @Override
  public void dispose() {
    disposeEditor();
  }
}
