/*
 * Builds the coverage tool window's tree for an Apex suite bundle. createRootNode wraps a
 * LightCoverableElementsHolder, and getChildrenNodes turns each of the holder's coverable type
 * declarations into a list node. The three columns are filled per node. All summary and percentage
 * text comes from the project's ApexCoverageAnnotator. A node whose value is not an Apex type
 * declaration gets no summary or percentage, and a node whose value is not the holder gets no
 * children.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.view.CoverageListNode;
import com.intellij.coverage.view.CoverageListRootNode;
import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.ColumnInfo;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The coverage view of an Apex suite: a flat list of the project's coverable classes and triggers under
 * one root, with the covered percentage and the covered/total lines of each.
 */
public class ApexCoverageViewExtension extends CoverageViewExtension {
  /**
   * These indexes must match the positions in the array built by createColumnInfos: 0 is the
   * element name, 1 the percentage and 2 the lines.
   */
  private static final int PERCENTAGE_COLUMN = 1;
  private static final int LINES_COLUMN = 2;

  public ApexCoverageViewExtension(Project project, CoverageSuitesBundle suitesBundle, CoverageViewManager.StateBean stateBean) {
    super(project, suitesBundle, stateBean);
  }

  @NotNull
  private ApexCoverageAnnotator getAnnotator() {
    return ApexCoverageAnnotator.getInstance(myProject);
  }

  @Nullable
  @Override
  public String getSummaryForNode(@NotNull AbstractTreeNode node) {
    ApexPsiTypeDeclaration type = ObjectUtils.tryCast(node.getValue(), ApexPsiTypeDeclaration.class);
    if (type == null) {
      return null;
    }
    // The annotator is called with true here and with false for the percentage column. Its text is
    // followed by the type's name, so a summary for a class Foo ends in " in 'Foo'".
    return getAnnotator().getApexClassOrTriggerCoverageInformationString(type, true) + " in '" + type.getName() + "'";
  }

  @Nullable
  @Override
  public String getSummaryForRootNode(@NotNull AbstractTreeNode childNode) {
    // Returning null gives the root no summary of its own.
    return null;
  }

  @Nullable
  @Override
  public String getPercentage(int columnIdx, @NotNull AbstractTreeNode node) {
    ApexPsiTypeDeclaration type = ObjectUtils.tryCast(node.getValue(), ApexPsiTypeDeclaration.class);
    if (type == null) {
      return null;
    }
    if (columnIdx == PERCENTAGE_COLUMN) {
      return getAnnotator().getApexClassOrTriggerCoverageInformationString(type, false);
    }
    // Any other index, including the name column 0, yields null.
    return columnIdx == LINES_COLUMN ? getAnnotator().getLinesInfo(node) : null;
  }

  @NotNull
  @Override
  public List<AbstractTreeNode> getChildrenNodes(@NotNull AbstractTreeNode node) {
    LightCoverableElementsHolder holder = ObjectUtils.tryCast(node.getValue(), LightCoverableElementsHolder.class);
    if (holder == null) {
      return Collections.emptyList();
    }
    List<AbstractTreeNode> children = new ArrayList<>();
    for (ApexPsiTypeDeclaration type : holder.getCoverableElements()) {
      // A child's value is a type declaration rather than the holder, so getChildrenNodes returns
      // an empty list for it and the tree stays one level deep.
      children.add(new CoverageListNode(myProject, type, mySuitesBundle, myStateBean));
    }
    return children;
  }

  @NotNull
  @Override
  public ColumnInfo[] createColumnInfos() {
    return new ColumnInfo[]{
      new PercentageCoverageColumnInfo("Element", AbstractTreeNode::toString),
      new PercentageCoverageColumnInfo("Line, %", node -> getPercentage(PERCENTAGE_COLUMN, node)),
      new PercentageCoverageColumnInfo("Lines", node -> getPercentage(LINES_COLUMN, node))
    };
  }

  @NotNull
  @Override
  public AbstractTreeNode createRootNode() {
    return new CoverageListRootNode(myProject, new LightCoverableElementsHolder(myProject), mySuitesBundle, myStateBean);
  }
}
