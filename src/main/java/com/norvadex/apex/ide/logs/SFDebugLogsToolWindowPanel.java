/*
 * Shows Salesforce debug logs in a filterable table, with a status-details pane below it and a
 * toolbar and countdown timer above it. Starting listening runs a background task that activates a
 * trace flag for the configured number of seconds. On success it shows the countdown, schedules
 * suspension after that delay on a Swing-thread alarm, and creates a poller if none is active. The
 * poller fetches the newest logs on a pooled thread every ten seconds and puts logs newer than the
 * previous poll's cutoff at the top of the table. Setting myLogPoller to null ends polling,
 * because each poll first checks that its poller is still the current one.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.OnePixelSplitter;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.border.CustomLineBorder;
import com.intellij.ui.table.TableView;
import com.intellij.util.Alarm;
import com.intellij.util.EditSourceOnDoubleClickHandler;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.UIUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.util.ApexIconUtilities;
import com.norvadex.apex.ide.util.SFTableUtil;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.client.impl.SFTraceFlagManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.norvadex.salesforce.util.SFUIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Owns the table, the details pane, the timer and the actions that share the listening state held
 * in myLogPoller and myTraceFlagUpdating.
 */
public class SFDebugLogsToolWindowPanel extends JPanel implements Disposable {

  private final Project myProject;
  private final SFLogDetailsPanel myStatusDetailsPanel;
  /**
   * Non-null exactly while listening; suspendListening clears it, and a stale poller stops when it
   * sees it has been replaced.
   */
  @Nullable
  private MyLogPoller myLogPoller;
  /**
   * Set before the trace-flag task starts and cleared when it finishes, so start cannot run twice
   * at once and both listening actions stay disabled meanwhile.
   */
  private boolean myTraceFlagUpdating;
  private final SFLogManager myLogManager;
  private SFLogTableView myTable;
  private SuspendListeningCountdownTimer myTimer;
  private JPanel mySuspendListeningTimerPanel;
  /**
   * Holds the single pending auto-suspend request; it runs on the Swing thread and is disposed
   * with this panel, its parent.
   */
  private final Alarm mySuspendListeningAlarm;
  private final SFDebugLogsSettingsComponent myLogsSettingsComponent;
  private final SFTraceFlagManager myTraceFlagManager;
  private final LogTableFilterModel myLogTableFilterModel;
  private static final String DEBUG_LOGS_TABLE_POPUP = "Debug.Logs.Table";
  private static final String DEBUG_LOGS_NOTIFICATION_TITLE = "Debug Logs";

