// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.completion;

/** How high a JavaScript completion variant ranks; a higher value sorts first. */
public enum JSLookupPriority {
  NO_RELEVANT_SMARTNESS_PRIORITY(0),
  MATCHED_PARAMETER_NAME(10);

  private final int myPriorityValue;

  JSLookupPriority(int priorityValue) {
    myPriorityValue = priorityValue;
  }

  public int getPriorityValue() {
    return myPriorityValue;
  }
}
