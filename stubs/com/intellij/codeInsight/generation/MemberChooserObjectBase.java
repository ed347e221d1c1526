// Stand-in for IntelliJ Platform's MemberChooserObjectBase (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.ui.SimpleColoredComponent;

import javax.swing.Icon;
import javax.swing.JTree;

public class MemberChooserObjectBase implements MemberChooserObject {
  private final String myText;
  private final Icon myIcon;

  public MemberChooserObjectBase(String text, Icon icon) {
    myText = text;
    myIcon = icon;
  }

  /**
   * Empty here; the platform draws the text and icon.
   */
  @Override
  public void renderTreeNode(SimpleColoredComponent component, JTree tree) {
  }

  @Override
  public String getText() {
    return myText;
  }
}
