// Stand-in for IntelliJ Platform's ProcessHandler (not in the core jar): the listeners hear the text and the end of the process; waitFor blocks
// until the process ends, since the host waits for the remote test run that way.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile boolean myTerminating;

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void startNotify() {
    for (ProcessListener listener : myListeners) listener.startNotified(new ProcessEvent(this, null));
  }

  public void notifyTextAvailable(String text, Key outputType) {
    for (ProcessListener listener : myListeners) listener.onTextAvailable(new ProcessEvent(this, text), outputType);
  }

  public void destroyProcess() {
    synchronized (this) {
      if (myTerminating) return;
      myTerminating = true;
    }
    for (ProcessListener listener : myListeners) listener.processWillTerminate(new ProcessEvent(this, null), true);
    destroyProcessImpl();
    // Termination is announced right after destroyProcessImpl here; the platform waits for the
    // handler to report the exit.
    for (ProcessListener listener : myListeners) listener.processTerminated(new ProcessEvent(this, null));
    myTerminated.countDown();
  }

  protected abstract void destroyProcessImpl();

  public boolean isProcessTerminated() {
    return myTerminated.getCount() == 0;
  }

  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return myTerminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      return false;
    }
  }
}
