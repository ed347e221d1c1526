/*
 * Settings panel that lets the user tick which managed packages to download, shown as a checkbox
 * tree under a single root node labelled "All". The full set of package names travels in a shared
 * Ref. If that Ref is empty or null, the tree starts with a lazy root that fetches names with the
 * supplied credentials on first expansion and stores them back in the Ref. Otherwise the tree is
 * built from the names at once. apply copies the root's "download all" flag and the chosen names
 * into the model, and reset restores them from it. The renderer adds each package's status from
 * the model and enables or disables each node through a name condition.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.CheckboxTree;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.LoadingNode;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;
import com.norvadex.apex.ide.project.treeNodes.CheckedTreeNodeWChildren;
import com.norvadex.apex.ide.project.treeNodes.NamedCheckedTreeNode;
import com.norvadex.apex.ide.project.treeNodes.TreeNodeWLoadingChildren;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.tasks.SFLoadManagedPackagesNamesSubTask;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.util.SFException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFManagedPackagesConfigurable implements Configurable {

    private final String myDisplayName;
    private JPanel myMainPanel;
    private JPanel myManagedPackagesTreePlaceHolder;
    private JLabel myErrorComment;
    private CheckboxTree myManagedPackagesTree;
    private CheckedTreeNodeWChildren myRootTreeNode;

    private final SFManagedPackagesSetModel myModel;
    /**
     * Shared with the caller so names fetched by the loading root can be reused by any other panel
     * built with the same Ref.
     */
    private final Ref<Set<String>> myAllPackages;
    /**
     * Evaluated only when the loading root actually fetches names, so credentials are not needed
     * for an already filled Ref.
     */
    private final Computable<SFCredentialsService> myCredentialsProvider;
    /**
     * Decides per package name whether its checkbox is enabled; the shorter constructors pass
     * alwaysTrue, enabling every node.
     */
    private final Condition<String> myEnabledCondition;

    public SFManagedPackagesConfigurable(SFManagedPackagesSetModel model,
                                         Computable<SFCredentialsService> credentialsProvider) {
        // A fresh empty Ref means this panel always starts with the lazy loading tree.
        this(model, credentialsProvider, Ref.create());
    }

    public SFManagedPackagesConfigurable(SFManagedPackagesSetModel model,
                                         Computable<SFCredentialsService> credentialsProvider, Ref<Set<String>> allPackages) {
        this(model, credentialsProvider, allPackages, DEFAULT_DISPLAY_NAME, null, Conditions.<String>alwaysTrue());
    }

    public SFManagedPackagesConfigurable(SFManagedPackagesSetModel model, Computable<SFCredentialsService> credentialsProvider,
                                         Ref<Set<String>> allPackages, @NotNull String displayName, @Nullable String comment,
                                         Condition<String> enabled) {
        myDisplayName = displayName;
        myCredentialsProvider = credentialsProvider;
        myModel = model;
        myAllPackages = allPackages;
        myEnabledCondition = enabled;

        // setupUI must come first because initPackagesTree adds the scroll pane to the placeholder
        // panel that setupUI creates.
        setupUI();
        initPackagesTree();

        // A null comment hides the label; any text is shown beside the error icon.
        boolean hasComment = comment != null;
        myErrorComment.setVisible(hasComment);
        if (hasComment) {
            myErrorComment.setIcon(Messages.getErrorIcon());
            myErrorComment.setText(comment);
        }
    }

    private void initPackagesTree() {
        Set<String> allPackages = myAllPackages.get();
        // notNullize turns a null set into an empty one, so both an unset Ref and an empty name
        // set lead to the loading tree.
        if (ContainerUtil.notNullize(allPackages).isEmpty()) {
            createLoadingTree();
        } else {
            createLoadedTree(allPackages);
        }

        // The root stays visible so its "All" checkbox can be toggled.
        myManagedPackagesTree.setRootVisible(true);
        JScrollPane managedPackagesTreePane = ScrollPaneFactory.createScrollPane(myManagedPackagesTree);
        // The width is 400 scaled by JBUI, and -1 leaves the height to the layout.
        managedPackagesTreePane.setPreferredSize(JBUI.size(400, -1));
        myManagedPackagesTreePlaceHolder.add(managedPackagesTreePane);
    }

    private void createLoadedTree(Set<String> allPackages) {
        // Every known name becomes a child of the root, and the root is expanded at once because
        // nothing is left to load.
        myRootTreeNode = new CheckedTreeNodeWChildren(ALL, allPackages);
        myManagedPackagesTree = new CheckboxTree(new MyCellRendered(), myRootTreeNode);
        myRootTreeNode.expand(myManagedPackagesTree);
    }

    private void createLoadingTree() {
        myRootTreeNode = new LoadingRootNode();
        myManagedPackagesTree = new CheckboxTree(new MyCellRendered(), myRootTreeNode);
        // Children are fetched on the first expansion of any TreeNodeWLoadingChildren; the
        // isLoaded check stops a refetch on later expansions.
        myManagedPackagesTree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                TreeNodeWLoadingChildren node = ObjectUtils.tryCast(event.getPath().getLastPathComponent(),
                        TreeNodeWLoadingChildren.class);
                if (node == null || node.isLoaded()) return;

                node.loadChildren(myManagedPackagesTree);
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
            }
        });
        // The tree starts collapsed, so the network load waits until the user expands the root.
        myRootTreeNode.collapse(myManagedPackagesTree);
    }

    @NotNull
    @Override
    public JComponent createComponent() {
        return myMainPanel;
    }

    @Override
    public boolean isModified() {
        // Always reports a change, so the settings host treats apply as needed every time.
        return true;
    }

    @Override
    public void apply() {
        applyTo(myModel);
    }

    private void applyTo(SFManagedPackagesSetModel model) {
        // Both values come from the root node: whether everything is selected, and which child
        // names are ticked.
        model.setDownloadAll(myRootTreeNode.isAllSelected());
        model.setSelectedPackages(myRootTreeNode.getChosenNames());
    }

    @Override
    public void reset() {
        resetFrom(myModel);
    }

    private void resetFrom(SFManagedPackagesSetModel model) {
        Set<String> selectedPackages = model.getSelectedPackages();
        boolean downloadAll = model.isDownloadAll();
        // The root is ticked if everything is to be downloaded or at least one package is
        // selected. With downloadAll false and selected {"a"}, the root is ticked and only child
        // "a" is selected. selectedPackages must be non-null here.
        myRootTreeNode.setChecked(downloadAll || !selectedPackages.isEmpty());
        myRootTreeNode.setSelectedChildren(selectedPackages);
    }

    @Override
    public void disposeUIResources() {

    }

    /**
     * Label of the root node in both the loaded and the loading tree.
     */
    private static final String ALL = "All";
    public static final String DEFAULT_DISPLAY_NAME = "Managed Packages";
    @Nls
    @Override
    public String getDisplayName() {
        return myDisplayName;
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    private void setupUI() {
        JPanel mainPanel = new JPanel();
        myMainPanel = mainPanel;
        // Two rows and one column: the tree placeholder goes in row 0 and the comment label in row
        // 1.
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel treePlaceHolder = new JPanel();
        myManagedPackagesTreePlaceHolder = treePlaceHolder;
        treePlaceHolder.setLayout(new BorderLayout(0, 0));
        // The placeholder fills its cell, can grow and shrink, and has a minimum height of 150.
        mainPanel.add(treePlaceHolder, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 150), null, null));
        JLabel errorComment = new JLabel();
        myErrorComment = errorComment;
        errorComment.setText("");
        mainPanel.add(errorComment, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Returns the same panel as createComponent.
     */
    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }

    /**
     * Root that fetches installed-package names through the outer panel's credentials provider the
     * first time it is expanded.
     */
    private class LoadingRootNode extends TreeNodeWLoadingChildren {
        public LoadingRootNode() {
            super(myCredentialsProvider, ALL, SFMetaComponentType.INSTALLED_PACKAGE);
        }

        @NotNull
        @Override
        protected Set<String> loadNames(SFCredentialsService credentials) throws SFException {
            // The fetched names are stored in the shared Ref before they are returned, so later
            // panels using this Ref build the loaded tree directly.
            myAllPackages.set(new SFLoadManagedPackagesNamesSubTask(credentials).run());
            return myAllPackages.get();
        }
    }

    private class MyCellRendered extends CheckboxTree.CheckboxTreeCellRenderer {
        public void customizeRenderer(JTree tree,
                                      Object value,
                                      boolean selected,
                                      boolean expanded,
                                      boolean leaf,
                                      int row,
                                      boolean hasFocus) {
            ColoredTreeCellRenderer textRenderer = getTextRenderer();
            if (value instanceof NamedCheckedTreeNode) {
                NamedCheckedTreeNode nodeWName = (NamedCheckedTreeNode) value;
                String name = nodeWName.getName();
                textRenderer.append(name);
                // Statuses are looked up by name on every paint. RETRIEVED is drawn grey, any
                // other status in error colour, and a name with no status shows the name only.
                Map<String, SFManagedPackagesSetModel.Status> packagesStatuses = myModel.getPackagesStatuses();
                SFManagedPackagesSetModel.Status status = packagesStatuses.get(name);
                if (status != null) {
                    textRenderer.append(" ").append(status.getDescription(),
                            status == SFManagedPackagesSetModel.Status.RETRIEVED ? SimpleTextAttributes.GRAY_ATTRIBUTES :
                                    SimpleTextAttributes.ERROR_ATTRIBUTES);
                }
                // Enabled state is recomputed on each render, so changes in the condition show on
                // the next repaint.
                nodeWName.setEnabled(myEnabledCondition.value(name));
            } else if (value instanceof LoadingNode) {
                // Placeholder row shown while the package names are still being fetched.
                textRenderer.append(LoadingNode.getText());
            }
        }
    }
}
