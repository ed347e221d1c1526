// Stand-in for IntelliJ Platform's DelegatingItemPresentation (not in the core jar): only the members this plug-in calls.
package com.intellij.navigation;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/** A presentation that answers as the one it wraps, but for what it was given to change. */
public class DelegatingItemPresentation implements ItemPresentation {
  private final ItemPresentation myBase;
  private String myLocationString;

  public DelegatingItemPresentation(@NotNull ItemPresentation base) {
    myBase = base;
  }

  @NotNull
  public DelegatingItemPresentation withLocationString(String locationString) {
    myLocationString = locationString;
    return this;
  }

  public String getLocationString() {
    return myLocationString;
  }

  @NotNull
  public ItemPresentation getBase() {
    return myBase;
  }

  @Override
  public Icon getIcon(boolean unused) {
    return myBase.getIcon(unused);
  }
}
