/*
 * Drives the plug-in's Execute Anonymous and Debug Logs tool windows as a user would. open builds
 * a window from the factory class that plugin.xml names for its id, then mounts the content in a
 * ProjectFrame under a root pane so data lookups reach the project. The job methods type into its
 * EditorTextField, press toolbar actions found through the ActionGroup client property,
 * double-click table rows and print the visible component tree. open, press, doubleClick and
 * logsWindow call flush after acting and before anything is read. The Debug Logs window is kept
 * per project in a static map, so its poller outlives one job.
 */
package host;

import com.intellij.ide.DataManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.table.TableView;
import com.norvadex.apex.ide.logs.SFLog;
import com.norvadex.apex.ide.logs.SFRestLogManagerImpl;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.soap.tooling.sobject.TraceFlag;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The host's part of the Execute Anonymous and Debug Logs jobs: it opens the plug-in's tool windows (from plugin.xml's
 * toolWindow factories), types and clicks into them as a user would, and prints what they show. The work is the
 * plug-in's.
 */
final class LogJobs {
    /**
     * The ids are both the keys looked up in myToolWindowFactories and the names printed in the
     * [tool window ...] headers.
     */
    static final String EXECUTE_ANONYMOUS = "Execute Anonymous";
    static final String DEBUG_LOGS = "Debug Logs";

    /** The Debug Logs window of each project: made once, as IntelliJ makes a tool window, so its poller goes on between jobs. */
    private static final Map<Project, HostToolWindow> ourDebugLogsWindows = new HashMap<>();
    private final Project myProject;
    /**
     * Maps a tool window id to the fully qualified ToolWindowFactory class name. An id missing
     * here makes open print a note and return null, and every job then stops without further
     * output.
     */
    private final Map<String, String> myToolWindowFactories;

    /**
     * Both services are put in place before any window is opened. Each register method returns
     * early when its service is already there, so a second LogJobs for the same project registers
     * nothing again.
     */
    LogJobs(Project project, Map<String, String> toolWindowFactories) {
        myProject = project;
        myToolWindowFactories = toolWindowFactories;
        registerProperties(project);
        registerDocumentManager(project);
    }

    /** execute "CODE": types the code into the Execute Anonymous window and clicks Execute Anonymous. */
    void execute(String code) throws Exception {
        // Each call opens a fresh Execute Anonymous window, because only Debug Logs is cached.
        // type then replaces whatever text the new editor starts with.
        HostToolWindow window = open(EXECUTE_ANONYMOUS);
        if (window == null) return;
        type(window.myComponent, code);
        press(window.myComponent, "Execute Anonymous");
        window.print();
    }

    /** store-execution NAME "CODE": adds an execution to the stored executions, types the code and saves it. */
    void storeExecution(String name, String code) throws Exception {
        HostToolWindow window = open(EXECUTE_ANONYMOUS);
        if (window == null) return;
        // The answer is queued before Add is pressed, so it is already waiting when Add asks for a
        // name. Its form is Name= followed by the name.
        com.intellij.openapi.ui.DialogWrapper.addAnswer("Name=" + name);
        press(window.myComponent, "Add");
        // The order matters: the code goes into the editor after the new entry is added and before
        // Save Execution State is pressed.
        type(window.myComponent, code);
        press(window.myComponent, "Save Execution State");
        printExecutions(window);
    }

    /** executions: the stored executions, each with its code. */
    void executions() throws Exception {
        HostToolWindow window = open(EXECUTE_ANONYMOUS);
        if (window == null) return;
        printExecutions(window);
    }

