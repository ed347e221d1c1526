/*
 * Runs account jobs through the plug-in's own Swing settings page and switch-account combo,
 * driving them the way a user would. Each page job builds a fresh SFAccountListConfigurable,
 * creates and resets its component, then finds buttons by their text and fields by their component
 * name through a depth-first walk of the component tree. It ends by applying the page and printing
 * the labelled fields. The switch job creates the combo action by class name, listens on the
 * account topic, opens the popup group by reflection, runs the matching entry and reads the combo
 * text again.
 */
package host;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.codeInsight.hint.SFAccountTopics;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.project.auth.SFAccountListConfigurable;
import com.norvadex.apex.ide.project.auth.SFAccountManager;
import com.norvadex.apex.ide.project.auth.SFAccountSelectionConfigurableImpl;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The host's part of the account jobs: it opens the plug-in's account page and types and clicks into it as a user
 * would, clicks the plug-in's switch-account combo, and listens to the account topic. The work is the plug-in's.
 */
final class OrgJobs {
    /**
     * The only shared state: it is used for the stored account, the message bus and every action
     * event.
     */
    private final Project myProject;

    OrgJobs(Project project) {
        myProject = project;
    }

    /** account-add NAME USER PASSWORD TOKEN LOGIN_URL: adds an account on the account page and applies the page. */
    void accountAdd(List<String> args) {
        SFAccountListConfigurable page = new SFAccountListConfigurable(null);
        JComponent ui = page.createComponent();
        // reset comes after createComponent so the clicks and typing below work on a filled-in
        // component tree.
        page.reset();
        click(ui, "Add");
        // Arguments are taken by position, so fewer than five makes args.get throw
        // IndexOutOfBoundsException before anything is applied.
        type(ui, "name", args.get(0));
        type(ui, "username", args.get(1));
        type(ui, "password", args.get(2));
        type(ui, "token", args.get(3));
        type(ui, "loginUrl", args.get(4));
        // On a ConfigurationException, apply has already printed it, and the field dump and
        // account list are skipped.
        if (!apply(page)) return;
        printFields(ui);
        System.out.println("accounts:");
        for (SFAccount account : SFAccountManager.getInstance().getAccounts()) {
            System.out.println("  " + account.getName() + " (" + account.getUsername() + " at " + account.getLoginUrl() + ")");
        }
    }

