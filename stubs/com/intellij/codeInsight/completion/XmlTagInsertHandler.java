// Stand-in for IntelliJ Platform's XmlTagInsertHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

/** Completes the tag after its name was inserted; the host inserts the name only, so there is nothing to add. */
public class XmlTagInsertHandler implements InsertHandler<LookupElement> {
  /**
   * The platform's handler adds the closing part of the tag here.
   */
  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
  }
}
