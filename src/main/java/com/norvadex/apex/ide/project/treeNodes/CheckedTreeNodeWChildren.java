/*
 * A checkbox tree node that holds named checkbox children and can hide the unchecked ones.
 * myInitialChildren keeps the full child set, so the children can be rebuilt from it after
 * filtering. showSelectedOnlyChildren swaps the live children, reloads this node in the tree model
 * and expands it, recursing into nested nodes of the same kind. Chosen names come from the checked
 * flags of the live children.
 */
package com.norvadex.apex.ide.project.treeNodes;

import com.intellij.ui.CheckboxTree;
import com.intellij.ui.CheckedTreeNode;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.tree.TreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CheckedTreeNodeWChildren extends NamedCheckedTreeNode
{
  /**
   * This is the master copy of the children; while selected-only mode is on, the live child list
   * may be a subset of it.
   */
  protected Set<NamedCheckedTreeNode> myInitialChildren = new HashSet<>();

  public CheckedTreeNodeWChildren(String name)
  {
    this(name, Collections.emptyList());
  }

  public CheckedTreeNodeWChildren(String name, Collection<String> children)
  {
    super(name);
    setupChildren(children);
  }

  public <T extends CheckedTreeNode> List<T> getChildren(Class<T> childNodeClass)
  {
    List<T> result = new ArrayList<>();
    for (int i = 0; i < getChildCount(); i++)
    {
      TreeNode childNode = getChildAt(i);
      if (childNodeClass.isInstance(childNode))
      {
        result.add(childNodeClass.cast(childNode));
      }
    }
    return result;
  }

  public void showSelectedOnlyChildren(CheckboxTree tree, boolean value)
  {
    showSelectedOnly(value);
    reload(tree);
    expand(tree);
  }

  private void showSelectedOnly(boolean value)
  {
    // With value true, only children whose isSelected holds are kept, so a nested node with some
    // chosen grandchildren stays visible. With false, the full master set is restored.
    Set<NamedCheckedTreeNode> children = value ? new HashSet<>(ContainerUtil.filter(myInitialChildren, NamedCheckedTreeNode::isSelected)) : myInitialChildren;
    removeChildren(NamedCheckedTreeNode.class);
    addChildren(children);
    // Recursion runs only over the children re-added above, so hidden nested nodes are not
    // refiltered until they are shown again.
    getChildren(CheckedTreeNodeWChildren.class).forEach(node -> node.showSelectedOnly(value));
  }

  private <T extends CheckedTreeNode> void removeChildren(Class<T> childNodeClass)
  {
    getChildren(childNodeClass).forEach(this::remove);
  }

  public boolean isAllSelected()
  {
    // For example, three children with two checked gives 3 != 2, so the result is false even when
    // this node is checked. The count includes every child, including non-named ones.
    return isChecked() && getChildCount() == getChosenNames().size();
  }

  public boolean isSelected()
  {
    return isChecked() || !ContainerUtil.notNullize(getChosenNames()).isEmpty();
  }

  public boolean isExpanded(CheckboxTree tree)
  {
    return tree.isExpanded(new TreePath(getPath()));
  }

  public Set<String> getChosenNames()
  {
    Set<String> names = new HashSet<>();
    for (NamedCheckedTreeNode nameTreeNode : getChildren(NamedCheckedTreeNode.class))
    {
      if (nameTreeNode.isChecked())
      {
        names.add(nameTreeNode.getName());
      }
    }
    return names;
  }

  protected TreePath getPathFromRoot()
  {
    return TreeUtil.getPathFromRoot(this);
  }

  protected void reload(CheckboxTree tree)
  {
    ((DefaultTreeModel)tree.getModel()).reload(this);
  }

  public void expand(CheckboxTree tree)
  {
    tree.expandPath(getPathFromRoot());
  }

  public void collapse(CheckboxTree tree)
  {
    tree.collapsePath(getPathFromRoot());
  }

  public void addChildren(Set<NamedCheckedTreeNode> nodes)
  {
    // Children are appended in String order of their names, whatever order the set iterates in.
    nodes.stream().sorted(Comparator.comparing(NamedCheckedTreeNode::getName)).forEach(this::add);
  }

  public void setupChildren(Collection<String> names)
  {
    Set<NamedCheckedTreeNode> nodes = ContainerUtil.map2Set(names, NamedCheckedTreeNode::new);
    addChildren(nodes);
    setupInitialChildren(nodes);
  }

  public void setSelectedChildren(Set<String> selectedChildren)
  {
    // A non-empty set checks exactly the children whose names it contains and unchecks the rest. A
    // null or empty set instead copies this node's own checked state onto every named child.
    if (!ContainerUtil.notNullize(selectedChildren).isEmpty())
    {
      for (NamedCheckedTreeNode nameTreeNode : getChildren(NamedCheckedTreeNode.class))
      {
        nameTreeNode.setChecked(selectedChildren.contains(nameTreeNode.getName()));
      }
    }
    else
    {
      boolean allChecked = isChecked();
      for (NamedCheckedTreeNode nameTreeNode : getChildren(NamedCheckedTreeNode.class))
      {
        nameTreeNode.setChecked(allChecked);
      }
    }
  }

  private void setupInitialChildren(Set<NamedCheckedTreeNode> nodes)
  {
    myInitialChildren.addAll(new LinkedHashSet<>(nodes));
  }

  public void setupChildrenWithOrder(Set<NamedCheckedTreeNode> nodes)
  {
    // Unlike addChildren, this keeps the caller's iteration order instead of sorting.
    nodes.forEach(this::add);
    setupInitialChildren(nodes);
  }
}
