// Stand-in for IntelliJ Platform's ProcessListener (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.EventListener;

public interface ProcessListener extends EventListener {
  void startNotified(ProcessEvent event);

  void processTerminated(ProcessEvent event);

  void processWillTerminate(ProcessEvent event, boolean willBeDestroyed);

  void onTextAvailable(ProcessEvent event, Key outputType);
}
