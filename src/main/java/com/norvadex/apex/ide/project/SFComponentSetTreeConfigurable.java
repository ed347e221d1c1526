package com.norvadex.apex.ide.project;

import com.intellij.icons.AllIcons;
import com.intellij.ide.CommonActionsManager;
import com.intellij.ide.DefaultTreeExpander;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.CheckboxTree;
import com.intellij.ui.CheckedTreeNode;
import com.intellij.ui.ClickListener;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.LoadingNode;
import com.intellij.ui.SpeedSearchComparator;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Convertor;
import com.intellij.util.ui.tree.TreeUtil;
import com.norvadex.apex.ide.deploy.actions.SelectUnselectAllAction;
import com.norvadex.apex.ide.project.treeNodes.CheckedTreeNodeWChildren;
import com.norvadex.apex.ide.project.treeNodes.NamedCheckedTreeNode;
import com.norvadex.apex.ide.project.treeNodes.TreeNodeWLoadingChildren;
import com.norvadex.apex.ide.project.treeNodes.TypeCheckedTreeNode;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentState;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.client.impl.tasks.SFLoadComponentNamesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFLoadManagedPackagesNamesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFLoadNotAvailableInOrgTypesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFNameByPackageSwitch;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.util.SFException;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFComponentSetTreeConfigurable {
    private JPanel myMainPanel;
    private JBScrollPane myComponentTreePlaceHolder;
    private ComboBox myManagedComboBox;
    private JPanel myToolbarPanel;
    private ComboboxItem myManagedPackageComboboxSelectedItem;
    private CheckboxTree myComponentTree;
    private CheckedTreeNodeWChildren myRootTreeNode;
    private DefaultComboBoxModel<ComboboxItem> myManagedPackagesComboBoxModel;
    private final Set<SFMetaComponentType> myNotAvailableTypes;

    public enum ManagedPackagesItem {
        NONE("None"),
        ALL("All"),
        CHOOSE("Choose..."),
        CUSTOM(null);

        private String myText;

        ManagedPackagesItem(@Nullable String text) {
            myText = text;
        }

        public String getText() {
            return myText;
        }
    }

    private boolean myAvailableTypesUpdated = false;
    private final Object myUpdateAvailableTypesLock = new Object();
    private final Object myLoadManagedPackagesLock = new Object();
    private final Ref<Set<String>> myAllPackages;
    private final Computable<SFCredentialsService> myCredentialsService;
    private final SFManagedPackagesSetModel myManagedPackagesSetModel;
    private final SFNameFilterModel myNameFilterModel;
    private boolean myHideUnselected;

    public SFComponentSetTreeConfigurable(SFManagedPackagesSetModel managedPackagesSetModel, Computable<SFCredentialsService> credentialsService, Set<SFMetaComponentType> notAvailableTypes) {
        $$$setupUI$$$();
        myAllPackages = Ref.create();
        myHideUnselected = false;
        myManagedPackagesSetModel = managedPackagesSetModel;
        myCredentialsService = credentialsService;
        myNameFilterModel = new SFNameFilterModel();
        myNotAvailableTypes = notAvailableTypes;
        initManagedPackagesComboBox();
        initComponentTree();

        DefaultActionGroup treeToolbar = new DefaultActionGroup();
        CommonActionsManager actionsManager = CommonActionsManager.getInstance();
        DefaultTreeExpander treeExpander = new DefaultTreeExpander(myComponentTree);
        treeToolbar.add(actionsManager.createExpandAllAction(treeExpander, myComponentTree));
        treeToolbar.add(actionsManager.createCollapseAllAction(treeExpander, myComponentTree));
        treeToolbar.add(new MySelectUnselectAllAction(myComponentTree, myRootTreeNode, true));
        treeToolbar.add(new MySelectUnselectAllAction(myComponentTree, myRootTreeNode, false));
        treeToolbar.add(new HideUnselectedComponentsAction());
        treeToolbar.add(new FilterNamesAction());
        treeToolbar.add(new ChangeComponentsGroupAction());

        myToolbarPanel.add(ActionManager.getInstance().createActionToolbar("unknown", treeToolbar, true).getComponent(), BorderLayout.WEST);

    }

    public void accountChanged() {
        ComboboxItem selected =
                ObjectUtils.tryCast(myManagedComboBox.getSelectedItem(), ComboboxItem.class);
        if (selected != null && ManagedPackagesItem.CUSTOM == selected.getKind()) {
            //selected custom - so, should change it to 'All' and remove the 'custom'
            ComboboxItem all = getManagedComboboxItem(ManagedPackagesItem.ALL);
            myManagedComboBox.setSelectedItem(all);
            myManagedComboBox.removeItem(selected);
        }

        myAllPackages.set(null);
        synchronized (myUpdateAvailableTypesLock) {
            myAvailableTypesUpdated = false;
        }
        myRootTreeNode.getChildren(TreeNodeWLoadingChildren.class)
                .forEach(node -> node.collapseAndClearChildren(myComponentTree));

    }

    private void initManagedPackagesComboBox() {
        myManagedPackagesComboBoxModel = new DefaultComboBoxModel<>();

        Arrays.asList(ManagedPackagesItem.ALL, ManagedPackagesItem.NONE, ManagedPackagesItem.CHOOSE)
                .forEach(item -> myManagedPackagesComboBoxModel.addElement(new ComboboxItem(item)));

        myManagedPackagesComboBoxModel.setSelectedItem(getManagedComboboxItem(ManagedPackagesItem.ALL));

        myManagedComboBox.setModel(myManagedPackagesComboBoxModel);
        myManagedComboBox.addItemListener(this::onManagedComboboxItemChanged);
    }

    private void initComponentTree() {
        myRootTreeNode = new CheckedTreeNodeWChildren("");

        Set<NamedCheckedTreeNode> nodes = new HashSet<>();
        for (SFMetaComponentType type : SFMetaComponentType.getStandaloneComponents()) {
            if (SFMetaComponentType.CUSTOM_LABELS == type) {
                nodes.add(new TypeCheckedTreeNode(type));
            } else if (SFMetaComponentType.CUSTOM_OBJECT == type) {
                nodes.add(new SObjectTreeNode());
            } else {
                nodes.add(new ComponentTreeNode(type));
            }
        }
        myRootTreeNode.setupChildrenWithOrder(nodes);

        MyCheckboxTreeCellRenderer cellRenderer = new MyCheckboxTreeCellRenderer();

        myComponentTree = new CheckboxTree(cellRenderer, myRootTreeNode) {
            @Override
            protected void installSpeedSearch() {
                Convertor<TreePath, String> c = o -> {
                    Object component = o.getLastPathComponent();
                    return component instanceof NamedCheckedTreeNode ?
                            ((NamedCheckedTreeNode)component).getName() :
                            component.toString();
                };
                TreeSpeedSearch speedSearch = new TreeSpeedSearch(this, c, true);
                speedSearch.setComparator(new SpeedSearchComparator(false, false));
            }
        };
        myComponentTree.setRowHeight(0);

        myComponentTree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                ComponentTreeNode node = ObjectUtils.tryCast(event.getPath().getLastPathComponent(), ComponentTreeNode.class);
                if (node != null && !node.isLoaded()) {
                    node.loadChildren(myComponentTree);
                }
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {

            }
        });

        new ClickListener() {
            @Override
            public boolean onClick(@NotNull MouseEvent e, int clickCount) {
                int row = myComponentTree.getRowForLocation(e.getX(), e.getY());
                if (row < 0) {
                    return false;
                }
                Object o = myComponentTree.getPathForRow(row).getLastPathComponent();
                SObjectTreeNode node = ObjectUtils.tryCast(o, SObjectTreeNode.class);
                if (node == null) {
                    return false;
                }
                Rectangle rowBounds = myComponentTree.getRowBounds(row);
                cellRenderer.setBounds(rowBounds);
                JBCheckBox loadStandardCheckbox = cellRenderer.getLoadStandardCheckbox();
                Rectangle checkBounds = loadStandardCheckbox.getBounds();
                {
                    Point rowLocation = rowBounds.getLocation();
                    Point checkBoundsLocation = checkBounds.getLocation();
                    checkBounds.setLocation(new Point(rowLocation.x + checkBoundsLocation.x, rowLocation.y + checkBoundsLocation.y));
                }
                if (checkBounds.contains(e.getPoint()) && node.isEnabled()) {
                    boolean checked = node.isStandardCheckboxChecked();
                    node.setStandardCheckboxChecked(!checked);
                    myComponentTree.repaint();
                    return true;
                } else {
                    return false;
                }
            }
        }.installOn(myComponentTree);

        TreeUtil.expand(myComponentTree, 1);

        myComponentTreePlaceHolder.setViewportView(myComponentTree);
    }


    private void onManagedComboboxItemChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        onManagedPackageItemSelected();
    }

    private void onManagedPackageItemSelected() {
        ComboboxItem selected = ObjectUtils.tryCast(myManagedComboBox.getSelectedItem(), ComboboxItem.class);
        if (selected == null) {
            return;
        }

        if (ManagedPackagesItem.CHOOSE == selected.getKind()) {
            SFManagedPackagesConfigurable configurable = new SFManagedPackagesConfigurable(myManagedPackagesSetModel, myCredentialsService, myAllPackages);
            if (!new SingleConfigurableEditor(myMainPanel, configurable ,
                    ShowSettingsUtilImpl.createDimensionKey(configurable),
                    false).showAndGet()) {
                myManagedComboBox.setSelectedItem(myManagedPackageComboboxSelectedItem);
                return;
            }
            resetFrom(myManagedPackagesSetModel);
        } else {
            ComboboxItem oldSelected = myManagedPackageComboboxSelectedItem;
            myManagedPackageComboboxSelectedItem = selected;
            applyTo(myManagedPackagesSetModel);
            if (!myManagedPackageComboboxSelectedItem.equals(oldSelected)) {
                myRootTreeNode.getChildren(ComponentTreeNode.class)
                        .forEach(ComponentTreeNode::resetChildren);
            }
        }
    }

    @NotNull
    private Set<String> getChosenPackages() {
        CustomComboboxItem custom = ObjectUtils.tryCast(
                myManagedPackageComboboxSelectedItem,
                CustomComboboxItem.class);
        return custom == null ? Collections.emptySet() : custom.getPackages();
    }

    private boolean isDownloadAllPackages() {
        return myManagedPackageComboboxSelectedItem != null &&
                ManagedPackagesItem.ALL == myManagedPackageComboboxSelectedItem.getKind();
    }

    private ComboboxItem getManagedComboboxItem(ManagedPackagesItem kind) {
        int count = myManagedComboBox.getItemCount();
        for (int i = 0; i < count; i++) {
            Object item = myManagedComboBox.getItemAt(i);
            if (item instanceof ComboboxItem && kind == ((ComboboxItem) item).getKind()) {
                return (ComboboxItem) item;
            }
        }
        return null;
    }

    public JPanel getMainPanel() {
        return myMainPanel;
    }

    private void applyTo(SFManagedPackagesSetModel model) {
        model.setDownloadAll(isDownloadAllPackages());
        model.setSelectedPackages(getChosenPackages());
    }

    public void applyTo(SFComponentSetModel model) {
        applyTo(model.getManagedPackagesSetModel());

        SFMetaType2NamesMap type2Names = model.getType2Names();
        type2Names.clear();

        List<SFMetaComponentState> componentsTypes = new ArrayList<>();
        for (TypeCheckedTreeNode next : myRootTreeNode.getChildren(TypeCheckedTreeNode.class)) {
            SFMetaComponentType type = next.getType();
            SFMetaComponentState componentState = new SFMetaComponentState();
            componentState.setType(type.getName());
            componentState.setMajor(next.isMajor());
            if (next instanceof TreeNodeWLoadingChildren) {
                TreeNodeWLoadingChildren node = (TreeNodeWLoadingChildren) next;
                Set<String> chosenNames = node.getChosenNames();
                boolean allSelected = node.isAllSelected();
                if (allSelected) {
                    type2Names.addCompleteType(type);
                } else if (!ContainerUtil.notNullize(chosenNames).isEmpty()) {
                    type2Names.setNames(type, chosenNames);
                }
                if (next instanceof SObjectTreeNode) {
                    model.setLoadStandardSObjects(allSelected && ((SObjectTreeNode) next).isStandardCheckboxChecked());
                }
            } else if (next.isChecked()) {
                type2Names.addCompleteType(type);
            }
            componentState.setChosen(next.isChecked());
            componentsTypes.add(componentState);
        }

        model.setComponentStates(componentsTypes);
        model.setHideUnselected(myHideUnselected);
    }

    private void resetFrom(SFManagedPackagesSetModel model) {
        if (model.isDownloadAll()) {
            ComboboxItem newSelected = getManagedComboboxItem(ManagedPackagesItem.ALL);
            myManagedPackagesComboBoxModel.setSelectedItem(newSelected);
            updateCustomItem();
            return;
        }
        Set<String> packages = model.getSelectedPackages();
        if (packages.isEmpty()) {
            ComboboxItem newSelected = getManagedComboboxItem(ManagedPackagesItem.NONE);
            myManagedPackagesComboBoxModel.setSelectedItem(newSelected);
            updateCustomItem();
        } else {
            ComboboxItem oldCustom = getManagedComboboxItem(ManagedPackagesItem.CUSTOM);
            CustomComboboxItem newCustom = new CustomComboboxItem(packages);
            myManagedPackagesComboBoxModel.addElement(newCustom);
            myManagedPackagesComboBoxModel.setSelectedItem(newCustom);
            myManagedPackagesComboBoxModel.removeElement(oldCustom);
        }
        onManagedPackageItemSelected();
    }

    private void updateCustomItem() {
        if (myAllPackages.get() == null) {
            return;
        }
        Optional.ofNullable(getManagedComboboxItem(ManagedPackagesItem.CUSTOM))
                .map(item -> ObjectUtils.tryCast(item, CustomComboboxItem.class))
                .ifPresent(item -> {
                    Set<String> packages = item.getPackages();
                    boolean modified = packages.retainAll(myAllPackages.get());
                    if (modified) {
                        myManagedPackagesComboBoxModel.removeElement(item);
                        if (!packages.isEmpty()) {
                            myManagedPackagesComboBoxModel.addElement(
                                    new CustomComboboxItem(packages));
                        }
                    }
                });
    }

    private static void setupTreeNode(TypeCheckedTreeNode node, SFComponentSetModel model) {
        if (model.getComponentStates().isEmpty()) {
            SFMetaComponentType type = node.getType();
            node.setChecked(type.isMajor());
            node.setMajor(type.isMajor());
        }

        for (SFMetaComponentState componentState : model.getComponentStates()) {
            if (StringUtil.equals(node.getType().getName(), componentState.getType())) {
                node.setChecked(componentState.isChosen());
                node.setMajor(componentState.isMajor());
            }
        }
    }

    public void resetFrom(SFComponentSetModel model) {
        resetFrom(model.getManagedPackagesSetModel());

        SFMetaType2NamesMap type2Names = model.getType2Names();

        List<TypeCheckedTreeNode> rootTreeNodeChildren = myRootTreeNode.getChildren(TypeCheckedTreeNode.class);
        rootTreeNodeChildren.forEach(node -> {
            setupTreeNode(node, model);
            if (node instanceof TreeNodeWLoadingChildren) {
                node.setSelectedChildren(type2Names.getNames(node.getType()));
                if (node instanceof SObjectTreeNode) {
                    ((SObjectTreeNode) node).setStandardCheckboxChecked(model.isLoadStandardSObjects());
                }
            }
        });
        refreshComponentTree(new HashSet<>(rootTreeNodeChildren));
        myHideUnselected = model.isHideUnselected();
    }


    private static class CustomComboboxItem extends ComboboxItem {
        private final Set<String> myPackages = new HashSet<>();

        public CustomComboboxItem(Set<String> packages) {
            super(ManagedPackagesItem.CUSTOM, StringUtil.join(packages, "; "));
            myPackages.addAll(packages);
        }

        public Set<String> getPackages() {
            return myPackages;
        }
    }

    private static class ComboboxItem {
        private final ManagedPackagesItem myKind;
        private final String myText;

        public ComboboxItem(ManagedPackagesItem kind) {
            this(kind, kind.getText());
        }

        public ComboboxItem(ManagedPackagesItem kind, String text) {
            myKind = kind;
            myText = text;
        }

        public ManagedPackagesItem getKind() {
            return myKind;
        }

        @Override
        public String toString() {
            return myText;
        }
    }

    private class SObjectTreeNode extends ComponentTreeNode {
        private boolean myStandardCheckboxChecked;

        public SObjectTreeNode() {
            super(SFMetaComponentType.CUSTOM_OBJECT);
        }

        public boolean isStandardCheckboxChecked() {
            return myStandardCheckboxChecked;
        }

        public void setStandardCheckboxChecked(boolean standardCheckboxChecked) {
            myStandardCheckboxChecked = standardCheckboxChecked;
            resetChildren();
        }

        @Override
        protected ManagedNamesFilter getManagedNamesFilter() {
            return new ManagedNamesFilter(getType(), myStandardCheckboxChecked);
        }
    }

    private class ComponentTreeNode extends TreeNodeWLoadingChildren {
        private boolean myMajor;

        public ComponentTreeNode(@NotNull SFMetaComponentType type) {
            super(myCredentialsService, type);
        }

        public void filterChildren() {
            if (isLoaded()) {
                setupChildren(myComponentTree);
            } else {
                loadChildren(myComponentTree);
            }
        }

        public void resetChildren() {
            if (isLoaded()) {
                setupChildren(myComponentTree);
            }
        }

        @Override
        public boolean isMajor() {
            return myMajor;
        }

        @Override
        public void setMajor(boolean major) {
            myMajor = major;
        }

        @Override
        @NotNull
        public Set<String> loadNames(SFCredentialsService credentials) throws SFException {
            synchronized (myLoadManagedPackagesLock) {
                if (myAllPackages.get() == null) {
                    myAllPackages.set(new SFLoadManagedPackagesNamesSubTask(credentials).run());
                }
            }

            synchronized (myUpdateAvailableTypesLock) {
                if (!myAvailableTypesUpdated) {
                    new SFLoadNotAvailableInOrgTypesSubTask(credentials, myNotAvailableTypes).run();
                    myAvailableTypesUpdated = true;
                }
            }

            return new SFLoadComponentNamesSubTask(credentials, getType(), myNotAvailableTypes).run();
        }

        @Override
        public void setupChildren(CheckboxTree tree, Collection<String> allChildren, Set<String> selectedNames) {
            Condition<String> namePatternFilter = myNameFilterModel.getFilter();
            List<String> filtered = getManagedNamesFilter().filter(allChildren)
                    .stream()
                    .filter(namePatternFilter::value)
                    .collect(Collectors.toList());
            super.setupChildren(tree, filtered, selectedNames);
        }

        protected ManagedNamesFilter getManagedNamesFilter() {
            return new ManagedNamesFilter(getType(), false);
        }
    }

    private class ManagedNamesFilter extends SFNameByPackageSwitch {
        private final List<String> myResult = new ArrayList<>();

        public ManagedNamesFilter(SFMetaComponentType type, boolean includeStandardSObjects) {
            super(type, myAllPackages.get(), myManagedPackagesSetModel, includeStandardSObjects);
        }

        @Override
        public void caseUnmanaged(String name) {
            myResult.add(name);
        }

        @Override
        public void caseSelectedManaged(String prefix, String name) {
            caseUnmanaged(name);
        }

        public List<String> filter(Collection<String> names) {
            classify(names);
            return myResult;
        }
    }

    private class MySelectUnselectAllAction extends SelectUnselectAllAction {
        public MySelectUnselectAllAction(CheckboxTree tree, CheckedTreeNodeWChildren root, boolean state) {
            super(tree, root, state);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            super.actionPerformed(e);
            boolean state = getState();
            myManagedPackagesComboBoxModel.setSelectedItem(getManagedComboboxItem(state ? ManagedPackagesItem.ALL : ManagedPackagesItem.NONE));
            myRootTreeNode.getChildren(SObjectTreeNode.class)
                    .forEach(node -> node.setStandardCheckboxChecked(state));
        }
    }

    private class HideUnselectedComponentsAction extends ToggleAction {
        public HideUnselectedComponentsAction() {
            super("Hide Unselected Components", null, AllIcons.Actions.Unshare);
        }

        @Override
        public boolean isSelected(AnActionEvent e) {
            return myHideUnselected;
        }

        @Override
        public void setSelected(AnActionEvent e, boolean state) {
            myHideUnselected = state;
            myRootTreeNode.showSelectedOnlyChildren(myComponentTree, state);
            refreshComponentTree(new HashSet<>(myRootTreeNode.getChildren(TypeCheckedTreeNode.class)));

        }
    }

    private void refreshComponentTree(Set<? extends CheckedTreeNode> components) {

        List<NamedCheckedTreeNode> majorNodes = new ArrayList<>();
        List<NamedCheckedTreeNode> minorNodes = new ArrayList<>();

        components.forEach(componentNode -> {
            if (componentNode instanceof TypeCheckedTreeNode) {
                TypeCheckedTreeNode typeNode = ((TypeCheckedTreeNode) componentNode);
                if (typeNode.getType().getExtension() == null) {
                    return;
                }
                if (typeNode.isMajor())
                    majorNodes.add(typeNode);
                else
                    minorNodes.add(typeNode);
            }
        });

        Collections.sort(majorNodes, (o1, o2) -> StringUtil.compare(o1.getName(),o2.getName(),false));
        Collections.sort(minorNodes, (o1, o2) -> StringUtil.compare(o1.getName(),o2.getName(),false));

        myRootTreeNode.removeAllChildren();
        myRootTreeNode.setupChildrenWithOrder(new LinkedHashSet<>(ContainerUtil.concat(majorNodes, minorNodes)));
        ((DefaultTreeModel) myComponentTree.getModel()).reload();
    }

    private class MyCheckboxTreeCellRenderer extends CheckboxTree.CheckboxTreeCellRenderer {
        private final JBCheckBox myLoadStandardCheckbox;
        private final JSeparator mySeparator;

        public MyCheckboxTreeCellRenderer() {
            myLoadStandardCheckbox = new JBCheckBox();
            myLoadStandardCheckbox.setBackground(null);
            myLoadStandardCheckbox.setOpaque(false);
            myLoadStandardCheckbox.setText("Standard");
            add(myLoadStandardCheckbox, BorderLayout.EAST);

            mySeparator = new JSeparator();

            mySeparator.setBackground(null);
            mySeparator.setOpaque(false);
            mySeparator.setVisible(false);
            add(mySeparator, BorderLayout.NORTH);
        }

        @Override
        public void customizeRenderer(JTree tree, Object value,
                                      boolean selected, boolean expanded,
                                      boolean leaf, int row, boolean hasFocus) {
            ColoredTreeCellRenderer textRenderer = getTextRenderer();
            if (value instanceof NamedCheckedTreeNode) {
                NamedCheckedTreeNode treeNode = (NamedCheckedTreeNode) value;
                textRenderer.append(treeNode.getName());
                if (value instanceof SObjectTreeNode) {
                    myLoadStandardCheckbox.setVisible(true);
                    SObjectTreeNode node = (SObjectTreeNode) value;
                    myLoadStandardCheckbox.setSelected(node.isStandardCheckboxChecked());
                } else {
                    myLoadStandardCheckbox.setVisible(false);
                }
                SpeedSearchUtil.applySpeedSearchHighlighting(tree, getTextRenderer(), true, selected);
            } else if (value instanceof LoadingNode) {
                textRenderer.append(LoadingNode.getText());
                myLoadStandardCheckbox.setVisible(false);
            }
            setSeparatorVisible(value instanceof ComponentTreeNode && isFirstMinorNode((ComponentTreeNode) value));
        }

        private void setSeparatorVisible(boolean visible) {
            if (visible != mySeparator.isVisible()) {
                mySeparator.setVisible(visible);
                setPreferredSize(null);
            }
        }

        private boolean isFirstMinorNode(@NotNull ComponentTreeNode node) {
            if (node.isMajor()) {
                return false;
            }
            for (final ComponentTreeNode next : myRootTreeNode.getChildren(ComponentTreeNode.class)) {
                if (!next.isMajor()) {
                    return next == node;
                } else if (next == node) {
                    break;
                }
            }
            return false;
        }

        public JBCheckBox getLoadStandardCheckbox() {
            return myLoadStandardCheckbox;
        }
    }

    private class FilterNamesAction extends AnAction {
        public FilterNamesAction() {
            super("Filter Names", null, AllIcons.General.Filter);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            SFNameFilterConfigurable configurable = new SFNameFilterConfigurable(myNameFilterModel);
            if (!new SingleConfigurableEditor(myMainPanel, configurable,
                    ShowSettingsUtilImpl.createDimensionKey(configurable),
                    false).showAndGet()) {
                return;
            }
            myRootTreeNode.getChildren(ComponentTreeNode.class)
                    .forEach(ComponentTreeNode::filterChildren);
        }
    }

    private class ChangeComponentsGroupAction extends AnAction {
        public ChangeComponentsGroupAction() {
            super("Changing the component(s) group", null, AllIcons.Ide.UpDown);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            List<TypeCheckedTreeNode> beforeActionRootNodes = myRootTreeNode.getChildren(TypeCheckedTreeNode.class);

            List<TypeCheckedTreeNode> selectedNodes = new ArrayList<>();
            myComponentTree.getSelectedNodes(TypeCheckedTreeNode.class, node -> {
                for (TypeCheckedTreeNode componentTreeNode : beforeActionRootNodes) {
                    if (StringUtil.equals(componentTreeNode.getName(), node.getName())) {
                        componentTreeNode.setMajor(!componentTreeNode.isMajor());
                        selectedNodes.add(node);
                        refreshComponentTree(new HashSet<>(beforeActionRootNodes));
                    }
                }
                return false;
            });
            List<TypeCheckedTreeNode> afterActionRootNodes = myRootTreeNode.getChildren(TypeCheckedTreeNode.class);
            selectedNodes.forEach(node -> myComponentTree.addSelectionRow(afterActionRootNodes.indexOf(node)));
            myComponentTree.scrollRowToVisible(afterActionRootNodes.
                    indexOf(selectedNodes.get(0)));
        }

        @Override
        public void update(AnActionEvent e) {
            List<TypeCheckedTreeNode> selectedNodes = new ArrayList<>();
            myComponentTree.getSelectedNodes(TypeCheckedTreeNode.class, node -> {
                selectedNodes.add(node);
                return false;
            });
            e.getPresentation().setEnabled(!selectedNodes.isEmpty());
            for (int i = 0; i < selectedNodes.size(); i++) {
                if (i > 0 && selectedNodes.get(i).isMajor() != selectedNodes.get(i - 1).isMajor()) {
                    e.getPresentation().setEnabled(false);
                    return;
                }
                e.getPresentation().setText(selectedNodes.get(i).isMajor() ? "Move to minor" : "Move to major");
            }
        }
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        myMainPanel = new JPanel();
        myMainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final Spacer spacer1 = new Spacer();
        myMainPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Managed:");
        myMainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myComponentTreePlaceHolder = new JBScrollPane();
        myMainPanel.add(myComponentTreePlaceHolder, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myManagedComboBox = new ComboBox();
        myMainPanel.add(myManagedComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myToolbarPanel = new JPanel();
        myToolbarPanel.setLayout(new BorderLayout(0, 0));
        myMainPanel.add(myToolbarPanel, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }

}
