/*
 * Shows the text of a selected log row in a viewer console, with a placeholder pane reading
 * "Details" while the console holds nothing. The constructor builds the console, stacks it and the
 * placeholder in one grid cell, and calls buildUI. buildUI picks which of the two is visible from
 * the subclass's isShowDetails answer and the console's content size. A subclass of the inner
 * selection listener supplies the row text; each selection change clears the console, prints that
 * text if it is non-empty, and calls buildUI again so visibility follows the new content.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.execution.filters.CompositeFilter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.filters.UrlFilter;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StatusText;
import com.intellij.util.ui.UIUtil;
import com.norvadex.apex.ide.testFramework.ApexStacktraceFilter;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SFLogDetailsPanel extends JPanel {
  private final ConsoleView myDetailsConsoleView;
  private final MyEmptyDetailsPane myEmptyDetailsPane = new MyEmptyDetailsPane();
  private final Project myProject;

  public SFLogDetailsPanel(@NotNull Project project) {
    // A 1x1 grid with no insets, so both children added below share the same single cell.
    super(new GridLayoutManager(1, 1, JBUI.emptyInsets(), -1, -1));

    myProject = project;

    TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project);

    consoleBuilder.setViewer(true);

    myDetailsConsoleView = consoleBuilder.getConsole();
    // Tying the console to the project disposes it when the project is disposed.
    Disposer.register(project, myDetailsConsoleView);

    // Filling both ways with grow and shrink policies lets whichever child is visible take the
    // whole panel.
    GridConstraints constraints = 
      new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 
                          GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, 
                          GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null);

    add(myDetailsConsoleView.getComponent(), constraints);
    add(myEmptyDetailsPane, constraints);
    
    buildUI();
  }

  /**
   * With showDetails true and content size 0, the panel and placeholder are shown and the console
   * hidden. With content size above 0, the console is shown instead. With showDetails false, the
   * whole panel is hidden.
   */
  public void buildUI() {
    boolean wantDetails = isShowDetails();
    boolean emptyDetails = wantDetails && isEmptyLogRowDetailsConsoleView();
    boolean existingDetails = wantDetails && !emptyDetails;

    setVisible(wantDetails);
    myEmptyDetailsPane.setVisible(emptyDetails);
    myDetailsConsoleView.getComponent().setVisible(existingDetails);

    // Wraps the Apex stack trace filter and the URL filter in one composite and adds it to the
    // console's message filters.
    CompositeFilter composite = new CompositeFilter(myProject);
    composite.addFilter(new ApexStacktraceFilter(myProject));
    composite.addFilter(new UrlFilter());

    myDetailsConsoleView.addMessageFilter(composite);
  }

  public abstract boolean isShowDetails();

  public abstract void setShowDetails(boolean details);

  private boolean isEmptyLogRowDetailsConsoleView() {
    // A content size below 1 means nothing has been printed since the last clear.
    return myDetailsConsoleView.getContentSize() < 1;
  }

  /**
   * An inner, non-static class, so it can reach this panel's console and buildUI.
   */
  public abstract class SFLogTableSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      // Clearing first keeps the previous row's text from staying above the new one.
      myDetailsConsoleView.clear();

      String details = getDetails();

      // Null or empty details leave the console cleared, so buildUI can show the placeholder.
      if (!StringUtil.isEmpty(details)) {
        myDetailsConsoleView.print(details, ConsoleViewContentType.NORMAL_OUTPUT);
      }

      buildUI();
    }

    @Nullable
    protected abstract String getDetails();
  }

  // Placeholder shown instead of the console while it has no content
  private class MyEmptyDetailsPane extends JEditorPane {
    /**
     * Painted over the pane; it is shown only while the enclosing panel's console is empty,
     * checked at each paint.
     */
    private final StatusText myStatusText;

    public MyEmptyDetailsPane() {
      super("text/html", "");

      // Makes the pane take the component's font and colours rather than the HTML defaults.
      putClientProperty("JEditorPane.honorDisplayProperties", true);
      setEditable(false);

      myStatusText = new StatusText() {
        protected boolean isStatusVisible() {
          return SFLogDetailsPanel.this.isEmptyLogRowDetailsConsoleView();
        }
      };

      myStatusText.setText("Details");
      myStatusText.attachTo(this);
    }

    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      // Drawn after super.paintComponent so the status text sits on top of the pane's own
      // painting.
      myStatusText.paint(this, g);
    }

    public Color getBackground() {
      return UIUtil.getEditorPaneBackground();
    }
  }
}
