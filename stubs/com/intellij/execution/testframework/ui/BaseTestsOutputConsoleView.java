// Stand-in for IntelliJ Platform's BaseTestsOutputConsoleView (not in the core jar): a console that keeps the plain text printed to it.
package com.intellij.execution.testframework.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.ui.ComponentContainer;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseTestsOutputConsoleView implements ConsoleView, ComponentContainer {
  private final TestConsoleProperties myProperties;
  private final JTextArea myText = new JTextArea();
  private final List<Filter> myFilters = new ArrayList<>();

  protected BaseTestsOutputConsoleView(TestConsoleProperties properties) {
    myProperties = properties;
  }

  public TestConsoleProperties getProperties() {
    return myProperties;
  }

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    myText.append(text);
  }

  @Override
  public void clear() {
    myText.setText("");
  }

  /**
   * Filters are only collected here and never run over the text; IntelliJ applies them to printed
   * output, turning matches such as URLs into links.
   */
  @Override
  public void addMessageFilter(Filter filter) {
    myFilters.add(filter);
  }

  @Override
  public int getContentSize() {
    return myText.getDocument().getLength();
  }

  @Override
  public JComponent getComponent() {
    return myText;
  }

  @Override
  public void dispose() {
  }
}
