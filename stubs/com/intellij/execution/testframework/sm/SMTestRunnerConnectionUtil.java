// Stand-in for IntelliJ Platform's SMTestRunnerConnectionUtil (not in the core jar): the console it attaches reads the
// process's TeamCity service messages into the results tree; other text is printed to the console.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.util.Key;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class SMTestRunnerConnectionUtil {
  private static final String PREFIX = "##teamcity[";

  public static SMTRunnerConsoleView createAndAttachConsole(String testFrameworkName, ProcessHandler processHandler,
                                                            TestConsoleProperties consoleProperties) {
    SMTRunnerConsoleView console = new SMTRunnerConsoleView(consoleProperties);
    TreeBuilder builder = new TreeBuilder(console.getResultsViewer().getRoot());
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        // Each chunk is split on its own, so a line cut across two chunks is read as two lines;
        // IntelliJ first gathers output into whole lines before parsing service messages.
        for (String line : event.getText().split("\n")) {
          if (line.startsWith(PREFIX) && line.endsWith("]")) {
            builder.process(line.substring(PREFIX.length(), line.length() - 1));
          }
          else if (!line.isEmpty()) {
            // Every plain line goes out as normal output whatever its output type, and empty lines
            // are dropped; IntelliJ keeps stderr as error output.
            console.print(line + "\n", ConsoleViewContentType.NORMAL_OUTPUT);
          }
        }
      }
    });
    return console;
  }

  private static final class TreeBuilder {
    private final Deque<SMTestProxy> myTreeSuites = new ArrayDeque<>();
    private final Deque<SMTestProxy> myRunSuites = new ArrayDeque<>();
    private SMTestProxy myCurrentTest;

    TreeBuilder(SMTestProxy root) {
      myTreeSuites.push(root);
      myRunSuites.push(root);
    }

    synchronized void process(String message) {
      int space = message.indexOf(' ');
      String name = space < 0 ? message : message.substring(0, space);
      Map<String, String> attributes = parseAttributes(space < 0 ? "" : message.substring(space + 1));
      String nodeName = attributes.get("name");
      switch (name) {
        case "suiteTreeStarted": {
          SMTestProxy suite = new SMTestProxy(nodeName, true);
          myTreeSuites.peek().addChild(suite);
          myTreeSuites.push(suite);
          break;
        }
        case "suiteTreeNode":
          myTreeSuites.peek().addChild(new SMTestProxy(nodeName, false));
          break;
        case "suiteTreeEnded":
          if (myTreeSuites.size() > 1) myTreeSuites.pop();
          break;
        case "testSuiteStarted": {
          SMTestProxy suite = findOrAdd(myRunSuites.peek(), nodeName, true);
          suite.setStarted();
          myRunSuites.push(suite);
          break;
        }
        case "testSuiteFinished":
          if (myRunSuites.size() > 1) myRunSuites.pop().setFinished();
          break;
        case "testStarted":
          myCurrentTest = findOrAdd(myRunSuites.peek(), nodeName, false);
          myCurrentTest.setStarted();
          break;
        case "testFailed":
          findOrAdd(myRunSuites.peek(), nodeName, false).setTestFailed(attributes.get("message"), attributes.get("details"));
          break;
        case "testFinished": {
          SMTestProxy test = findOrAdd(myRunSuites.peek(), nodeName, false);
          String duration = attributes.get("duration");
          if (duration != null && !duration.isEmpty()) test.setDuration(Long.parseLong(duration));
          test.setFinished();
          break;
        }
        // Any other message, such as testIgnored or testStdOut, is dropped here; IntelliJ's
        // converter handles those as well.
        default:
      }
    }

    private static SMTestProxy findOrAdd(SMTestProxy parent, String name, boolean suite) {
      for (SMTestProxy child : parent.getChildren()) {
        if (child.getName().equals(name) && child.isSuite() == suite) return child;
      }
      SMTestProxy child = new SMTestProxy(name, suite);
      parent.addChild(child);
      return child;
    }

    private static Map<String, String> parseAttributes(String text) {
      Map<String, String> result = new HashMap<>();
      int i = 0;
      while (i < text.length()) {
        int eq = text.indexOf("='", i);
        if (eq < 0) break;
        String key = text.substring(i, eq).trim();
        StringBuilder value = new StringBuilder();
        int j = eq + 2;
        for (; j < text.length() && text.charAt(j) != '\''; j++) {
          char c = text.charAt(j);
          if (c == '|' && j + 1 < text.length()) {
            char next = text.charAt(++j);
            value.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
          }
          else {
            value.append(c);
          }
        }
        result.put(key, value.toString());
        i = j + 1;
      }
      return result;
    }
  }
}
