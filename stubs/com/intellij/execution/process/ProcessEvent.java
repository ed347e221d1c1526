// Stand-in for IntelliJ Platform's ProcessEvent (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.process;

import java.util.EventObject;

public class ProcessEvent extends EventObject {
  private final String myText;

  public ProcessEvent(ProcessHandler source, String text) {
    super(source);
    myText = text;
  }

  public ProcessHandler getProcessHandler() {
    return (ProcessHandler)getSource();
  }

  public String getText() {
    return myText;
  }
}
