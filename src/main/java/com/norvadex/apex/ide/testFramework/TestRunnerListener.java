/*
 * Declares the callbacks of an Apex test run, one per event, with class and method names passed as
 * plain strings. The nested Adapter implements every callback as a no-op, so a listener can extend
 * it and override only the events it needs.
 */
package com.norvadex.apex.ide.testFramework;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

/**
 * Events of an Apex test run: first the tree of the classes and methods to run is built, then each
 * class and method is reported as its results arrive, and finally the run ends.
 */
public interface TestRunnerListener extends EventListener {

  void testingStarted();

  void buildingTestClassTreeStarted(@NotNull String testClassName);

  /**
   * Both the class name and the method name are passed, so a listener does not have to remember
   * which class tree is open.
   */
  void buildingTestMethodTreeNode(@NotNull String testClassName, @NotNull String testMethodName);

  void buildingTestClassTreeEnded(@NotNull String testClassName);

  void buildingTestsTreeEnded();

  /**
   * The method name is used as it stands by every implementation here.
   */
  void tesClassStarted(@NotNull String testClassName);

  void testClassFinished(@NotNull String testClassName);

  void testMethodStarted(@NotNull String testClassName, @NotNull String testMethodName);

  void testMethodFailed(@NotNull String testClassName, @NotNull String testMethodName, String errorMessage, String details);

  /**
   * The duration is a plain long; this interface sets no unit for it.
   */
  void testMethodFinished(@NotNull String testClassName, @NotNull String testMethodName, long duration);

  /**
   * The status tells a listener whether the run completed or was stopped early.
   */
  void testingCanceled(@NotNull TestingCanceledStatus status);

  /**
   * Every method is empty, so an unoverridden event is simply ignored.
   */
  class Adapter implements TestRunnerListener {
    @Override
    public void testingStarted() {
    }

    @Override
    public void buildingTestClassTreeStarted(@NotNull String testClassName) {
    }

    @Override
    public void buildingTestMethodTreeNode(@NotNull String testClassName, @NotNull String testMethodName) {
    }

    @Override
    public void buildingTestClassTreeEnded(@NotNull String testClassName) {
    }

    @Override
    public void buildingTestsTreeEnded() {
    }

    @Override
    public void tesClassStarted(@NotNull String testClassName) {
    }

    @Override
    public void testClassFinished(@NotNull String testClassName) {
    }

    @Override
    public void testMethodStarted(@NotNull String testClassName, @NotNull String testMethodName) {
    }

    @Override
    public void testMethodFailed(@NotNull String testClassName, @NotNull String testMethodName, String errorMessage, String details) {
    }

    @Override
    public void testMethodFinished(@NotNull String testClassName, @NotNull String testMethodName, long duration) {
    }

    @Override
    public void testingCanceled(@NotNull TestingCanceledStatus status) {
    }
  }
}
