// Stand-in for IntelliJ Platform's DialogWrapper (not in the core jar). Showing a dialog prints its title, texts and
// buttons to the console; the answers the host was given (a button's name, or name=text for a named text field)
// are applied in order, else the default button (OK, if the dialog has one, else cancel) is taken.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    /**
     * One answer queue is shared by every dialog and by Messages, and the platform has nothing
     * like it; each answer is used up by whichever prompt reads it first.
     */
    private static final Deque<String> ourAnswers = new ArrayDeque<>();

    private final Project myProject;
    private String myTitle = "";
    private JComponent myCenterPanel;
    private int myExitCode = CANCEL_EXIT_CODE;
    private boolean myClosed;
    private final Action myOKAction = new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent e) {
            ValidationInfo info = doValidate();
            if (info != null) System.out.println("  error: " + info.message);
            else doOKAction();
        }
    };
    private final Action myCancelAction = new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent e) {
            doCancelAction();
        }
    };

    /**
     * canBeParent is ignored and no window is created, unlike the platform's constructor.
     */
    protected DialogWrapper(@Nullable Project project, boolean canBeParent) {
        myProject = project;
    }

    /** The host hands over its answers for the dialogs and messages to come. */
    public static void addAnswer(@NotNull String answer) {
        ourAnswers.add(answer);
    }

    @Nullable
    public static String pollAnswer() {
        return ourAnswers.poll();
    }

    /** The next answer, left for whoever takes it. */
    @Nullable
    public static String peekAnswer() {
        return ourAnswers.peek();
    }

    protected void init() {
        myCenterPanel = createCenterPanel();
    }

    @Nullable
    protected abstract JComponent createCenterPanel();

    @NotNull
    protected Action[] createActions() {
        return new Action[]{getOKAction(), getCancelAction()};
    }

    @Nullable
    protected JComponent createSouthPanel() {
        JPanel panel = new JPanel(new FlowLayout());
        for (Action action : createActions()) {
            panel.add(new JButton(action));
        }
        return panel;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    protected void setOKButtonText(String text) {
        myOKAction.putValue(Action.NAME, text);
    }

    /**
     * Ignored here, unlike the platform, which applies the modality to the dialog's window.
     */
    public void setModal(boolean modal) {
    }

    @Nullable
    protected ValidationInfo doValidate() {
        return null;
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    @Nullable
    protected String getDimensionServiceKey() {
        return null;
    }

    /**
     * Prints the text instead of showing it in the dialog's error area, so a null leaves nothing
     * to clear.
     */
    protected void setErrorText(@Nullable String text) {
        if (text != null) System.out.println("  error: " + text);
    }

    @NotNull
    protected Action getOKAction() {
        return myOKAction;
    }

    @NotNull
    protected Action getCancelAction() {
        return myCancelAction;
    }

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    /**
     * Only records the exit code and the closed flag; the platform's close also disposes the
     * dialog.
     */
    public void close(int exitCode) {
        myExitCode = exitCode;
        myClosed = true;
    }

    public int getExitCode() {
        return myExitCode;
    }

    public boolean isOK() {
        return myExitCode == OK_EXIT_CODE;
    }

    public boolean showAndGet() {
        show();
        return isOK();
    }

    private final HostWindow myWindow = new HostWindow();

    /** The dialog's window; the host has no screen, so its listeners hear only that it opened, when the dialog shows. */
    @NotNull
    public HostWindow getWindow() {
        return myWindow;
    }

    public static final class HostWindow {
        private final List<java.awt.event.WindowListener> myListeners = new ArrayList<>();

        public void addWindowListener(@NotNull java.awt.event.WindowListener listener) {
            myListeners.add(listener);
        }
    }

    public void show() {
        myClosed = false;
        System.out.println("[dialog] " + myTitle);
        // Listeners get windowOpened with a null event, where AWT passes a WindowEvent, and they
        // never hear that the window closed.
        for (java.awt.event.WindowListener listener : myWindow.myListeners) listener.windowOpened(null);
        if (myCenterPanel != null) printTexts(myCenterPanel);
        List<JButton> buttons = new ArrayList<>();
        JComponent south = createSouthPanel();
        if (south != null) collectButtons(south, buttons);
        StringBuilder names = new StringBuilder("  buttons:");
        for (JButton button : buttons) names.append(" [").append(buttonName(button)).append(']');
        System.out.println(names);
        while (!myClosed) {
            String answer = pollAnswer();
            if (answer == null) {
                // Unlike the platform's dialog, which stays open until the user acts, this loop
                // ends once answers run out: OK is pressed when a button carries that action, and
                // a dialog still open afterwards (failed validation, or no OK button) is
                // cancelled.
                boolean hasOK = buttons.stream().anyMatch(button -> button.getAction() == myOKAction);
                System.out.println("  > (default) " + (hasOK ? myOKAction.getValue(Action.NAME) : "Cancel"));
                if (hasOK) myOKAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
                if (!myClosed) doCancelAction();
                break;
            }
            int eq = answer.indexOf('=');
            // An answer such as name=value first tries to fill a matching field. Only when no
            // field matches is the whole answer tried as a button or toolbar action name. For
            // example, "Path=x" with no field called Path looks for a button named "Path=x" and,
            // finding none, is reported as a missing button.
            if (eq > 0 && fillField(myCenterPanel, answer.substring(0, eq), answer.substring(eq + 1), null)) continue;
            JButton button = buttons.stream().filter(b -> buttonName(b).equalsIgnoreCase(answer.trim())).findFirst().orElse(null);
            if (button == null && pressToolbarAction(myCenterPanel, answer.trim())) continue;
            if (button == null) {
                System.out.println("  (no button '" + answer + "')");
                continue;
            }
            System.out.println("  > " + buttonName(button));
            Action action = button.getAction();
            if (action != null) action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, buttonName(button)));
        }
    }

    /** Presses the action of that text on a toolbar in the panel (the toolbars keep their action groups). */
    private static boolean pressToolbarAction(@Nullable Container container, String text) {
        if (container == null) return false;
        for (Component component : container.getComponents()) {
            Object group = component instanceof JComponent ? ((JComponent) component).getClientProperty(com.intellij.openapi.actionSystem.ActionGroup.class) : null;
            if (group != null) {
                for (com.intellij.openapi.actionSystem.AnAction action : ((com.intellij.openapi.actionSystem.ActionGroup) group).getChildren(null)) {
                    if (!text.equals(action.getTemplateText())) continue;
                    System.out.println("  > " + text);
                    action.actionPerformed(new com.intellij.openapi.actionSystem.AnActionEvent(null));
                    return true;
                }
            }
            if (component instanceof Container && pressToolbarAction((Container) component, text)) return true;
        }
        return false;
    }

    private static String buttonName(JButton button) {
        String text = button.getAction() != null ? (String) button.getAction().getValue(Action.NAME) : button.getText();
        return StringUtil.trimEnd(StringUtil.notNullize(text).replace("&", "").replace("_", ""), "...");
    }

    private static void collectButtons(Container container, List<JButton> buttons) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton) buttons.add((JButton) component);
            else if (component instanceof Container) collectButtons((Container) component, buttons);
        }
    }

    private static void printTexts(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof javax.swing.CellRendererPane) continue;
            String text = null;
            if (component instanceof JLabel) text = ((JLabel) component).getText();
            else if (component instanceof JTextComponent && !((JTextComponent) component).isEditable()) text = ((JTextComponent) component).getText();
            if (!StringUtil.isEmptyOrSpaces(text)) System.out.println("  " + StringUtil.removeHtmlTags(text).trim().replaceAll("\\s+", " "));
            if (component instanceof Container) printTexts((Container) component);
        }
    }

    private static boolean fillField(@Nullable Container container, String name, String value, @Nullable String title) {
        if (container == null) return false;
        if (container instanceof JComponent && ((JComponent) container).getBorder() instanceof javax.swing.border.TitledBorder) {
            title = StringUtil.trimEnd(StringUtil.notNullize(((javax.swing.border.TitledBorder) ((JComponent) container).getBorder()).getTitle()), ":");
        }
        String label = null;
        for (Component component : container.getComponents()) {
            // a field is named by its name, or by the text of the label just before it
            if (component instanceof JTextComponent && (name.equals(component.getName()) || name.equals(label))) {
                ((JTextComponent) component).setText(value);
                System.out.println("  > " + name + " = (" + value.length() + " characters)");
                return true;
            }
            if (component instanceof com.intellij.ui.EditorTextField && name.equals(label)) {
                ((com.intellij.ui.EditorTextField) component).setText(value);
                System.out.println("  > " + name + " = " + value);
                return true;
            }
            // a tree or combo box also by the title of the titled panel around it; the value is the shown text of a node or item
            if ((component instanceof javax.swing.JTree || component instanceof javax.swing.JComboBox)
                    && (name.equals(component.getName()) || name.equals(label) || name.equals(title)) && select(component, value)) {
                System.out.println("  > " + name + " = " + value);
                return true;
            }
            if (component instanceof Container && fillField((Container) component, name, value, title)) return true;
            label = component instanceof JLabel ? StringUtil.trimEnd(StringUtil.notNullize(((JLabel) component).getText()), ":") : null;
        }
        return false;
    }

    /** Selects the tree node (at any depth) or combo box item whose shown text is the value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean select(Component component, String value) {
        if (component instanceof javax.swing.JComboBox) {
            javax.swing.JComboBox combo = (javax.swing.JComboBox) component;
            for (int i = 0; i < combo.getItemCount(); i++) {
                Object item = combo.getItemAt(i);
                Component shown = combo.getRenderer().getListCellRendererComponent(new javax.swing.JList(), item, i, false, false);
                if (value.equals(shownText(shown)) || value.equals(String.valueOf(item))) {
                    combo.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        }
        javax.swing.JTree tree = (javax.swing.JTree) component;
        Object root = tree.getModel().getRoot();
        java.util.Deque<javax.swing.tree.TreePath> paths = new ArrayDeque<>(List.of(new javax.swing.tree.TreePath(root)));
        while (!paths.isEmpty()) {
            javax.swing.tree.TreePath path = paths.poll();
            Object node = path.getLastPathComponent();
            boolean leaf = tree.getModel().isLeaf(node);
            Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, leaf, 0, false);
            if (value.equals(shownText(shown))) {
                tree.setSelectionPath(path);
                return true;
            }
            for (int i = 0; i < tree.getModel().getChildCount(node); i++) paths.add(path.pathByAddingChild(tree.getModel().getChild(node, i)));
        }
        return false;
    }

    private static String shownText(Component shown) {
        return shown instanceof JLabel ? ((JLabel) shown).getText() : String.valueOf(shown);
    }

    /** The "do not ask again" check box of a dialog. */
    public interface DoNotAskOption {
        boolean isToBeShown();

        void setToBeShown(boolean toBeShown, int exitCode);

        boolean canBeHidden();

        boolean shouldSaveOptionsOnCancel();

        @NotNull
        String getDoNotShowMessage();
    }

    protected abstract class DialogWrapperAction extends AbstractAction {
        protected DialogWrapperAction(@NotNull String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doAction(e);
        }

        protected abstract void doAction(ActionEvent e);
    }
}