    /** logs-listen SECONDS: sets the listening time on the Debug Logs settings page, clicks Start Listening, and reads the org's trace flags. */
    void listen(String seconds) throws Exception {
        // The settings page class is loaded by name and built through its Project constructor by
        // reflection. A missing class or constructor surfaces as an exception out of listen.
        Configurable page = (Configurable) Class.forName("com.norvadex.apex.ide.logs.SFDebugLogsSettings").getConstructor(Project.class).newInstance(myProject);
        JComponent ui = page.createComponent();
        page.reset();
        // The listening time goes into the first editable text component of the page in tree
        // order. find throws IllegalStateException when the page has none.
        find(ui, JTextComponent.class, field -> field.isEditable()).setText(seconds);
        try {
            // A ConfigurationException from apply prints its message and ends the job before any
            // tool window is touched.
            page.apply();
        } catch (ConfigurationException e) {
            System.out.println("[settings] " + e.getMessage());
            return;
        }
        System.out.println("[settings] " + page.getDisplayName() + ": listening " + seconds + " s");
        // debugLogsWindow reuses the cached window, so Start Listening acts on the same poller
        // that later logs jobs wait on.
        HostToolWindow window = debugLogsWindow();
        if (window == null) return;
        // a listening window shows the same button as Rerun Listening
        press(window.myComponent, "Start Listening", "Rerun Listening");
        window.print();
        System.out.println("[org] trace flags:");
        // Lists every TraceFlag in the org, not only the one this job started.
        for (SObject record : ToolingQueryProvider.getInstance(myProject).doQuery("SELECT Id, TracedEntityId, LogType, StartDate, ExpirationDate, DebugLevelId FROM TraceFlag")) {
            TraceFlag flag = (TraceFlag) record;
            // The duration is in whole seconds and truncated: a start at 0 ms and an expiry at
            // 1800500 ms print 1800 s.
            long seconds2 = (flag.getExpirationDate().getTimeInMillis() - flag.getStartDate().getTimeInMillis()) / 1000;
            System.out.println("  " + flag.getId() + " " + flag.getLogType() + " for " + flag.getTracedEntityId() + ", " + seconds2 + " s, debug level " + flag.getDebugLevelId());
        }
    }

    /** logs: the Debug Logs window with the org's logs, as its poller hands them over. */
    void logs() throws Exception {
        // logsWindow waits for the poller's next run first, so the table shows logs that arrived
        // since the previous poll.
        HostToolWindow window = logsWindow();
        if (window == null) return;
        window.print();
        @SuppressWarnings("unchecked")
        TableView<SFLog> table = find(window.myComponent, TableView.class, t -> true);
        StringBuilder ids = new StringBuilder("[host] log ids (as listed):");
        // getItems is in model order, so the ids print in that order even when a sorter shows the
        // rows differently.
        for (SFLog log : table.getItems()) ids.append(' ').append(log.getId());
        System.out.println(ids);
    }

    /**
     * log-open [ID] [--user-debug-only]: double-clicks the log's row (without ID, the top row) in the Debug Logs window and
     * prints the log editor that opens; with --user-debug-only, ticks the editor's USER_DEBUG only check box first.
     */
    void openLog(@Nullable String id, boolean userDebugOnly) throws Exception {
        HostToolWindow window = logsWindow();
        if (window == null) return;
        @SuppressWarnings("unchecked")
        TableView<SFLog> table = find(window.myComponent, TableView.class, t -> true);
        // Without an id, view row 0 is mapped back to its model index, so the top row as displayed
        // is chosen. With an empty table, id stays null and doubleClick gets the string "null",
        // reports no such log and returns false.
        if (id == null && table.getRowCount() > 0) id = table.getItems().get(table.convertRowIndexToModel(0)).getId();
        if (!doubleClick(table, String.valueOf(id))) return;
        // Every editor the manager holds is printed, not only the one just opened. With
        // --user-debug-only, the USER_DEBUG only action of each editor is pressed before that
        // editor is printed.
        for (FileEditor editor : FileEditorManager.getInstance(myProject).getAllEditors()) {
            if (userDebugOnly) press(editor.getComponent(), "USER_DEBUG only");
            System.out.println("[editor " + editor.getName() + "]");
            print(editor.getComponent(), "  ");
        }
        // The selected row is the one doubleClick selected. It prints false when nothing is
        // selected.
        System.out.println("[tool window " + DEBUG_LOGS + "] read: " + (table.getSelectedObject() != null && table.getSelectedObject().isRead()));
    }

