/*
 * Table column that shows a text value for each tree node, taken from the supplied mapper, and
 * sorts by the number in front of a percent sign.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.Function;
import com.intellij.util.ui.ColumnInfo;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PercentageCoverageColumnInfo extends ColumnInfo<AbstractTreeNode, String> {

  private static final char PERCENT_CHAR = '%';
  private final Comparator<AbstractTreeNode> myComparator;
  private final Function<AbstractTreeNode, String> myColumnMapper;

  PercentageCoverageColumnInfo(@NotNull String name, @NotNull Function<AbstractTreeNode, String> columnMapper) {
    super(name);
    myColumnMapper = columnMapper;
    myComparator = createPercentageComparator();
  }

  @Nullable
  @Override
  public String valueOf(AbstractTreeNode item) {
    return myColumnMapper.fun(item);
  }

  @Override
  public Comparator<AbstractTreeNode> getComparator() {
    return myComparator;
  }

  /**
   * Values with a percent sign compare by the integer before it, so "75%" sorts before "100%"
   * although text order would put "100%" first. The text before the sign must parse as an integer,
   * or Integer.parseInt throws. A value with a sign sorts after one without, two values without
   * compare as text, and nulls go to Comparing.compare.
   */
  @NotNull
  private Comparator<AbstractTreeNode> createPercentageComparator() {
    return (o1, o2) -> {
      String val1 = valueOf(o1);
      String val2 = valueOf(o2);
      if (val1 == null || val2 == null) {
        return Comparing.compare(val1, val2);
      }

      int percentageIndex1 = val1.indexOf(PERCENT_CHAR);
      int percentageIndex2 = val2.indexOf(PERCENT_CHAR);
      if (percentageIndex1 > -1 && percentageIndex2 > -1) {
        String percentage1 = val1.substring(0, percentageIndex1);
        String percentage2 = val2.substring(0, percentageIndex2);
        return Comparing.compare(Integer.parseInt(percentage1), Integer.parseInt(percentage2));
      }
      if (percentageIndex1 > -1) {
        return 1;
      }
      if (percentageIndex2 > -1) {
        return -1;
      }
      return Comparing.compare(val1, val2);
    };
  }
}
