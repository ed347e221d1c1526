// Stand-in for IntelliJ Platform's IdeActions (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String ACTION_CODE_COMPLETION = "CodeCompletion";
}
