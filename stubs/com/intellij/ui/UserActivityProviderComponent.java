// Stand-in for IntelliJ Platform's UserActivityProviderComponent (not in the core jar): only the members this plug-in
// implements.
package com.intellij.ui;

import javax.swing.event.ChangeListener;

public interface UserActivityProviderComponent {
  void addChangeListener(ChangeListener changeListener);

  void removeChangeListener(ChangeListener changeListener);
}
