package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One page of a Tooling REST query answer on coverage objects; subclasses add the records. Pages are
 * joined into the first one while the answer is not done.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseCoverageInfo<T extends BaseCoverageInfo<T>> {
  @JsonProperty("size")
  private int mySize;
  @JsonProperty("totalSize")
  private int myTotalSize;
  /**
   * Defaults to true, so an answer that lacks "done" counts as one complete page and no further
   * page is asked for.
   */
  @JsonProperty("done")
  private boolean myDone = true;
  @JsonProperty("nextRecordsUrl")
  private String myNextRecordsUrl;
  @JsonProperty("queryLocator")
  private String myQueryLocator;
  @JsonProperty("entityTypeName")
  private String myEntityTypeName;

  public boolean isDone() {
    return myDone;
  }

  @Nullable
  public String getNextRecordsUrl() {
    return myNextRecordsUrl;
  }

  /**
   * Takes over the paging state of the next page and adds its size.
   */
  public void join(@NotNull T info) {
    // Viewed as the base class, because T's inherited private fields cannot be reached through T
    // itself.
    BaseCoverageInfo<T> next = info;
    // Sizes add up across pages, while myTotalSize keeps the first page's value.
    mySize += next.mySize;
    myDone = next.myDone;
    myNextRecordsUrl = next.myNextRecordsUrl;
    myQueryLocator = next.myQueryLocator;
  }
}
