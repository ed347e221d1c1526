/*
 * Toolbar action that sets the check state of a given root node in a CheckboxTree to a value fixed
 * at construction.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.CheckboxTree;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.treeNodes.CheckedTreeNodeWChildren;

public class SelectUnselectAllAction extends AnAction {
  private final CheckboxTree myTree;
  private final CheckedTreeNodeWChildren myRoot;
  private final boolean myState;

  public SelectUnselectAllAction(final CheckboxTree tree, final CheckedTreeNodeWChildren root, final boolean state) {
    // The state flag picks both the label and the icon, so one class serves as select-all when
    // true and unselect-all when false.
    super(state ? ApexBundle.getText("SelectUnselectAllAction.select") : ApexBundle.getText("SelectUnselectAllAction.unselect"), null, state ? AllIcons.Actions.Selectall : AllIcons.Actions.Unselectall);
    myTree = tree;
    myRoot = root;
    myState = state;
  }

  public void actionPerformed(AnActionEvent e) {
    // The event is not read; every invocation uses the same tree, root and state.
    myTree.setNodeState(myRoot, myState);
  }

  protected boolean getState() {
    return myState;
  }
}