  public SFDebugLogsToolWindowPanel(@NotNull Project project) {
    super(new BorderLayout());
    this.myProject = project;
    this.myTraceFlagManager = SFTraceFlagManager.getInstance(project);
    this.myLogManager = new SFRestLogManagerImpl(project);
    this.myLogsSettingsComponent = SFDebugLogsSettingsComponent.getInstance(project);
    this.mySuspendListeningAlarm = new Alarm(Alarm.ThreadToUse.SWING_THREAD, this);
    // The details pane keeps its show-details flag in the project's debug-logs settings component,
    // not in the pane itself.
    SFDebugLogsSettingsComponent logsSettingsComponent = SFDebugLogsSettingsComponent.getInstance(project);
    this.myStatusDetailsPanel = new SFLogDetailsPanel(project) {
      @Override
      public boolean isShowDetails() {
        return logsSettingsComponent.isShowStatusDetails();
      }
      @Override
      public void setShowDetails(boolean state) {
        logsSettingsComponent.setShowStatusDetails(state);
      }
    };

    // Both init calls must come first, because the filter model, the listeners and the toolbar all
    // use myTable, and the layout below uses the timer panel.
    this.initTimerPanel();
    this.initLogTable();
    this.myLogTableFilterModel = new LogTableFilterModel(this.myTable);
    // Puts the selected log's status text in the details pane, or null when no row is selected.
    this.myTable.getSelectionModel().addListSelectionListener(myStatusDetailsPanel.new SFLogTableSelectionListener() {
      @Override
      @Nullable
      protected String getDetails() {
        SFLog selected = myTable.getSelectedObject();
        return selected != null ? selected.getStatus() : null;
      }
    });

    // The entry identifier is a model row index, so each row is shown or hidden by asking the
    // filter model about that row's log.
    myTable.setRowFilter(new RowFilter<ListTableModel<SFLog>, Integer>() {
      @Override
      public boolean include(Entry<? extends ListTableModel<SFLog>, ? extends Integer> entry) {
        return myLogTableFilterModel.accept(entry.getModel().getItem(entry.getIdentifier()));
      }
    });

    // Any filter change makes the sorter re-evaluate every row, so the row filter above is applied
    // again.
    this.myLogTableFilterModel.addFilterChangeListener(() -> myTable.getRowSorter().allRowsChanged());

    JPanel toolbarPanel = new JPanel(new BorderLayout());
    JComponent toolbarComp = this.createToolbar().getComponent();
    toolbarComp.setBorder(new CustomLineBorder(JBColor.LIGHT_GRAY, JBUI.insetsBottom(1)));
    toolbarPanel.add(toolbarComp, BorderLayout.NORTH);

    JPanel toolbarAndTimerPanel = new JPanel(new BorderLayout());
    toolbarAndTimerPanel.add(mySuspendListeningTimerPanel, BorderLayout.WEST);
    toolbarAndTimerPanel.add(toolbarPanel, BorderLayout.CENTER);
    this.add(toolbarAndTimerPanel, BorderLayout.NORTH);

    OnePixelSplitter logTableAndStatusDetailsSplitter =
        SFUIUtil.createSplitter(true, 0.8F, ScrollPaneFactory.createScrollPane(this.myTable, true), this.myStatusDetailsPanel,
            "LogTableAndStatusDetailsProportion");

    this.add(logTableAndStatusDetailsSplitter, BorderLayout.CENTER);
  }

  private void initLogTable() {
    this.myTable = new SFLogTableView(this.myProject);
    this.myTable.setShowGrid(false);
    this.myTable.setStriped(true);
    EditSourceOnDoubleClickHandler.install(this.myTable);
    PopupHandler.installPopupHandler(this.myTable, DEBUG_LOGS_TABLE_POPUP, "unknown");
  }

  /**
   * The timer stays hidden until a trace-flag update succeeds, and the minimum size keeps the
   * countdown readable when the toolbar is narrow.
   */
  private void initTimerPanel() {
    this.mySuspendListeningTimerPanel = new JPanel(new BorderLayout());
    this.myTimer = new SuspendListeningCountdownTimer();
    this.mySuspendListeningTimerPanel.add(myTimer, BorderLayout.CENTER);
    this.mySuspendListeningTimerPanel.setBorder(new CustomLineBorder(JBColor.LIGHT_GRAY, new Insets(0, 0, 1, 1)));
    this.mySuspendListeningTimerPanel.setToolTipText("Log listening session expires when countdown timer is done");
    this.setTimerVisible(false);
    this.mySuspendListeningTimerPanel.setMinimumSize(new Dimension(105, 30));
  }

  /**
   * Can run on the alarm's Swing thread, from the suspend action or from a poller's pooled thread.
   * Clearing the poller makes its next computeLogs return at once, and the panel change is sent to
   * the event thread.
   */
  private void suspendListening() {
    this.mySuspendListeningAlarm.cancelAllRequests();
    this.myLogPoller = null;
    invokeLaterIfNeeded(() -> this.setTimerVisible(false));
  }

  private boolean isListeningStarted() {
    return this.myLogPoller != null;
  }

  private void setTimerVisible(boolean visible) {
    this.mySuspendListeningTimerPanel.setVisible(visible);
  }