    /**
     * logs-filter OPERATION...: clicks the Operation filter of the Debug Logs window, ticks those operations in its
     * popup and prints the window.
     */
    void filterLogs(List<String> operations) throws Exception {
        HostToolWindow window = logsWindow();
        if (window == null) return;
        // One answer per operation is queued before the click, so the popup the filter opens finds
        // them waiting.
        for (String operation : operations) com.intellij.openapi.ui.DialogWrapper.addAnswer(operation);
        // The filter is a custom component action. showCustomComponent builds it, matches its
        // joined label text against the prefix, and adds it to the toolbar so it has a parent when
        // clicked.
        JComponent filter = showCustomComponent(window.myComponent, "Operation: ");
        if (filter == null) {
            System.out.println("[host] no Operation filter in the toolbar");
            return;
        }
        // Only the first part in tree order that has mouse listeners is clicked. A single
        // synthetic MOUSE_CLICKED at (1,1) with click count 1 goes straight to its listeners,
        // without press or release events.
        for (Component part : flatten(filter)) {
            if (part.getMouseListeners().length == 0) continue;
            System.out.println("[host] click the Operation filter");
            MouseEvent click = new MouseEvent(part, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
            for (MouseListener listener : part.getMouseListeners()) listener.mouseClicked(click);
            break;
        }
        flush();
        window.print();
    }

    /**
     * logs-clear all|read [ID]: opens the log ID if given (which marks it read), then right-clicks the log table and
     * clicks Clear All or Clear Read in its popup menu; prints the window and the number of logs the org still keeps.
     */
    void clearLogs(String which, @Nullable String id, Map<String, List<String>> actionGroups) throws Exception {
        HostToolWindow window = logsWindow();
        if (window == null) return;
        @SuppressWarnings("unchecked")
        TableView<SFLog> table = find(window.myComponent, TableView.class, t -> true);
        // Opening the log first marks it read, which gives Clear Read something to remove. An id
        // not in the list ends the job.
        if (id != null && !doubleClick(table, id)) return;
        // The popup group id comes from the table's PopupHandler client property. It is resolved
        // against the plugin.xml action groups the caller passes, and a missing id or group ends
        // the job with a note.
        String groupId = (String) table.getClientProperty(com.intellij.ui.PopupHandler.class);
        List<String> actionClasses = groupId == null ? null : actionGroups.get(groupId);
        if (actionClasses == null) {
            System.out.println("[host] the log table has no popup menu in plugin.xml");
            return;
        }
        // Any value other than read selects Clear All.
        String text = which.equals("read") ? "Clear Read" : "Clear All";
        System.out.println("[popup menu " + groupId + "]");
        AnAction chosen = null;
        for (String actionClass : actionClasses) {
            // Each action of the group is made through its no-arg constructor and updated against
            // the table's data context. The printed menu therefore shows each entry's current
            // enabled state.
            AnAction action = (AnAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
            AnActionEvent event = new AnActionEvent(myProject, null, DataManager.getInstance().getDataContext(table));
            action.update(event);
            System.out.println("  " + action.getTemplateText() + (event.getPresentation().isEnabled() ? "" : " (disabled)"));
            // When several enabled actions share the wanted text, the last one wins; a disabled
            // match is never chosen.
            if (text.equals(action.getTemplateText()) && event.getPresentation().isEnabled()) chosen = action;
        }
        if (chosen == null) {
            System.out.println("[host] " + text + " is not available");
            return;
        }
        System.out.println("[host] click " + text);
        chosen.actionPerformed(new AnActionEvent(myProject, null, DataManager.getInstance().getDataContext(table)));
        flush();
        window.print();
        // At most 50 of the org's latest logs are fetched, so a count of 50 means 50 or more
        // remain.
        System.out.println("[org] logs: " + new SFRestLogManagerImpl(myProject).fetchLastLogsOrderByStartTimeDesc(50).size());
    }

    /**
     * log-levels [CATEGORY=LEVEL]...: shows the log levels in the Execute Anonymous window (its Log Levels toggle), sets
     * the given ones in their combo boxes and prints every category's level.
     */
    void logLevels(List<String> changes) throws Exception {
        HostToolWindow window = open(EXECUTE_ANONYMOUS);
        if (window == null) return;
        // Log Levels is pressed only when its toggle reads as off, so running the job twice does
        // not hide the panel again. press finds the action again by its text.
        for (AnAction action : toolbarActions(window.myComponent)) {
            AnActionEvent event = new AnActionEvent(myProject, null, DataManager.getInstance().getDataContext(window.myComponent));
            if ("Log Levels".equals(action.getTemplateText()) && action instanceof ToggleAction && !((ToggleAction) action).isSelected(event)) {
                press(window.myComponent, "Log Levels");
            }
        }
        // The tree is flattened once, after the toggle, so components the toggle added are
        // included. The selections below add no components.
        List<Component> parts = flatten(window.myComponent);
        for (String change : changes) {
            // Each change is split at its first '=': Workflow=INFO gives category Workflow and
            // level INFO. A change without '=' makes substring throw
            // StringIndexOutOfBoundsException.
            String category = change.substring(0, change.indexOf('='));
            String level = change.substring(change.indexOf('=') + 1);
            // the category's combo box follows its label
            javax.swing.JComboBox<?> combo = null;
            // The whole list is scanned, and the last label matching the category with a combo box
            // right after it wins. The pairing relies on flatten putting a combo right after its
            // preceding label.
            for (int i = 0; i + 1 < parts.size(); i++) {
                if (parts.get(i) instanceof JLabel && category.equals(((JLabel) parts.get(i)).getText()) && parts.get(i + 1) instanceof javax.swing.JComboBox) {
                    combo = (javax.swing.JComboBox<?>) parts.get(i + 1);
                }
            }
            Object item = null;
            // Items are compared by their string form. No combo, or no item whose text equals the
            // level, leaves item null and skips the change.
            for (int i = 0; combo != null && i < combo.getItemCount(); i++) if (level.equals(String.valueOf(combo.getItemAt(i)))) item = combo.getItemAt(i);
            if (item == null) {
                System.out.println("[host] no level " + level + " for " + category);
                continue;
            }
            System.out.println("[host] choose " + level + " for " + category);
            // The combo's own item object is selected, not the typed string, so it matches an
            // entry of the combo's model.
            combo.setSelectedItem(item);
        }
        System.out.println("[tool window " + EXECUTE_ANONYMOUS + "] log levels:");
        // Only label/combo pairs whose label and every ancestor are visible are printed, which
        // skips pairs the panel hides.
        for (int i = 0; i + 1 < parts.size(); i++) {
            if (parts.get(i) instanceof JLabel && parts.get(i + 1) instanceof javax.swing.JComboBox && isShown(parts.get(i))) {
                System.out.println("  " + ((JLabel) parts.get(i)).getText() + ": " + ((javax.swing.JComboBox<?>) parts.get(i + 1)).getSelectedItem());
            }
        }
    }

    /** Whether the component and all its parents are visible. */
    private static boolean isShown(Component component) {
        // Stops at the first invisible component. A component with no parent counts as shown if it
        // is visible itself.
        for (Component c = component; c != null; c = c.getParent()) if (!c.isVisible()) return false;
        return true;
    }

    /** Selects the log's row and double-clicks it, which opens the log; false when the list has no such log. */
    private boolean doubleClick(TableView<SFLog> table, String id) {
        // Items are searched in model order, and the match is converted to a view row because
        // selection works in view rows. With duplicate ids, the last match wins.
        List<SFLog> items = table.getItems();
        int row = -1;
        for (int i = 0; i < items.size(); i++) if (items.get(i).getId().equals(id)) row = table.convertRowIndexToView(i);
        if (row < 0) {
            System.out.println("no log " + id + " in the list");
            return false;
        }
        // The row is selected before the click, so the table's selection is the log the click
        // listeners see.
        table.setRowSelectionInterval(row, row);
        System.out.println("[host] double-click row " + row + " (" + id + ")");
        // Click count 2 at (1,1) reads as a double-click. The event is handed directly to each
        // listener in registration order.
        MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 2, false);
        for (MouseListener listener : table.getMouseListeners()) listener.mouseClicked(click);
        flush();
        return true;
    }

    /**
     * The component a toolbar action of the window shows in the toolbar in place of a button, the one whose labels start
     * with the text; it goes into the toolbar as the IDE's toolbar puts it, and into the action's presentation.
     */
    @Nullable
    private JComponent showCustomComponent(Container ui, String labelsPrefix) {
        // Toolbars are recognised by their ActionGroup client property. Only CustomComponentAction
        // children are tried; each is updated and asked for a new component whose label texts are
        // joined and tested against the prefix.
        for (Component component : flatten(ui)) {
            Object group = component instanceof JComponent ? ((JComponent) component).getClientProperty(ActionGroup.class) : null;
            if (group == null) continue;
            for (AnAction action : ((ActionGroup) group).getChildren(null)) {
                if (!(action instanceof com.intellij.openapi.actionSystem.ex.CustomComponentAction)) continue;
                AnActionEvent event = new AnActionEvent(myProject, null, DataManager.getInstance().getDataContext(component));
                action.update(event);
                JComponent custom = ((com.intellij.openapi.actionSystem.ex.CustomComponentAction) action).createCustomComponent(event.getPresentation());
                StringBuilder labels = new StringBuilder();
                for (Component child : flatten(custom)) {
                    if (child instanceof JLabel && ((JLabel) child).getText() != null) labels.append(((JLabel) child).getText());
                }
                if (!labels.toString().startsWith(labelsPrefix)) continue;
                // The component is stored under the customComponent client property of the
                // presentation and added to the toolbar. A lookup through the presentation then
                // finds this same component, and it sits inside the toolbar's hierarchy.
                event.getPresentation().putClientProperty("customComponent", custom);
                ((JComponent) component).add(custom);
                return custom;
            }
        }
        // Null when no toolbar holds a matching custom component; filterLogs prints a note in that
        // case.
        return null;
    }

    /** The Debug Logs window after its poller's next poll, which lists the logs the org got since the poll before. */
    @Nullable
    private HostToolWindow logsWindow() throws Exception {
        HostToolWindow window = debugLogsWindow();
        if (window == null) return null;
        // The poller is reached by reflection through the fields myLogPoller and myAlarm. A
        // missing field throws NoSuchFieldException out of the job.
        java.lang.reflect.Field pollerField = window.myComponent.getClass().getDeclaredField("myLogPoller");
        pollerField.setAccessible(true);
        Object poller = pollerField.get(window.myComponent);
        // A window without a poller is returned after a flush, with no wait.
        if (poller != null) {
            java.lang.reflect.Field alarmField = poller.getClass().getDeclaredField("myAlarm");
            alarmField.setAccessible(true);
            // waitForNextRun blocks for up to 60 seconds until the alarm has run once, so rows
            // read afterwards come from a completed poll.
            System.out.println("[host] wait for the next poll of the logs");
            ((com.intellij.util.Alarm) alarmField.get(poller)).waitForNextRun(60, java.util.concurrent.TimeUnit.SECONDS);
        }
        flush();
        return window;
    }

    @Nullable
    private HostToolWindow debugLogsWindow() throws Exception {
        // The window is cached only after a successful open. A failed open caches nothing, so the
        // next job tries again.
        HostToolWindow window = ourDebugLogsWindows.get(myProject);
        if (window == null) window = open(DEBUG_LOGS);
        if (window != null) ourDebugLogsWindows.put(myProject, window);
        return window;
    }

    private void printExecutions(HostToolWindow window) {
        // Selecting each index in turn makes the editor show that execution, so the text read next
        // belongs to the row just selected. The last row stays selected afterwards.
        JList<?> list = find(window.myComponent, JList.class, l -> true);
        EditorTextField editor = find(window.myComponent, EditorTextField.class, e -> true);
        System.out.println("[tool window " + EXECUTE_ANONYMOUS + "] stored executions:");
        for (int i = 0; i < list.getModel().getSize(); i++) {
            list.setSelectedIndex(i);
            System.out.println("  " + render(list, i) + ": " + editor.getText());
        }
    }

    @Nullable
    private HostToolWindow open(String id) throws Exception {
        String factoryClass = myToolWindowFactories.get(id);
        if (factoryClass == null) {
            System.out.println("[host] no tool window " + id + " in plugin.xml");
            return null;
        }
        // A new HostToolWindow goes to the factory, which fills its ContentManager. Only the first
        // content's component is kept and printed, and an empty manager makes the index throw.
        HostToolWindow window = new HostToolWindow(id);
        ToolWindowFactory factory = (ToolWindowFactory) Class.forName(factoryClass).getDeclaredConstructor().newInstance();
        factory.createToolWindowContent(myProject, window);
        Content content = window.myContentManager.getContents()[0];
        window.myComponent = content.getComponent();
        // The content sits in a ProjectFrame so data-context lookups that walk up the parents
        // reach its getData and get the project.
        ProjectFrame frame = new ProjectFrame(myProject);
        frame.add(window.myComponent);
        // the IDE frame's root pane, as a window's
        new javax.swing.JRootPane().setContentPane(frame);
        flush();
        return window;
    }

    private void type(Container ui, String code) {
        // Replaces the text of the first EditorTextField in tree order. No flush follows here; the
        // next press flushes.
        EditorTextField field = find(ui, EditorTextField.class, f -> true);
        System.out.println("[host] type into the editor: " + code);
        field.setText(code);
    }

    /** Clicks a toolbar action by its text (or one of the other texts it may show), if it is enabled; the tasks it starts run inline. */
    private void press(Container ui, String text, String... otherTexts) {
        // Each action is updated against the ui's data context first. The text compared is the
        // presentation text it shows now, or the template text when the update set none.
        for (AnAction action : toolbarActions(ui)) {
            AnActionEvent event = new AnActionEvent(myProject, null, DataManager.getInstance().getDataContext(ui));
            action.update(event);
            String shown = event.getPresentation().getText() != null ? event.getPresentation().getText() : action.getTemplateText();
            // Only the first action whose text matches is acted on. A disabled match ends the
            // search rather than trying later actions.
            if (!text.equals(shown) && !java.util.Arrays.asList(otherTexts).contains(shown)) continue;
            if (!event.getPresentation().isEnabled()) {
                System.out.println("[host] " + shown + " is disabled");
                return;
            }
            System.out.println("[host] click " + shown);
            // The update event is reused, so the action runs with the presentation it was just
            // checked against. flush is then called before returning to the caller.
            action.actionPerformed(event);
            flush();
            return;
        }
        System.out.println("[host] no action " + text);
    }

    private static List<AnAction> toolbarActions(Container ui) {
        // Collects the children of every toolbar in tree order, skipping separators; getChildren
        // is called with a null event.
        List<AnAction> actions = new ArrayList<>();
        for (Component component : flatten(ui)) {
            Object group = component instanceof JComponent ? ((JComponent) component).getClientProperty(ActionGroup.class) : null;
            if (group != null) {
                for (AnAction action : ((ActionGroup) group).getChildren(null)) if (!(action instanceof Separator)) actions.add(action);
            }
        }
        return actions;
    }

    /**
     * Every UI step here ends with this call. It requires the application to be a HostApplication,
     * or the cast throws ClassCastException.
     */
    private static void flush() {
        ((HostApplication) ApplicationManager.getApplication()).flushLater();
    }

    /** What a component shows, visible parts only: toolbars, texts, lists and tables. */
    private void print(Component component, String indent) {
        // An invisible component prints nothing, and neither does anything under it. The cases are
        // tried in order and several return early, so a toolbar, coloured text, editor field, text
        // component, list or table prints only itself and is not descended into.
        if (!component.isVisible()) return;
        if (component instanceof JComponent && ((JComponent) component).getClientProperty(ActionGroup.class) != null) {
            StringBuilder line = new StringBuilder(indent + "toolbar:");
            for (AnAction action : ((ActionGroup) ((JComponent) component).getClientProperty(ActionGroup.class)).getChildren(null)) {
                if (action instanceof Separator) continue;
                AnActionEvent event = new AnActionEvent(myProject, null, DataManager.getInstance().getDataContext(component));
                action.update(event);
                String text = event.getPresentation().getText() != null ? event.getPresentation().getText() : action.getTemplateText();
                if (action instanceof com.intellij.openapi.actionSystem.ex.CustomComponentAction) {
                    // the action shows its own component: its labels are its text
                    StringBuilder labels = new StringBuilder();
                    JComponent custom = ((com.intellij.openapi.actionSystem.ex.CustomComponentAction) action).createCustomComponent(event.getPresentation());
                    List<Component> parts = flatten(custom);
                    // The custom component is added after its descendants, so its own label or
                    // button text comes last in the joined string.
                    parts.add(custom);
                    for (Component child : parts) {
                        if (child instanceof JLabel && ((JLabel) child).getText() != null) labels.append(((JLabel) child).getText());
                        if (child instanceof AbstractButton && ((AbstractButton) child).getText() != null) labels.append(((AbstractButton) child).getText());
                    }
                    text = labels.toString();
                }
                // Toggle actions show [x] or [ ] from isSelected against the same event; other
                // actions show no box.
                String state = action instanceof ToggleAction ? (((ToggleAction) action).isSelected(event) ? "[x] " : "[ ] ") : "";
                line.append(" [").append(state).append(text).append(event.getPresentation().isEnabled() ? "" : " (disabled)").append(']');
            }
            System.out.println(line);
            return;
        }
        // A loading panel prints (loading) and still goes on to print what it holds.
        if (component instanceof JBLoadingPanel && ((JBLoadingPanel) component).isLoading()) System.out.println(indent + "(loading)");
        if (component instanceof SimpleColoredComponent) {
            if (!component.toString().isEmpty()) System.out.println(indent + component);
            return;
        }
        if (component instanceof EditorTextField) {
            System.out.println(indent + "editor: " + ((EditorTextField) component).getText());
            return;
        }
        if (component instanceof JLabel && ((JLabel) component).getText() != null && !((JLabel) component).getText().isEmpty()) {
            System.out.println(indent + ((JLabel) component).getText());
        }
        // A container of two or more children whose first child is a SimpleColoredComponent prints
        // as a single line.
        if (component instanceof Container && ((Container) component).getComponentCount() > 1
                && ((Container) component).getComponent(0) instanceof SimpleColoredComponent) {
            // a row of coloured texts, such as the log levels: other components in it are separators
            StringBuilder line = new StringBuilder(indent);
            for (Component child : ((Container) component).getComponents()) {
                // Trace: text A, a separator, then text B give A | B. A gets no space because the
                // line holds only the indent, the separator adds " | ", and B sees the line ending
                // in "| ". Two texts in a row are joined by one space.
                if (child instanceof SimpleColoredComponent) line.append(line.length() > indent.length() && !line.toString().endsWith("| ") ? " " : "").append(child);
                else line.append(" | ");
            }
            System.out.println(line);
            return;
        }
        // Editor panes print nothing, and their children are not visited either.
        if (component instanceof javax.swing.JEditorPane) return;
        // A button prints its text in brackets and, as a container, is still descended into below.
        if (component instanceof AbstractButton && ((AbstractButton) component).getText() != null && !((AbstractButton) component).getText().isEmpty()) {
            System.out.println(indent + "[" + ((AbstractButton) component).getText() + "]");
        }
        if (component instanceof JTextComponent) {
            String text = ((JTextComponent) component).getText();
            // Multi-line text is trimmed, and each following line gets the indent too.
            if (!text.isEmpty()) System.out.println(indent + text.trim().replace("\n", "\n" + indent));
            return;
        }
        if (component instanceof JList) {
            JList<?> list = (JList<?>) component;
            // The selected rows are marked with "> ".
            for (int i = 0; i < list.getModel().getSize(); i++) System.out.println(indent + (list.isSelectedIndex(i) ? "> " : "  ") + render(list, i));
            return;
        }
        if (component instanceof JTable) {
            printTable((JTable) component, indent);
            return;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) print(child, indent);
        }
    }

