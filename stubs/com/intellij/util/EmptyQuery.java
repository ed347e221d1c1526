// Stand-in for IntelliJ Platform's EmptyQuery (not in the core jar): only the members this plug-in calls.
package com.intellij.util;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/** A query that finds nothing. */
public class EmptyQuery<R> extends AbstractQuery<R> {
  private static final EmptyQuery<?> EMPTY_QUERY_INSTANCE = new EmptyQuery<>();

  @Override
  protected boolean processResults(@NotNull Processor<? super R> consumer) {
    return true;
  }

  @NotNull
  @Override
  public Collection<R> findAll() {
    return Collections.emptyList();
  }

  @SuppressWarnings("unchecked")
  public static <T> Query<T> getEmptyQuery() {
    return (Query<T>) EMPTY_QUERY_INSTANCE;
  }
}