  /**
   * Runs on the event thread. It keeps only logs whose start is strictly after currentDate and
   * places them above the existing rows, then scrolls so the previously selected row stays
   * visible. Example: with a cutoff of 10:00 and fetched logs 10:05, 10:02 and 10:00, only 10:05
   * and 10:02 are prepended. If no log is newer, the model is left unchanged.
   */
  public void appendLogsSinceDate(@NotNull List<SFLog> candidates, @NotNull Date currentDate) {
    invokeLaterIfNeeded(() -> {
      ListTableModel<SFLog> model = this.myTable.getListTableModel();
      List<SFLog> logsToAppend = ContainerUtil.filter(candidates, log -> log.getStartDate().after(currentDate));
      if (logsToAppend.isEmpty()) {
        return;
      }
      SFLog selected = this.myTable.getSelectedObject();
      List<SFLog> existing = model.getItems();
      model.setItems(ContainerUtil.concat(logsToAppend, existing));
      SFTableUtil.invokeEnsureIndexIsVisibleLater(this.myTable, model.indexOf(selected));
    });
  }

  /**
   * Shortcuts are registered on this panel: Ctrl+Enter starts, Ctrl+F2 suspends, and Alt with the
   * operation column's key opens the operation filter.
   */
  private ActionToolbar createToolbar() {
    DefaultActionGroup group = new DefaultActionGroup();
    StartListeningAction startAction = new StartListeningAction();
    startAction.registerCustomShortcutSet(CommonShortcuts.CTRL_ENTER, this);
    group.add(startAction);

    SuspendListeningAction suspendAction = new SuspendListeningAction();
    suspendAction.registerCustomShortcutSet(createShortcut(KeyEvent.VK_F2, InputEvent.CTRL_MASK), this);
    group.add(suspendAction);

    group.addSeparator();

    group.add(new ShowStatusDetailsAction());
    group.add(new OpenLogSettingsAction());
    // Bound to this table directly, so it does not depend on the event's data context.
    group.add(new ClearAllLogsAction(this.myTable));
    group.addSeparator();

    SFShowOperationFilterAction showOperationFilterAction = new SFShowOperationFilterAction(this.myLogTableFilterModel);
    showOperationFilterAction.registerCustomShortcutSet(createShortcut(SFLogHeaderColumn.OPERATION.getKeyEvent(), InputEvent.ALT_DOWN_MASK), this);
    group.add(showOperationFilterAction);

    return ActionManager.getInstance().createActionToolbar(ActionPlaces.UNKNOWN, group, true);
  }

  private boolean isCredentialsReady() {
    return SFCredentialsService.getInstance(this.myProject).isReady();
  }

  /**
   * Only the countdown needs an explicit stop; both alarms are disposed with this panel because it
   * is their parent.
   */
  public void dispose() {
    this.myTimer.stop();
  }

  @NotNull
  private static CustomShortcutSet createShortcut(int keyCode, int modifiers) {
    return new CustomShortcutSet(KeyStroke.getKeyStroke(keyCode, modifiers));
  }

  private static void invokeLaterIfNeeded(Runnable runnable) {
    UIUtil.invokeLaterIfNeeded(runnable);
  }

  /**
   * Starts listening, or on a rerun extends the trace flag and restarts the countdown while the
   * existing poller keeps running.
   */
  private class StartListeningAction extends DumbAwareAction implements AnAction.TransparentUpdate {
    public StartListeningAction() {

    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      FeatureUsageTracker.getInstance().triggerFeatureUsed("jetforcer.salesforce.listening.debug.logs");
      // Ignores clicks while an earlier trace-flag update is still running.
      if (myTraceFlagUpdating) {
        return;
      }

      myTraceFlagUpdating = true;
      // Read once, so the trace flag, the countdown and the auto-suspend delay all use the same
      // value.
      final Integer suspendDelayInSeconds = myLogsSettingsComponent.getListeningSuspendDelayInSeconds();
      setTimerVisible(false);
      (new SFUITask("Update trace flag", false, false) {
        @Override
        protected void run(ProgressIndicator indicator) throws SFException {
          myTraceFlagManager.activateTraceFlagForNextSeconds(suspendDelayInSeconds, SFLogCategoryLevelInfo.getInstance(myProject));
        }

        @Override
        protected void onFinish() {
          myTraceFlagUpdating = false;
        }

        @Override
        protected void onSuccess() {
          setTimerVisible(true);
          myTimer.start(suspendDelayInSeconds);
          // Drops any earlier auto-suspend so a rerun restarts the full period; for example, 300
          // seconds is scheduled as 300000 milliseconds.
          mySuspendListeningAlarm.cancelAllRequests();
          mySuspendListeningAlarm.addRequest(() -> suspendListening(), suspendDelayInSeconds * 1000, false);
          // On a rerun the current poller and its cutoff are kept, so logs already shown are not
          // fetched as new again.
          if (isListeningStarted()) {
            return;
          }
          myLogPoller = new MyLogPoller();
          // The first poll runs without delay and only records the cutoff date.
          myLogPoller.pollLogs(0);
        }
      }).runWithProgress();
    }

