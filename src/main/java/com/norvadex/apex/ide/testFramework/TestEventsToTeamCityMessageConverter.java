/*
 * Each listener callback becomes one TeamCity service message line, given to the process handler
 * as standard output. Suites and tests are identified only by their name attribute, so the console
 * pairs a start with its finish by name. Attribute values pass through escape, so quotes, brackets
 * and line breaks in names or failure texts cannot end a message early.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the test runner's events to the process handler as TeamCity service messages, which the SM
 * test console turns into its results tree. A class is a suite, a test method a test.
 */
public class TestEventsToTeamCityMessageConverter implements TestRunnerListener {
  /**
   * Receives every message this converter writes.
   */
  private final ProcessHandler myProcessHandler;

  public TestEventsToTeamCityMessageConverter(@NotNull ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  @Override
  public void testingStarted() {
    // enteringTheMatrix is written before every other message of the run.
    send("enteringTheMatrix");
    send("testingStarted");
  }

  @Override
  public void buildingTestClassTreeStarted(@NotNull String testClassName) {
    send("suiteTreeStarted", "name", testClassName);
  }

  @Override
  public void buildingTestMethodTreeNode(@NotNull String testClassName, @NotNull String testMethodName) {
    // Only the method name is sent; the node falls under the suite tree opened by the preceding
    // suiteTreeStarted.
    send("suiteTreeNode", "name", testMethodName);
  }

  @Override
  public void buildingTestClassTreeEnded(@NotNull String testClassName) {
    send("suiteTreeEnded", "name", testClassName);
  }

  @Override
  public void buildingTestsTreeEnded() {
    send("treeEnded");
  }

  @Override
  public void tesClassStarted(@NotNull String testClassName) {
    send("testSuiteStarted", "name", testClassName);
  }

  @Override
  public void testClassFinished(@NotNull String testClassName) {
    send("testSuiteFinished", "name", testClassName);
  }

  @Override
  public void testMethodStarted(@NotNull String testClassName, @NotNull String testMethodName) {
    send("testStarted", "name", testMethodName);
  }

  @Override
  public void testMethodFailed(@NotNull String testClassName, @NotNull String testMethodName, String errorMessage, String details) {
    // A null errorMessage or details is written as an empty attribute.
    send("testFailed", "name", testMethodName, "message", errorMessage, "details", details);
  }

  @Override
  public void testMethodFinished(@NotNull String testClassName, @NotNull String testMethodName, long duration) {
    // The duration is written as the decimal text of the number passed in.
    send("testFinished", "name", testMethodName, "duration", String.valueOf(duration));
  }

  @Override
  public void testingCanceled(@NotNull TestingCanceledStatus status) {
    // Both statuses produce the same testingFinished message; the status is not written.
    send("testingFinished");
  }

  /**
   * @param attributes attribute names and values by turns; a null value is written as empty
   */
  private void send(@NotNull String messageName, String... attributes) {
    // For example, send("testStarted", "name", "foo") writes "##teamcity[testStarted name='foo']"
    // followed by a line break.
    StringBuilder message = new StringBuilder("##teamcity[").append(messageName);
    // Attributes are read in name and value pairs; an odd trailing name without a value is
    // dropped.
    for (int i = 0; i + 1 < attributes.length; i += 2) {
      message.append(' ').append(attributes[i]).append("='").append(escape(attributes[i + 1])).append('\'');
    }
    message.append("]\n");
    myProcessHandler.notifyTextAvailable(message.toString(), ProcessOutputTypes.STDOUT);
  }

  @NotNull
  static String escape(@Nullable String value) {
    if (value == null) {
      return "";
    }
    StringBuilder result = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        case '|': result.append("||"); break;
        case '\'': result.append("|'"); break;
        case '[': result.append("|["); break;
        case ']': result.append("|]"); break;
        case '\n': result.append("|n"); break;
        case '\r': result.append("|r"); break;
        // All other characters are copied unchanged.
        default: result.append(c);
      }
    }
    return result.toString();
  }
}
