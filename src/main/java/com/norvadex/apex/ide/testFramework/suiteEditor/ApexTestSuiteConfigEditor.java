/*
 * Builds a Swing panel for editing an Apex test suite with three trees: available classes,
 * selected classes, and check boxes for the methods of one selected class. Adding or removing
 * classes first updates the shared ApexTestSuiteModel, then moves the tree nodes between the two
 * class lists. Selecting a class in the selected list fills the methods tree, and checking or
 * unchecking a method writes that change back to the model. initComponent must run before the
 * other public methods, because it creates the model and the methods tree they use.
 * resetEditorFrom and applyEditorTo move the suite map between the model and the run configuration
 * state.
 */
package com.norvadex.apex.ide.testFramework.suiteEditor;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.CheckboxTree;
import com.intellij.ui.CheckboxTreeAdapter;
import com.intellij.ui.CheckedTreeNode;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.IconUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.hash.HashMap;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigState;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class ApexTestSuiteConfigEditor extends JPanel implements Disposable {

    /**
     * Children of this root and of the available root hold plain class-name strings as user
     * objects, and changeRoot moves those nodes between the two roots.
     */
    private final DefaultMutableTreeNode mySelectedClassesRoot = new DefaultMutableTreeNode();
    private final DefaultMutableTreeNode myAvailableClassesRoot = new DefaultMutableTreeNode();
    /**
     * The children of this hidden root are rebuilt each time the shown class changes, one
     * CheckedTreeNode per method name.
     */
    private final CheckedTreeNode myClassMethodsRoot = new CheckedTreeNode();

    private final DefaultTreeModel mySelectedClassesModel;
    private final DefaultTreeModel myAvailableClassesModel;

    /**
     * Stays null until initComponent wraps myClassMethodsRoot in a CheckboxTree and takes that
     * tree's model.
     */
    private DefaultTreeModel myMethodsModel;
    private CheckboxTree myMethodsTree;

    /**
     * Created in initComponent and set to null in dispose, so any method that reads it before
     * initComponent or after dispose throws NullPointerException.
     */
    private ApexTestSuiteModel mySuiteEditorModel;

    /**
     * Only wraps the two class roots in models; nothing here needs a project, so the suite model
     * and methods tree wait for initComponent.
     */
    public ApexTestSuiteConfigEditor(){

        mySelectedClassesModel = new DefaultTreeModel(mySelectedClassesRoot);
        myAvailableClassesModel = new DefaultTreeModel(myAvailableClassesRoot);
    }

    /**
     * Reloads the suite from the stored class-to-methods map and rebuilds both class lists. The
     * methods pane is cleared until a class is selected again.
     */
    public void resetEditorFrom(@NotNull ApexTestRunConfigState s) {
        mySuiteEditorModel.reloadSuiteFromMap(s.getClassToMethodsMap());
        updateTree(mySelectedClassesModel, mySuiteEditorModel.getSelectedClasses());
        updateTree(myAvailableClassesModel, mySuiteEditorModel.getAvailableClasses());
    }

    public void applyEditorTo(@NotNull ApexTestRunConfigState s) throws ConfigurationException {
        // A new map is filled with the model's entries, so the state never holds the model's own
        // map object; putAll copies references, so the method lists themselves are shared.
        HashMap<String,List<String>> map = new HashMap<>();
        map.putAll(mySuiteEditorModel.getClassToMethods());
        s.setClassToMethodsMap(map);
    }

    /**
     * Sorts a copy, so the caller's list keeps its order, and rebuilds the root's children from
     * it; for example ["b", "a"] becomes nodes a, b, and duplicate values give duplicate nodes.
     */
    public void updateTree(DefaultTreeModel model, List<String> values){
        List<String> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        root.removeAllChildren();
        sorted.forEach(v -> root.add(new DefaultMutableTreeNode(v)));
        // reload tells the tree the whole structure changed; without it the view would keep
        // showing the old rows.
        model.reload();
    }

    public void updateMethodsTree(String currentSelectedClass){
        // Clearing and reloading come first, so a null class still leaves an empty methods pane.
        myClassMethodsRoot.removeAllChildren();
        myMethodsModel.reload();

        if (currentSelectedClass != null) {
            List<String> allMethods = new ArrayList<>(mySuiteEditorModel.getAllMethods(currentSelectedClass));
            Collections.sort(allMethods);
            // A new CheckedTreeNode starts checked, so every method shows as checked here and only
            // the unselected ones are unchecked below.
            allMethods.forEach(v -> myClassMethodsRoot.add(new CheckedTreeNode(v)));
            List<String> selectedMethods = mySuiteEditorModel.getSelectedMethods(currentSelectedClass);
            myMethodsModel.reload();

            // For example, methods [testB, testA] with selection [testA] give nodes testA, testB,
            // and then only testB is unchecked.
            Enumeration it = myClassMethodsRoot.children();
            while(it.hasMoreElements()){
                CheckedTreeNode n = ObjectUtils.tryCast(it.nextElement(), CheckedTreeNode.class);
                if(n != null) {
                    String userObject = ObjectUtils.tryCast(n.getUserObject(), String.class);
                    if (!selectedMethods.contains(userObject)) {
                        myMethodsTree.setNodeState(n, false);
                    }
                }
            }
        }
    }

    /**
     * Order matters: the model is created and initialised first, the trees and actions are built
     * on it, listeners are attached, and the class lists are filled last.
     */
    @NotNull
    public JComponent initComponent(@NotNull Project project) {
        mySuiteEditorModel = new ApexTestSuiteModel(project);
        mySuiteEditorModel.init();

        // Holds the class whose methods are on show, or null when none is selected; the methods
        // listener and both Select/Deselect actions use it as the model key.
        final Ref<String> selectedClassRef = Ref.create();

        Tree availableClassesTree = createTree(myAvailableClassesModel, project);
        Tree selectedClassesTree = createTree(mySelectedClassesModel, project);
        myMethodsTree = new CheckboxTree(new CheckboxTreeRender(), myClassMethodsRoot);
        myMethodsTree.setRootVisible(false);
        // This is the model the CheckboxTree built around myClassMethodsRoot, and
        // updateMethodsTree reloads it.
        myMethodsModel = (DefaultTreeModel) myMethodsTree.getModel();

        final AddAction addAction = new AddAction(availableClassesTree);
        final RemoveAction removeAction = new RemoveAction(selectedClassesTree);

        // Checking the hidden root lets the tree check every method node, and the hook then tells
        // the model that all methods of the shown class are selected.
        final SetCheckBoxTreeState selectAllAction = new SetCheckBoxTreeState("Select All", AllIcons.Actions.Selectall, true, myMethodsTree) {
            @Override
            protected void doAdditionalAction() {
                mySuiteEditorModel.addAllMethods(selectedClassRef.get());
            }

        };

        final SetCheckBoxTreeState deselectAllAction = new SetCheckBoxTreeState("Deselect All", AllIcons.Actions.Unselectall, false, myMethodsTree) {
            @Override
            public void doAdditionalAction() {
                mySuiteEditorModel.removeAllMethods(selectedClassRef.get());
            }
        };

        // Each decorator adds a toolbar: the available list gets only Add, the selected list only
        // Remove, and the methods tree gets the two extra check-state buttons.
        JPanel availableClassesDecoratedTree = ToolbarDecorator.createDecorator(availableClassesTree).setAddAction(addAction).createPanel();
        JPanel selectedClassesDecoratedTree = ToolbarDecorator.createDecorator(selectedClassesTree).setRemoveAction(removeAction).createPanel();
        JPanel methodsDecoratedTree = ToolbarDecorator.createDecorator(myMethodsTree).addExtraAction(selectAllAction).addExtraAction(deselectAllAction).createPanel();


        JComponent availableClassesPanel = createNorthNavigationLabel(availableClassesDecoratedTree,ApexBundle.getText("ApexTestSuiteConfigEditor.available.classes"));
        JComponent selectedClassesPanel = createNorthNavigationLabel(selectedClassesDecoratedTree,ApexBundle.getText("ApexTestSuiteConfigEditor.selected.classes"));
        JComponent methodsPanel = createNorthNavigationLabel(methodsDecoratedTree,ApexBundle.getText("ApexTestSuiteConfigEditor.selected.methods"));

        //Double-click listeners
        availableClassesTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // The first click has already selected the row, so a left double click adds the
                // current selection, the same as the Add button.
                if(e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1){
                    addAction.doAddClassesToSelected();
                }
            }
        });

        selectedClassesTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // A left double click removes the selected rows, the same as the Remove button.
                if(e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1){
                    removeAction.doRemove();
                }
            }
        });

        selectedClassesTree.addTreeSelectionListener(e -> {
            // getSelectionPath gives only the first selected path, so with several rows selected
            // only one class's methods are shown.
            TreePath selection = selectedClassesTree.getSelectionPath();
            if(selection != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) selection.getLastPathComponent();
                String currentSelectedClass = (String) node.getUserObject();
                selectedClassRef.set(currentSelectedClass);
                updateMethodsTree(currentSelectedClass);
            } else {
                // Clearing the reference when nothing is selected keeps later check-box changes
                // from being recorded against a class no longer shown.
                selectedClassRef.set(null);
                updateMethodsTree(null);
            }
        });

        myMethodsTree.addCheckboxTreeListener(new CheckboxTreeAdapter() {
            @Override
            public void nodeStateChanged(@NotNull CheckedTreeNode node) {
                // Select All and Deselect All set the state of the hidden root, which has no
                // method name, so root changes are skipped and only real method nodes reach the
                // model.
                if(node != myMethodsModel.getRoot()) {
                    if (node.isChecked()) {
                        mySuiteEditorModel.addMethod(selectedClassRef.get(), (String) node.getUserObject());
                    } else {
                        mySuiteEditorModel.removeMethod(selectedClassRef.get(), (String) node.getUserObject());
                    }
                }
            }
        });

        // The available and selected lists split their space evenly, and that pair takes 66% of
        // the width, leaving 34% for methods; on a 900-pixel panel that is about 297, 297 and 306
        // pixels.
        final JBSplitter availableSelectedSplitter = new JBSplitter(false, 0.5f);
        availableSelectedSplitter.setFirstComponent(availableClassesPanel);
        availableSelectedSplitter.setSecondComponent(selectedClassesPanel);

        final JBSplitter classMethodSplitter = new JBSplitter(false, 0.66f);
        classMethodSplitter.setFirstComponent(availableSelectedSplitter);
        classMethodSplitter.setSecondComponent(methodsPanel);

        setLayout(new BorderLayout());
        add(classMethodSplitter, BorderLayout.CENTER);

        // The lists can be filled only now, because the model was created at the top of this
        // method.
        updateTree(mySelectedClassesModel, mySuiteEditorModel.getSelectedClasses());
        updateTree(myAvailableClassesModel, mySuiteEditorModel.getAvailableClasses());

        return this;
    }

    /**
     * Stacks a label above the component; setLabelFor ties the label to it for mnemonics and
     * accessibility.
     */
    private static JComponent createNorthNavigationLabel(JComponent element, String labelText) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JBLabel label = new JBLabel(labelText);
        label.setLabelFor(element);

        panel.add(label, BorderLayout.NORTH);
        panel.add(element, BorderLayout.CENTER);

        return panel;
    }

    private static Tree createTree(DefaultTreeModel model, @NotNull Project project) {
        final OrgNamespace orgNamespace = OrgNamespace.getInstance(project);
        // A missing namespace, or one with a null name, becomes an empty prefix, so no text is
        // stripped.
        String orgPrefix = (orgNamespace == null) ? "" : (orgNamespace.getName() == null ? "" : orgNamespace.getName());
        // One extra character is counted for the separator after the namespace; with prefix "ns"
        // the length is 3, so "ns_FooTest" shows as "FooTest".
        int orgPrefixLength = orgPrefix.isEmpty() ? 0 : (orgPrefix.length() + 1);
        Tree tree = new Tree(model) {
            @Override
            public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                if (value != null) {
                    String label = value.toString();
                    if (label != null) {
                        // Only the shown text changes; the node keeps the full name, and that is
                        // what the model receives. A label no longer than the prefix length is
                        // shown whole.
                        return (label.startsWith(orgPrefix) && label.length() > orgPrefixLength) ? label.substring(orgPrefixLength) : label;
                    }
                }
                return "";
            }
        };

        tree.setEditable(false);
        tree.setRootVisible(false);
        // Speed search matches on the node's own string, not the shortened display text.
        new TreeSpeedSearch(tree, TreeSpeedSearch.NODE_DESCRIPTOR_TOSTRING, true);
        return tree;
    }

    /**
     * Moves each node into the destination while keeping it sorted: the node goes before the first
     * child that compares greater, or at the end. For example, B into [A, C] is inserted at index
     * 1.
     */
    private static void changeRoot(DefaultTreeModel srcModel, DefaultTreeModel destModel, @NotNull TreePath[] paths) {
        DefaultMutableTreeNode destRoot = (DefaultMutableTreeNode) destModel.getRoot();
        for (final TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            boolean inserted = false;
            if (destRoot.getChildCount() > 0) {
                String insertValue = (String) node.getUserObject();
                for(int i = 0; i < destRoot.getChildCount(); i++){
                    String s = (String)((DefaultMutableTreeNode)destRoot.getChildAt(i)).getUserObject();
                    // Equal names compare as 0, so a duplicate goes after its match rather than
                    // before it.
                    if(insertValue.compareTo(s) < 0){
                        // DefaultMutableTreeNode.insert also detaches the node from its old
                        // parent, which is how it leaves the source root; the reloads below then
                        // refresh both views.
                        destRoot.insert(node, i);
                        inserted = true;
                        break;
                    }
                }
            }
            if(!inserted){
                // No larger child was found, or the destination was empty, so the node belongs at
                // the end.
                destRoot.add(node);
            }
        }

        srcModel.reload();
        destModel.reload();
    }

    /**
     * Releases the suite model; after this, any action or listener that reads it throws
     * NullPointerException.
     */
    public void dispose() {
        this.mySuiteEditorModel.dispose();
        this.mySuiteEditorModel = null;
    }

    /**
     * Serves both as the toolbar's Add runnable and as an action bound to the standard New
     * shortcut while the available tree has focus.
     */
    private class AddAction extends AnAction implements AnActionButtonRunnable {
        private final Tree myTree;

        public AddAction(Tree tree) {
            super(
                    ApexBundle.getText("ApexTestSuiteConfigEditor.action.add.name"),
                    ApexBundle.getText("ApexTestSuiteConfigEditor.action.add.name"),
                    IconUtil.getAddIcon()
            );
            final ShortcutSet set = CommonShortcuts.getNew();
            myTree = tree;
            registerCustomShortcutSet(set, tree);
        }

        public void actionPerformed(AnActionEvent e) {
            doAddClassesToSelected();
        }

        public void run(AnActionButton button) {
            doAddClassesToSelected();
        }

        private void doAddClassesToSelected() {
            // The selection is read once, before the nodes move, and these same paths drive both
            // the model update and the node move.
            final TreePath[] paths = myTree.getSelectionPaths();
            if (paths == null) {
                return;
            }
            // The model records each class first; changeRoot then moves only the view nodes.
            ContainerUtil.process(paths, path -> {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                mySuiteEditorModel.addClass((String) node.getUserObject());
                return true;
            });

            changeRoot(myAvailableClassesModel, mySelectedClassesModel, paths);
        }
    }

    /**
     * Mirrors AddAction for the selected list, bound to the Delete shortcut and moving nodes back
     * to the available list.
     */
    private class RemoveAction extends AnAction implements AnActionButtonRunnable {
        private final Tree myTree;

        public RemoveAction(Tree tree) {
            super(
                    ApexBundle.getText("ApexTestSuiteConfigEditor.action.remove.name"),
                    ApexBundle.getText("ApexTestSuiteConfigEditor.action.remove.name"),
                    IconUtil.getRemoveIcon()
            );
            final ShortcutSet delete = CommonShortcuts.getDelete();
            myTree = tree;
            registerCustomShortcutSet(delete, tree);
        }

        public void actionPerformed(AnActionEvent e) {
            doRemove();
        }

        public void run(AnActionButton button) {
            doRemove();
        }

        public void doRemove() {
            final TreePath[] paths = myTree.getSelectionPaths();
            if (paths == null) {
                return;
            }
            // The model drops each class here, and changeRoot then returns the nodes to the sorted
            // available list.
            ContainerUtil.process(paths, path -> {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                mySuiteEditorModel.removeClass((String) node.getUserObject());
                return true;
            });

            changeRoot(mySelectedClassesModel, myAvailableClassesModel, paths);
        }
    }

    /**
     * Sets the state of the whole methods tree through its root, which the tree passes down to the
     * method nodes, then runs a subclass hook that keeps the model in step.
     */
    public static abstract class SetCheckBoxTreeState extends AnActionButton {
        private final boolean myState;
        private final CheckboxTree myTree;

        public SetCheckBoxTreeState(String name, Icon icon, boolean state, CheckboxTree tree) {
            super(name, null, icon);
            myState = state;
            myTree = tree;
        }

        public void actionPerformed(AnActionEvent e) {
            CheckedTreeNode root = (CheckedTreeNode) myTree.getModel().getRoot();
            myTree.setNodeState(root, myState);
            doAdditionalAction();
        }

        protected abstract void doAdditionalAction();
    }

    /**
     * Shows each method node as its name alone, or empty text when the user object is null.
     */
    public static class CheckboxTreeRender extends CheckboxTree.CheckboxTreeCellRenderer {
        public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
            ColoredTreeCellRenderer textRenderer = getTextRenderer();

            if (value instanceof CheckedTreeNode) {
                Object userObject = ((CheckedTreeNode) value).getUserObject();
                textRenderer.append(userObject == null ? "" : (String) userObject);
            }
        }
    }
}