    /** account-use NAME: picks the account in the switch-account combo and prints what the account listeners receive. */
    void accountUse(@Nullable String actionClass, List<String> args) throws Exception {
        if (actionClass == null) {
            System.out.println("[host] no switch-account action in plugin.xml");
            return;
        }
        // The class must be a ComboBoxAction with a no-argument constructor, or the cast or
        // newInstance throws out of this method.
        ComboBoxAction action = (ComboBoxAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
        // Subscribing before the choice runs lets the listener report the switch; it reads the
        // stored account when the message arrives, not from the message.
        myProject.getMessageBus().connect().subscribe(SFAccountTopics.SF_ACCOUNT_CHANGES, () ->
                System.out.println("[listener] accountChanged: the project's account is now " + SFAccountSelectionConfigurableImpl.getStoredAccount(myProject).getName()));
        System.out.println("combo shows: " + comboText(action));

        // The button sits inside a ProjectFrame so a data lookup starting at the button can reach
        // the project.
        JButton button = new JButton();
        new ProjectFrame(myProject).add(button);
        // createPopupActionGroup is reached through ComboBoxAction's declared method, and
        // setAccessible lets the host call it.
        Method popup = ComboBoxAction.class.getDeclaredMethod("createPopupActionGroup", JComponent.class);
        popup.setAccessible(true);
        DefaultActionGroup group = (DefaultActionGroup) popup.invoke(action, button);
        AnAction chosen = null;
        System.out.println("popup:");
        for (AnAction child : group.getChildren(null)) {
            System.out.println("  " + (child instanceof Separator ? "----" : child.getTemplateText()));
            // Separators print as dashes and are never matched; the match is exact text equality,
            // so with two entries of the same name the last one wins.
            if (!(child instanceof Separator) && args.get(0).equals(child.getTemplateText())) chosen = child;
        }
        if (chosen == null) {
            System.out.println("no account " + args.get(0) + " in the popup");
            return;
        }
        System.out.println("> " + args.get(0));
        chosen.actionPerformed(new AnActionEvent(myProject));
        ((HostApplication) ApplicationManager.getApplication()).flushLater();
        // Read after flushLater, so a change of combo text shows the switch reached the action's
        // presentation.
        System.out.println("combo shows: " + comboText(action));
    }

    /** test-connection [NAME]: clicks Test Connection on the account page for the account (the project's, by default). */
    void testConnection(List<String> args) {
        // With no name the project's stored account is used; a name is looked up and may give
        // null.
        SFAccount account = args.isEmpty() ? SFAccountSelectionConfigurableImpl.getStoredAccount(myProject) : SFAccountManager.getInstance().findByName(args.get(0));
        // Both a failed lookup and the NO_ACCOUNT placeholder leave nothing to test.
        if (account == null || account == SFAccount.NO_ACCOUNT) {
            System.out.println("no account " + (args.isEmpty() ? "chosen for the project" : args.get(0)));
            return;
        }
        SFAccountListConfigurable page = new SFAccountListConfigurable(account);
        JComponent ui = page.createComponent();
        page.reset();
        click(ui, "Test Connection");
        ((HostApplication) ApplicationManager.getApplication()).flushLater();
        // Applies only when the test changed the page; the && skips apply for an unchanged page.
        if (page.isModified() && !apply(page)) return;
        printFields(ui);
    }

    /**
     * Gets the text the combo would show by running the action's update on a fresh event for the
     * project.
     */
    private String comboText(AnAction action) {
        AnActionEvent event = new AnActionEvent(myProject);
        action.update(event);
        return event.getPresentation().getText();
    }

    /**
     * Only ConfigurationException is caught, printing its title and message; any other exception
     * propagates.
     */
    private static boolean apply(SFAccountListConfigurable page) {
        try {
            page.apply();
            return true;
        } catch (ConfigurationException e) {
            System.out.println("[settings] " + e.getTitle() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Takes the first button in walk order whose text equals text exactly; doClick(0) fires its
     * listeners with no pressed delay.
     */
    private static void click(Container ui, String text) {
        AbstractButton button = find(ui, AbstractButton.class, b -> text.equals(b.getText()));
        System.out.println("[settings] click " + text);
        button.doClick(0);
    }

    private static void type(Container ui, String name, String value) {
        // Matches the component name, not the label, so a field without a name is never found.
        find(ui, JTextComponent.class, field -> name.equals(field.getName())).setText(value);
    }

    /** The page's fields as the user sees them, passwords hidden. */
    private static void printFields(Container ui) {
        Component[] components = flatten(ui);
        for (int i = 0; i < components.length; i++) {
            // A label is paired with the text component directly after it, e.g. [JLabel
            // "Password:", JPasswordField "abc"] prints "[settings] Password: ***"; the bound
            // check keeps a trailing label from reading past the end.
            if (!(components[i] instanceof JLabel) || i + 1 >= components.length || !(components[i + 1] instanceof JTextComponent)) continue;
            JTextComponent field = (JTextComponent) components[i + 1];
            String value = field instanceof JPasswordField ? "*".repeat(field.getText().length()) : field.getText();
            System.out.println("[settings] " + ((JLabel) components[i]).getText() + " " + value);
        }
    }

    /**
     * Pre-order, so each component comes before its children; text components are not descended
     * into.
     */
    private static Component[] flatten(Container container) {
        List<Component> all = new java.util.ArrayList<>();
        for (Component component : container.getComponents()) {
            all.add(component);
            if (component instanceof Container && !(component instanceof JTextComponent)) all.addAll(List.of(flatten((Container) component)));
        }
        return all.toArray(new Component[0]);
    }

    @NotNull
    private static <T> T find(Container ui, Class<T> type, java.util.function.Predicate<T> condition) {
        for (Component component : flatten(ui)) {
            // Returns the first match in walk order, so the result is never null.
            if (type.isInstance(component) && condition.test(type.cast(component))) return type.cast(component);
        }
        // Reached when nothing matches, which fails the job with this message.
        throw new IllegalStateException("no such " + type.getSimpleName() + " on the page");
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
            // Answers only the project key, compared by its name; any other key gets null.
            return CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject : null;
        }
    }
}
