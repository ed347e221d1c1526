// Stand-in for IntelliJ Platform's LookupElementPresentation (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.lookup;

import java.awt.Color;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class LookupElementPresentation {
  private String myItemText;
  private String myTailText;
  private boolean myTailGrayed;
  private String myTypeText;
  private boolean myTypeGrayed;
  private boolean myItemTextBold;
  private Icon myIcon;
  private Color myItemTextForeground;

  public void setItemText(@Nullable String text) {
    myItemText = text;
  }

  @Nullable
  public String getItemText() {
    return myItemText;
  }

  public void setTailText(@Nullable String text) {
    setTailText(text, false);
  }

  public void setTailText(@Nullable String text, boolean grayed) {
    myTailText = text;
    myTailGrayed = grayed;
  }

  @Nullable
  public String getTailText() {
    return myTailText;
  }

  public void setTypeText(@Nullable String text) {
    myTypeText = text;
  }

  @Nullable
  public String getTypeText() {
    return myTypeText;
  }

  public void setTypeGrayed(boolean grayed) {
    myTypeGrayed = grayed;
  }

  public void setItemTextBold(boolean bold) {
    myItemTextBold = bold;
  }

  public boolean isItemTextBold() {
    return myItemTextBold;
  }

  public void setIcon(@Nullable Icon icon) {
    myIcon = icon;
  }

  @Nullable
  public Icon getIcon() {
    return myIcon;
  }

  public void setItemTextForeground(Color color) {
    myItemTextForeground = color;
  }
}
