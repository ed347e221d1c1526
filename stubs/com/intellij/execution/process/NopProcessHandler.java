// Stand-in for IntelliJ Platform's NopProcessHandler (not in the core jar): a handler with no process behind it.
package com.intellij.execution.process;

public class NopProcessHandler extends ProcessHandler {
  @Override
  protected void destroyProcessImpl() {
  }
}
