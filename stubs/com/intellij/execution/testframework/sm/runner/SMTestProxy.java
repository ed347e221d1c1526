// Stand-in for IntelliJ Platform's SMTestProxy (not in the core jar): a node of the results tree, a suite or a test, with its state.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.testframework.AbstractTestProxy;

import java.util.ArrayList;
import java.util.List;

public class SMTestProxy extends AbstractTestProxy {
  /**
   * Only four states exist in this stub; IntelliJ also tracks ignored, terminated and error
   * states.
   */
  public enum State { NOT_RUN, RUNNING, PASSED, FAILED }

  private final String myName;
  private final boolean myIsSuite;
  private final List<SMTestProxy> myChildren = new ArrayList<>();
  private SMTestProxy myParent;
  private State myState = State.NOT_RUN;
  private String myErrorMessage;
  private String myStacktrace;
  private Long myDuration;

  public SMTestProxy(String name, boolean isSuite) {
    myName = name;
    myIsSuite = isSuite;
  }

  public void addChild(SMTestProxy child) {
    myChildren.add(child);
    child.myParent = this;
  }

  @Override
  public String getName() {
    return myName;
  }

  public boolean isSuite() {
    return myIsSuite;
  }

  @Override
  public boolean isLeaf() {
    return myChildren.isEmpty();
  }

  public SMTestProxy getParent() {
    return myParent;
  }

  public List<SMTestProxy> getChildren() {
    return myChildren;
  }

  @Override
  public List<SMTestProxy> getAllTests() {
    List<SMTestProxy> result = new ArrayList<>();
    result.add(this);
    for (SMTestProxy child : myChildren) result.addAll(child.getAllTests());
    return result;
  }

  public State getState() {
    if (myIsSuite && !myChildren.isEmpty()) {
      boolean anyRun = false;
      for (SMTestProxy child : myChildren) {
        if (child.getState() == State.FAILED) return State.FAILED;
        if (child.getState() == State.RUNNING) return State.RUNNING;
        anyRun |= child.getState() == State.PASSED;
      }
      return anyRun ? State.PASSED : myState;
    }
    return myState;
  }

  @Override
  public boolean isPassed() {
    return getState() == State.PASSED;
  }

  @Override
  public boolean isDefect() {
    return getState() == State.FAILED;
  }

  public void setStarted() {
    myState = State.RUNNING;
  }

  public void setFinished() {
    if (myState != State.FAILED) myState = State.PASSED;
  }

  public void setTestFailed(String message, String stacktrace) {
    myState = State.FAILED;
    myErrorMessage = message;
    myStacktrace = stacktrace;
  }

  public void setDuration(Long duration) {
    myDuration = duration;
  }

  public Long getDuration() {
    return myDuration;
  }

  public String getErrorMessage() {
    return myErrorMessage;
  }

  public String getStacktrace() {
    return myStacktrace;
  }

  @Override
  public String toString() {
    return myName;
  }
}