    /**
     * The icon and text switch to a rerun form while a poller is active.
     */
    @Override
    public void update(AnActionEvent e) {
      Presentation presentation = e.getPresentation();
      presentation.setEnabled(isCredentialsReady() && !myTraceFlagUpdating);
      presentation.setIcon(isListeningStarted() ? AllIcons.Actions.Restart : AllIcons.Actions.Execute);
      presentation.setText(isListeningStarted() ? "Rerun Listening" : "Start Listening");
    }
  }

  /**
   * Enabled only while listening and while no trace-flag update is running.
   */
  private class SuspendListeningAction extends DumbAwareAction implements AnAction.TransparentUpdate {
    public SuspendListeningAction() {
      super("Suspend Listening", "", AllIcons.Actions.Suspend);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      suspendListening();
    }

    @Override
    public void update(AnActionEvent e) {
      e.getPresentation().setEnabled(isListeningStarted() && !myTraceFlagUpdating);
    }
  }

  private class ShowStatusDetailsAction extends ToggleAction {
    public ShowStatusDetailsAction() {
      super("Show Status Details", "Display status details panel", AllIcons.Actions.Preview);
    }

    @Override
    public boolean isSelected(AnActionEvent e) {
      return myStatusDetailsPanel.isShowDetails();
    }

    /**
     * The new state is saved to settings first, so buildUI lays out the pane from the updated
     * value.
     */
    @Override
    public void setSelected(AnActionEvent e, boolean state) {
      myStatusDetailsPanel.setShowDetails(state);
      myStatusDetailsPanel.buildUI();
    }
  }

  private class OpenLogSettingsAction extends DumbAwareAction {
    public OpenLogSettingsAction() {
      super("Open Settings", "Edit Debug Logs settings for the current project", AllIcons.General.Settings);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      ShowSettingsUtil.getInstance().showSettingsDialog(myProject, ApexBundle.getText("settings.debug.logs.display.name"));
    }
  }

  /**
   * With the no-argument constructor, the table comes from the action event's data. Running it
   * replaces the rows with an empty list.
   */
  public static class ClearAllLogsAction extends BaseClearAction {
    public ClearAllLogsAction() {
      this(null);
    }

    public ClearAllLogsAction(@Nullable TableView<SFLog> table) {
      super(table, "Clear All", "Clear the contents of the Log table", AllIcons.Actions.GC);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      TableView<SFLog> table = this.getTableView(e);
      if (table != null) {
        table.getListTableModel().setItems(ContainerUtil.newArrayList());
      }

    }

    @Override
    protected boolean isAvailableForTable(@NotNull TableView<SFLog> table) {
      return !table.isEmpty();
    }
  }

  /**
   * Keeps only unread logs, and is enabled only when at least one listed log has been read.
   */
  public static class ClearReadLogsAction extends BaseClearAction {
    public ClearReadLogsAction() {
      this(null);
    }

    public ClearReadLogsAction(@Nullable TableView<SFLog> table) {
      super(table, "Clear Read", "Remove viewed logs from the table", ApexIconUtilities.createLayeredIcon(AllIcons.Actions.GC, AllIcons.Actions.New));
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      TableView<SFLog> table = this.getTableView(e);
      if (table != null) {
        table.getListTableModel().setItems(ContainerUtil.filter(table.getItems(), log -> !log.isRead()));
      }

    }

