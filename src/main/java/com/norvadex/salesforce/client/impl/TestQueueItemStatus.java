package com.norvadex.salesforce.client.impl;

import org.jetbrains.annotations.NotNull;

/**
 * The ApexTestQueueItem statuses the test runner reads and writes, with the text the Tooling API uses for each.
 */
public enum TestQueueItemStatus {
  COMPLETED("Completed"),
  ABORTED("Aborted");

  private final String myText;

  TestQueueItemStatus(@NotNull String text) {
    myText = text;
  }

  /**
   * The Tooling API spelling, which differs in case from name(); use this, not name(), when
   * talking to the API.
   */
  @NotNull
  public String getText() {
    return myText;
  }
}
