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

    protected DialogWrapper(@Nullable Project project, boolean canBeParent) {
        myProject = project;
    }

    /** The host hands over its answers for the dialogs and messages to come. */
    public static void addAnswer(@NotNull String answer) {
        ourAnswers.add(answer);
    }

    @Nullable
    static String pollAnswer() {
        return ourAnswers.poll();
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

    public void show() {
        myClosed = false;
        System.out.println("[dialog] " + myTitle);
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
                boolean hasOK = buttons.stream().anyMatch(button -> button.getAction() == myOKAction);
                System.out.println("  > (default) " + (hasOK ? myOKAction.getValue(Action.NAME) : "Cancel"));
                if (hasOK) myOKAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
                if (!myClosed) doCancelAction();
                break;
            }
            int eq = answer.indexOf('=');
            if (eq > 0 && fillField(myCenterPanel, answer.substring(0, eq), answer.substring(eq + 1))) continue;
            JButton button = buttons.stream().filter(b -> buttonName(b).equalsIgnoreCase(answer.trim())).findFirst().orElse(null);
            if (button == null) {
                System.out.println("  (no button '" + answer + "')");
                continue;
            }
            System.out.println("  > " + buttonName(button));
            Action action = button.getAction();
            if (action != null) action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, buttonName(button)));
        }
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
            String text = null;
            if (component instanceof JLabel) text = ((JLabel) component).getText();
            else if (component instanceof JTextComponent && !((JTextComponent) component).isEditable()) text = ((JTextComponent) component).getText();
            if (!StringUtil.isEmptyOrSpaces(text)) System.out.println("  " + StringUtil.removeHtmlTags(text).trim().replaceAll("\\s+", " "));
            if (component instanceof Container) printTexts((Container) component);
        }
    }

    private static boolean fillField(@Nullable Container container, String name, String value) {
        if (container == null) return false;
        for (Component component : container.getComponents()) {
            if (component instanceof JTextComponent && name.equals(component.getName())) {
                ((JTextComponent) component).setText(value);
                System.out.println("  > " + name + " = (" + value.length() + " characters)");
                return true;
            }
            if (component instanceof Container && fillField((Container) component, name, value)) return true;
        }
        return false;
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
