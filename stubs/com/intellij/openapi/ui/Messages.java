// Stand-in for IntelliJ Platform's Messages (not in the core jar): a message prints to the console and takes the
// host's next answer (a button's text), else its default button.
package com.intellij.openapi.ui;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;
import javax.swing.JTextPane;

import org.jetbrains.annotations.Nullable;

public final class Messages {
    public static final int OK = 0;
    public static final int CANCEL = 1;

    private Messages() {
    }

    public static int showOkCancelDialog(String message, String title, String okText, String cancelText, @Nullable Icon icon) {
        System.out.println("[message] " + title + ": " + StringUtil.removeHtmlTags(message));
        System.out.println("  buttons: [" + okText + "] [" + cancelText + "]");
        String answer = DialogWrapper.pollAnswer();
        int choice = answer != null && answer.trim().equalsIgnoreCase(cancelText) ? CANCEL : OK;
        System.out.println("  > " + (answer == null ? "(default) " : "") + (choice == OK ? okText : cancelText));
        return choice;
    }

    public static int showOkCancelDialog(@Nullable com.intellij.openapi.project.Project project, String message, String title, String okText, String cancelText, @Nullable Icon icon) {
        return showOkCancelDialog(message, title, okText, cancelText, icon);
    }

    /**
     * Returns at once after printing, with no answer taken from the queue.
     */
    public static void showMessageDialog(@Nullable java.awt.Component parent, String message, String title, @Nullable Icon icon) {
        System.out.println("[message] " + title + ": " + StringUtil.removeHtmlTags(message));
    }

    /** Prints the question and takes the host's next answer as the input, else the initial value; null (cancel) for input the validator refuses. */
    @Nullable
    public static String showInputDialog(@Nullable com.intellij.openapi.project.Project project, String message, String title, @Nullable Icon icon,
                                         @Nullable String initialValue, @Nullable InputValidator validator) {
        System.out.println("[input] " + title + ": " + StringUtil.removeHtmlTags(message).replace('\n', ' '));
        String answer = DialogWrapper.pollAnswer();
        String input = answer != null ? answer : initialValue;
        System.out.println("  > " + (answer == null ? "(default) " : "") + input);
        // The platform keeps its dialog open for refused input; here refused input gives null at
        // once.
        return validator == null || validator.canClose(input) ? input : null;
    }

    public static final String OK_BUTTON = "OK";
    public static final String CANCEL_BUTTON = "Cancel";
    public static final int YES = 0;
    public static final int NO = 1;

    /** Prints the message with its buttons and takes the host's next answer (a button's text), else the default button; -1 for an answer no button has. */
    public static int showDialog(@Nullable com.intellij.openapi.project.Project project, String message, String title, String[] options, int defaultOptionIndex, @Nullable Icon icon) {
        System.out.println("[message] " + title + ": " + StringUtil.removeHtmlTags(message));
        StringBuilder buttons = new StringBuilder();
        for (String option : options) buttons.append(buttons.length() > 0 ? " " : "").append('[').append(option).append(']');
        System.out.println("  buttons: " + buttons);
        String answer = DialogWrapper.pollAnswer();
        int choice = defaultOptionIndex;
        if (answer != null) {
            choice = -1;
            for (int i = 0; i < options.length; i++) if (options[i].equalsIgnoreCase(answer.trim())) choice = i;
        }
        System.out.println("  > " + (answer == null ? "(default) " : "") + (choice < 0 ? "(closed)" : options[choice]));
        return choice;
    }

    /** A yes/no question; an option the user turned off answers yes without asking. */
    public static int showYesNoDialog(String message, String title, String yesText, String noText, @Nullable Icon icon, @Nullable DialogWrapper.DoNotAskOption doNotAskOption) {
        if (doNotAskOption != null && !doNotAskOption.isToBeShown()) return YES;
        return showDialog(null, message, title, new String[]{yesText, noText}, 0, icon) == 0 ? YES : NO;
    }

    public static void showErrorDialog(@Nullable java.awt.Component component, String message) {
        System.out.println("[error] " + StringUtil.removeHtmlTags(message));
    }

    /**
     * This and the three getters below give null, where the platform returns its standard icons.
     */
    @Nullable
    public static Icon getQuestionIcon() {
        return null;
    }

    @Nullable
    public static Icon getWarningIcon() {
        return null;
    }

    @Nullable
    public static Icon getErrorIcon() {
        return null;
    }

    @Nullable
    public static Icon getInformationIcon() {
        return null;
    }

    public static void configureMessagePaneUi(JTextPane messageComponent, String message, @Nullable UIUtil.FontSize size) {
        messageComponent.setContentType("text/html");
        messageComponent.setEditable(false);
        messageComponent.setText(message);
    }
}
