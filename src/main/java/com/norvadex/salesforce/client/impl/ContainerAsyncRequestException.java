package com.norvadex.salesforce.client.impl;

/**
 * A ContainerAsyncRequest that ended Invalidated, Aborted or in Error, or that could not be created.
 */
public class ContainerAsyncRequestException extends Exception {
  /**
   * Without a message, getMessage() returns null.
   */
  public ContainerAsyncRequestException() {
  }

  public ContainerAsyncRequestException(String message) {
    super(message);
  }
}