    @Override
    protected boolean isAvailableForTable(@NotNull TableView<SFLog> table) {
      return !table.isEmpty() && ContainerUtil.exists(table.getItems(), SFLog::isRead);
    }
  }

  /**
   * A table given to the constructor takes priority; otherwise the table is looked up per event,
   * and the action is disabled when none is found.
   */
  private abstract static class BaseClearAction extends DumbAwareAction {
    private final TableView<SFLog> myTableView;

    BaseClearAction(TableView<SFLog> table, String text, String description, Icon icon) {
      super(text, description, icon);
      this.myTableView = table;
    }

    @Override
    public void update(AnActionEvent e) {
      Presentation presentation = e.getPresentation();
      TableView<SFLog> table = this.getTableView(e);
      presentation.setEnabled(table != null && this.isAvailableForTable(table));
    }

    @Nullable
    protected TableView<SFLog> getTableView(AnActionEvent e) {
      return this.myTableView != null ? this.myTableView : (TableView)e.getData(SFLogTableView.TABLE_VIEW_KEY);
    }

    protected abstract boolean isAvailableForTable(@NotNull TableView<SFLog> table);
  }

  /**
   * Each poller owns a pooled-thread alarm whose parent is the panel, so pending polls end when
   * the panel is disposed.
   */
  private class MyLogPoller {
    private final Alarm myAlarm;
    @Nullable
    private Date mySinceDate;
    private static final int POLL_LOGS_DELAY_IN_SECONDS = 10;

    private MyLogPoller() {
      myAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, SFDebugLogsToolWindowPanel.this);
    }

    /**
     * Cancelling first leaves at most one pending poll for this poller.
     */
    public void pollLogs(int delayMillis) {
      this.myAlarm.cancelAllRequests();
      this.myAlarm.addRequest(this::computeLogs, delayMillis, true);
    }

    /**
     * One poll cycle. The next poll is scheduled only after a successful fetch, so any failure
     * ends the chain and suspends listening.
     */
    private void computeLogs() {
      // A poller replaced or cleared by suspendListening stops here, without fetching or
      // rescheduling.
      if (SFDebugLogsToolWindowPanel.this.myLogPoller != this) {
        return;
      }

      try {
        // Fetching must not block the event thread; if this runs there, listening is suspended
        // instead.
        if (!SFUIUtil.assertNotEDT("Start listening must not be called from event dispatch thread")) {
          suspendListening();
          return;
        }

        List<SFLog> fetched = myLogManager.fetchLastLogsOrderByStartTimeDesc(50);
        // The previous cutoff is saved before it is overwritten, because new logs are judged
        // against it. Example: the first poll finds a newest log at 10:00, records that cutoff and
        // appends nothing; a later poll returning 10:03, 10:01 and 10:00 moves the cutoff to 10:03
        // and appends 10:03 and 10:01.
        Date currentSinceDate = this.mySinceDate;
        if (!fetched.isEmpty()) {
          SFLog topOneLog = fetched.get(0);
          // The newest start time becomes the cutoff for the next poll. A later empty fetch leaves
          // the cutoff unchanged.
          this.mySinceDate = topOneLog.getStartDate();
          // A null cutoff means this is the first poll, so logs that existed before listening
          // started are not added.
          if (currentSinceDate != null) {
            appendLogsSinceDate(fetched, currentSinceDate);
          }
        } else if (currentSinceDate == null) {
          // No log existed when listening started: every log of a later poll is new.
          this.mySinceDate = new Date(0);
        }

        pollLogs(POLL_LOGS_DELAY_IN_SECONDS * 1000);
      } catch (SFConnectionException ex) {
        suspendListening();
        new SFUINotifier().withTittle(DEBUG_LOGS_NOTIFICATION_TITLE).showError(ex);
      } catch (Exception ex) {
        suspendListening();
        throw ex;
      }
    }
  }
}
