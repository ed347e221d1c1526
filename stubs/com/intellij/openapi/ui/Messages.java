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
        return validator == null || validator.canClose(input) ? input : null;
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
