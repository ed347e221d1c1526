/*
 * Table column that shows one string per row by applying the mapping function given at
 * construction to each item; the column name goes to ColumnInfo unchanged.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.util.Function;
import com.intellij.util.ui.ColumnInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StringBasedColumnInfo<Item> extends ColumnInfo<Item, String> {
  private final Function<Item, String> myColumnMapper;

  public StringBasedColumnInfo(@NotNull String columnName, Function<Item, String> columnMapper) {
    super(columnName);
    myColumnMapper = columnMapper;
  }

  @Nullable
  @Override
  public String valueOf(Item item) {
    return myColumnMapper.fun(item);
  }
}