    /**
     * Header and rows join columns with " | ". Cells come from getValueAt in view order, and nulls
     * print as empty.
     */
    private static void printTable(JTable table, String indent) {
        StringBuilder header = new StringBuilder(indent);
        for (int c = 0; c < table.getColumnCount(); c++) header.append(c > 0 ? " | " : "").append(table.getColumnName(c));
        System.out.println(header);
        if (table.getRowCount() == 0 && table instanceof com.intellij.ui.table.JBTable) {
            // An empty JBTable also prints its empty-state text when that text is not empty.
            String empty = ((com.intellij.ui.table.JBTable) table).getEmptyText().getText();
            System.out.println(indent + "(no rows" + (empty.isEmpty() ? "" : ": " + empty) + ")");
        }
        for (int r = 0; r < table.getRowCount(); r++) {
            StringBuilder row = new StringBuilder(indent);
            for (int c = 0; c < table.getColumnCount(); c++) {
                Object value = table.getValueAt(r, c);
                row.append(c > 0 ? " | " : "").append(value == null ? "" : value);
            }
            System.out.println(row);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String render(JList list, int index) {
        ListCellRenderer renderer = list.getCellRenderer();
        Object value = list.getModel().getElementAt(index);
        Component rendered = renderer.getListCellRendererComponent(list, value, index, false, false);
        return rendered instanceof SimpleColoredComponent ? rendered.toString() : String.valueOf(value);
    }

    /**
     * Depth-first pre-order: each component comes right before its descendants, then its next
     * sibling. The container itself is not included.
     */
    private static List<Component> flatten(Container container) {
        List<Component> all = new ArrayList<>();
        for (Component component : container.getComponents()) {
            all.add(component);
            if (component instanceof Container) all.addAll(flatten((Container) component));
        }
        return all;
    }

    @NotNull
    private static <T> T find(Container ui, Class<T> type, Predicate<T> condition) {
        for (Component component : flatten(ui)) {
            if (type.isInstance(component) && condition.test(type.cast(component))) return type.cast(component);
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " in the window");
    }

    /** The project's properties (PropertiesComponent.getInstance(project)), kept for the run. */
    private static void registerProperties(Project project) {
        // Skipped when the project already has a PropertiesComponent. Otherwise values live in a
        // map for this process only, unlike the application's StoredProperties, which writes a
        // file.
        if (project.getService(PropertiesComponent.class) != null) return;
        ((com.intellij.mock.MockProject) project).registerService(PropertiesComponent.class, new PropertiesComponent() {
            private final Map<String, String> myValues = new HashMap<>();

            @Override
            public boolean isValueSet(@NotNull String name) {
                return myValues.containsKey(name);
            }

            @Nullable
            @Override
            public String getValue(@NotNull String name) {
                return myValues.get(name);
            }

            @Override
            public void setValue(@NotNull String name, boolean value, boolean defaultValue) {
                // Storing a boolean equal to its default removes the key, so isValueSet then
                // reports false.
                if (value == defaultValue) myValues.remove(name);
                else myValues.put(name, String.valueOf(value));
            }

            @Override
            public void setValue(@NotNull String name, @Nullable String value) {
                // A null value removes the key.
                if (value == null) myValues.remove(name);
                else myValues.put(name, value);
            }
        });
    }

    /**
     * IntelliJ's document manager gives the in-memory PSI files of editor fields (the Execute Anonymous code fragment)
     * their documents; the core's refuses to bind a document to such a file, so the host puts one in its place that
     * does.
     */
    private static void registerDocumentManager(Project project) {
        // The service is replaced only once. The existing pico registration is removed first so
        // the new instance can take its key.
        if (com.intellij.psi.PsiDocumentManager.getInstance(project) instanceof HostDocumentManager) return;
        ((com.intellij.util.pico.DefaultPicoContainer) project.getPicoContainer()).unregisterComponent(com.intellij.psi.PsiDocumentManager.class.getName());
        ((com.intellij.mock.MockProject) project).registerService(com.intellij.psi.PsiDocumentManager.class, new HostDocumentManager(project));
    }

    private static final class HostDocumentManager extends com.intellij.psi.impl.PsiDocumentManagerBase {
        HostDocumentManager(Project project) {
            super(project);
        }

        /**
         * Left empty: no binding is recorded, and the call returns normally.
         */
        @Override
        public void associatePsi(@NotNull com.intellij.openapi.editor.Document document, @NotNull com.intellij.psi.PsiFile file) {
        }
    }

    /** A tool window: its tabs; printing it prints the selected tab's component. */
    private final class HostToolWindow implements ToolWindow {
        private final String myId;
        /**
         * Each window has its own ContentManager; open reads its first content after the factory
         * has run.
         */
        private final ContentManager myContentManager = new ContentManager();
        /**
         * Set by open from the first content, and null until then, so print needs open to have
         * run.
         */
        private JComponent myComponent;

        HostToolWindow(String id) {
            myId = id;
        }

        void print() {
            System.out.println("[tool window " + myId + "]");
            LogJobs.this.print(myComponent, "  ");
        }

        @Override
        public void activate(Runnable runnable) {
            // Runs the callback at once, since there is no window to bring forward.
            if (runnable != null) runnable.run();
        }

        @Override
        public ContentManager getContentManager() {
            return myContentManager;
        }

        /**
         * Availability, hiding on empty content and titles are not tracked; these calls are
         * accepted and ignored.
         */
        @Override
        public void setAvailable(boolean available, @Nullable Runnable runnable) {
        }

        @Override
        public void setToHideOnEmptyContent(boolean hideOnEmpty) {
        }

        @Override
        public void setTitle(String title) {
        }
    }

    /** The IDE frame of the project: the components in it get the project as their data. */
    private static final class ProjectFrame extends JPanel implements DataProvider {
        private final Project myProject;

        ProjectFrame(Project project) {
            myProject = project;
        }

        @Nullable
        @Override
        public Object getData(@NotNull String dataId) {
            // Only the project key is answered, and every other data id gets null.
            return CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject : null;
        }
    }
}
