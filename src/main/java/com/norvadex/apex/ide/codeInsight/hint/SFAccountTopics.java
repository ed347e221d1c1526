package com.norvadex.apex.ide.codeInsight.hint;

import com.intellij.util.messages.Topic;

/**
 * Message bus topics of the Salesforce account.
 */
public interface SFAccountTopics {
  /**
   * Subscribers implement SFAccountListener and get accountChanged for each message published on
   * this topic.
   */
  Topic<SFAccountListener> SF_ACCOUNT_CHANGES = Topic.create("Salesforce account changes", SFAccountListener.class);
}
