/*
 * Tags a checkbox tree node with its SFMetaComponentType and labels it with the type's name unless
 * another name is given. It also carries a major flag, which this class only stores and exposes.
 */
package com.norvadex.apex.ide.project.treeNodes;

import com.norvadex.salesforce.client.impl.SFMetaComponentType;

public class TypeCheckedTreeNode extends CheckedTreeNodeWChildren
{
  private final SFMetaComponentType myType;
  private boolean myMajor;

  public TypeCheckedTreeNode(SFMetaComponentType type)
  {
    this(type, type.getName());
  }

  public TypeCheckedTreeNode(SFMetaComponentType type, String name)
  {
    super(name);
    myType = type;
  }

  public SFMetaComponentType getType()
  {
    return myType;
  }

  public boolean isMajor()
  {
    return myMajor;
  }

  public void setMajor(boolean major)
  {
    myMajor = major;
  }
}
