/*
 * Embeds the component editor's panel in the standard-location creation dialog and forwards
 * validation and creation-handler lookup to that editor. The tree of component types is driven
 * from the name field: the Scroller maps the dialog's Up/Down hint to tree rows, and Left/Right
 * trigger the tree's own expand and collapse actions. On show, a window listener has the editor
 * restore the last selected component once the window has opened.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.PsiDirectory;
import com.intellij.ui.treeStructure.Tree;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.ActionMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateSalesforceComponentDialog extends SFCreateFileWithStandardLocationDialog {
    private final CreateSalesforceComponentEditor myComponentEditor;

    public CreateSalesforceComponentDialog(@NotNull Project project, @NotNull PsiDirectory dirFromView, @NotNull SFEntityCreator<SFComponentParameters> creator) {
        super(project, dirFromView, creator, ApexFileKind.SALESFORCE_COMPONENT, "New Salesforce Component");
        // The editor wraps the standard location editor the superclass built, so it can tell that
        // editor which component type is selected.
        myComponentEditor = new CreateSalesforceComponentEditor(getStandardLocationEditor(),project);
    }

    @Override
    protected void customize(@NotNull Project project, @NotNull PsiDirectory dirFromView) {
        getCustomizationPanel().add(myComponentEditor.getMainPanel());
        // The Scroller works in visible tree rows, so collapsed children are not counted.
        // getMaxSelectionRow returns -1 when nothing is selected.
        registerUpDownHint(new CreateNamedEntityDialog.Scroller() {
            @Override
            public int getModelSize() {
                return myComponentEditor.getSalesforceComponentTree().getRowCount();
            }

            @Override
            public int getSelectedIndex() {
                return myComponentEditor.getSalesforceComponentTree().getMaxSelectionRow();
            }

            @Override
            public void setSelectedIndex(int i) {
                Tree tree = myComponentEditor.getSalesforceComponentTree();
                tree.setSelectionRow(i);
                tree.scrollRowToVisible(i);
            }
        });
        registerExpandCollapseShortcuts();
    }

    private void registerExpandCollapseShortcuts() {
        // The action is dumb-aware, so the arrow shortcuts keep working while indexing runs.
        final AnAction action = new DumbAwareAction() {
            @Override
            public void actionPerformed(AnActionEvent e) {
                // Only keyboard-triggered invocations carry a key code to dispatch on; anything
                // else is ignored.
                if (e.getInputEvent() instanceof KeyEvent) {
                    final KeyEvent keyEvent = (KeyEvent) e.getInputEvent();
                    final int code = keyEvent.getKeyCode();

                    Tree componentTree = myComponentEditor.getSalesforceComponentTree();
                    ActionMap actionMap = componentTree.getActionMap();
                    // Right maps to the tree's "expand" action and Left to "collapse_or_move_up";
                    // any other key yields null and nothing happens.
                    final Action collapseOrExpand = code == KeyEvent.VK_RIGHT ? actionMap.get("expand") : code == KeyEvent.VK_LEFT ? actionMap.get("collapse_or_move_up")
                            : null;
                    if (collapseOrExpand != null) {
                        // A synthetic ActionEvent whose source is the tree is built, so the Swing
                        // tree action works on the tree rather than on the focused text field.
                        collapseOrExpand.actionPerformed(new ActionEvent(componentTree, keyEvent.getID(), keyEvent.toString(), keyEvent.getWhen(), keyEvent.getModifiers()));
                    }
                }
            }
        };
        // Bound to the name text field, so Left/Right pressed while typing a name act on the
        // component tree.
        action.registerCustomShortcutSet(new CustomShortcutSet(KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT), getNameTextField());
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        ValidationInfo validationInfo = myComponentEditor.validate();
        // The editor's check wins: the superclass validation runs only when the editor reports no
        // problem.
        return validationInfo == null ? super.doValidate() : validationInfo;
    }

    @Nullable
    @Override
    protected SFComponentCreationHandler getCreationHandler() {
        // Returns null when nothing is selected or when the selected node only groups sub-kinds.
        return myComponentEditor.getCreationHandler();
    }

    @Override
    public void show() {
        // The listener is added before super.show(), so windowOpened fires for this showing and
        // the initial selection is made on an open window.
        getWindow().addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                myComponentEditor.initLastSelectedComponent();
            }
        });
        super.show();
    }
}
