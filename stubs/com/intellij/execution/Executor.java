// Stand-in for IntelliJ Platform's Executor (not in the core jar): only the members this plug-in calls.
package com.intellij.execution;

public class Executor {
  private final String myId;

  public Executor(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
