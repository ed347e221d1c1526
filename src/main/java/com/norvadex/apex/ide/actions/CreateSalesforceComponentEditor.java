/*
 * Builds and drives a tree of creatable Salesforce component types: each top-level node is a
 * metadata type, and some types get child nodes for sub-kinds; every node carries the creation
 * handler (possibly null) used when it is chosen. Types listed in ourType2Handler get a custom
 * subtree and a validation message; every other creatable type becomes a single leaf with a
 * StraightComponentCreationHandler. Selection is single; each change saves the node's text in
 * project properties and passes the node's type to the standard location editor.
 * initLastSelectedComponent reads the saved text back to reselect, and validate rejects a bare
 * type node whose handler asks for a sub-kind.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SpeedSearchComparator;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.border.IdeaTitledBorder;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Convertor;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.tree.TreeUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.creationHandler.ApexClassCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.ApexTriggerCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.ExpandedSRBCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.LightningCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.SettingsCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.StaticResourceCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.StraightComponentCreationHandler;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateSalesforceComponentEditor {
    private final static Logger LOG = Logger.getInstance(CreateSalesforceComponentEditor.class);

    /**
     * Stores the node's display text, not its type, so the restored node is the first match found
     * by findNodeByText.
     */
    private static final String LAST_SELECTED_COMPONENT_KEY = "LastSelectedSalesforceComponentKey";

    /**
     * Keyed by each handler's own type; Collectors.toMap throws if two handlers report the same
     * type.
     */
    private static final Map<SFMetaComponentType, TypeNodeHandler> ourType2Handler = Stream.of(new ApexClassNodeHandler(), new ApexTriggerNodeHandler(), new SettingsResourceNodeHandler(),
            new StaticResourceNodeHandler(), new LightningNodeHandler()).collect(Collectors.toMap(TypeNodeHandler::getType, Function.identity()));

    private final StandardLocationEditor myStandardLocationEditor;
    private final PropertiesComponent myPropertiesComponent;

    private JPanel myMainPanel;
    private JPanel myComponentListPanel;
    private JPanel myStandardLocationPanel;
    private Tree mySalesforceComponentTree;

    private DefaultMutableTreeNode myComponentTreeRoot;

    /**
     * setupUI must run first because the later steps add to the panels it creates; the tree is
     * wrapped in a scroll pane only after initSalesforceComponentTree has created it.
     */
    public CreateSalesforceComponentEditor(@NotNull StandardLocationEditor standardLocationEditor, @NotNull Project project) {
        setupUI();
        myPropertiesComponent = PropertiesComponent.getInstance(project);
        initSalesforceComponentTree();
        myStandardLocationEditor = standardLocationEditor;
        myStandardLocationPanel.add(myStandardLocationEditor.getMainPanel(), BorderLayout.CENTER);
        // Sizes go through JBUI.scale so the 200x140 minimum grows on HiDPI screens.
        myComponentListPanel.setMinimumSize(new Dimension(JBUI.scale(200), JBUI.scale(140)));
        myComponentListPanel.setBorder(new IdeaTitledBorder("Components:", 4, new Insets(4, 4, 7, 5)));
        myComponentListPanel.add(ScrollPaneFactory.createScrollPane(mySalesforceComponentTree, false), BorderLayout.CENTER);
    }

    // Main panel: component list on top, standard location editor below.
    private void setupUI() {
        myMainPanel = new JPanel();
        // Two rows and one column: row 0 holds the component list and row 1 the location editor,
        // both filling and able to grow or shrink.
        myMainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myComponentListPanel = new JPanel();
        myComponentListPanel.setLayout(new BorderLayout(0, 0));
        myMainPanel.add(myComponentListPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myStandardLocationPanel = new JPanel();
        myStandardLocationPanel.setLayout(new BorderLayout(0, 0));
        myMainPanel.add(myStandardLocationPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void initSalesforceComponentTree() {
        myComponentTreeRoot = new DefaultMutableTreeNode();
        mySalesforceComponentTree = new Tree(myComponentTreeRoot);
        mySalesforceComponentTree.setRootVisible(false);
        mySalesforceComponentTree.setCellRenderer(new ColoredTreeCellRenderer() {
            @Override
            public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                if (value instanceof TreeNodeBase) {
                    TreeNodeBase node = (TreeNodeBase)value;
                    append(node.getText());
                    setIcon(node.getIcon());
                    SpeedSearchUtil.applySpeedSearchHighlighting(tree, this, true, selected);
                }
            }
        });
        TreeSelectionModel selectionModel = mySalesforceComponentTree.getSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Deselection leaves getSelectedNode null and is ignored, so the saved name and current
        // type stay as they were.
        selectionModel.addTreeSelectionListener(e -> {
            TreeNodeBase node = getSelectedNode();
            if (node == null) {
                return;
            }
            String text = node.getText();
            setLastSelectedComponentName(text);
            myStandardLocationEditor.setCurrentSelectedComponent(node.getType());
        });
        // Standalone types are added in name order; types whose isCreationSupported is false get
        // no node at all.
        for (SFMetaComponentType componentType : SFMetaComponentType.getStandaloneComponents().stream().sorted(Comparator.comparing(SFMetaComponentType::getName)).collect(Collectors.toList())) {
            if (!componentType.isCreationSupported()) {
                continue;
            }
            // A registered handler builds the node, possibly with children; otherwise the type
            // becomes a leaf that creates the component directly.
            TypeTreeNode typeNode = Optional.of(componentType).map(ourType2Handler::get).map(TypeNodeHandler::createTypeNode).orElseGet(
                    () -> new TypeTreeNode(componentType, new StraightComponentCreationHandler(componentType)));
            myComponentTreeRoot.add(typeNode);
        }
        // Speed search matches on the node's display text and falls back to toString for other
        // nodes.
        Convertor<TreePath, String> convertor = path -> {
            Object component = path.getLastPathComponent();
            return component instanceof TreeNodeBase ? ((TreeNodeBase)component).getText() : component.toString();
        };
        TreeSpeedSearch speedSearch = new TreeSpeedSearch(mySalesforceComponentTree, convertor, true);
        speedSearch.setComparator(new SpeedSearchComparator(false, false));

    }

    public void initLastSelectedComponent() {
        // The value is null on first use; findNodeByText then finds nothing and the first type
        // node is selected. getChildAt(0) throws if no type supports creation.
        String value = myPropertiesComponent.getValue(LAST_SELECTED_COMPONENT_KEY);
        TreeNodeBase node = findNodeByText(value);
        if (node == null) {
            Object component = myComponentTreeRoot.getChildAt(0);
            LOG.assertTrue(component instanceof TreeNodeBase);
            node = (TreeNodeBase)component;
        }
        // Selecting fires the selection listener, which saves the name again and sets the current
        // type.
        TreeUtil.selectInTree(node, false, mySalesforceComponentTree, true);
        myStandardLocationEditor.setCurrentSelectedComponent(node.getType());
    }

    @Nullable
    private TreeNodeBase findNodeByText(String name) {
        // depthFirstEnumeration visits children before their parents, so a child whose text equals
        // a type node's text is returned first. The plain root node is skipped by the instanceof
        // check.
        Enumeration enumeration = myComponentTreeRoot.depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            Object nodeCandidate = enumeration.nextElement();
            if (!(nodeCandidate instanceof TreeNodeBase)) {
                continue;
            }
            TreeNodeBase node = (TreeNodeBase)nodeCandidate;
            if (StringUtil.equals(name, node.getText())) {
                return node;
            }
        }
        return null;
    }

    private void setLastSelectedComponentName(@NotNull String name) {
        myPropertiesComponent.setValue(LAST_SELECTED_COMPONENT_KEY, name);
    }

    public SFComponentCreationHandler getCreationHandler(){
        // Grouping type nodes hold a null handler, so they yield null just as no selection does.
        return Optional.ofNullable(getSelectedNode()).map(TreeNodeBase::getHandler).orElse(null);
    }

    @Nullable
    private TreeNodeBase getSelectedNode() {
        Object component = mySalesforceComponentTree.getLastSelectedPathComponent();
        return ObjectUtils.tryCast(component, TreeNodeBase.class);
    }

    @Nullable
    public ValidationInfo validate() {
        // Only a selected TypeTreeNode can fail. Selecting the "Apex Class" type node returns the
        // class-kind message; selecting one of its kind children fails the TypeTreeNode cast and
        // returns null. Types without a registered handler, or whose handler returns a null
        // message, also pass.
        return Optional.ofNullable(getSelectedNode()).map(node -> ObjectUtils.tryCast(node, TypeTreeNode.class)).map(TreeNodeBase::getType).map(ourType2Handler::get).map(
                TypeNodeHandler::getTypeSelectedMessage)
                .map(message -> new ValidationInfo(message, mySalesforceComponentTree))
                .orElse(null);
    }

    @NotNull
    public Tree getSalesforceComponentTree() {
        return mySalesforceComponentTree;
    }

    @NotNull
    public JPanel getMainPanel() {
        return myMainPanel;
    }

    /**
     * The Lightning type node has a null handler, and only the main bundle part types become its
     * children.
     */
    private static class LightningNodeHandler extends TypeNodeHandler {
        public LightningNodeHandler() {
            super(SFMetaComponentType.LIGHTNING_BUNDLE);
        }

        @Override
        public TypeTreeNode createTypeNode() {
            TypeTreeNode result = new TypeTreeNode(getType(), null);
            for (LightningBundlePartType partType : LightningBundlePartType.values()) {
                if(!partType.isMain()){
                    continue;
                }
                // Each child keeps the Lightning bundle type, so selecting it still passes that
                // type to the location editor.
                result.add(new TreeNodeBase(partType.getName(), partType.getIcon(), getType(), new LightningCreationHandler(partType)));
            }
            return result;
        }

        @Override
        public String getTypeSelectedMessage() {
            return ApexBundle.getText("CreateSalesforceComponentEditor.lightning.type.not.specified");
        }
    }

    /**
     * Adds one child per SettingsType under a type node with a null handler.
     */
    private static class SettingsResourceNodeHandler extends TypeNodeHandler {

        public SettingsResourceNodeHandler() {
            super(SFMetaComponentType.SETTINGS);
        }

        @Override
        public TypeTreeNode createTypeNode() {
            TypeTreeNode result = new TypeTreeNode(getType(), null);
            for (SettingsType setting : SettingsType.values()) {
                result.add(new TreeNodeBase(setting.getName(), setting.getIcon(), getType(), new SettingsCreationHandler(setting)));
            }
            return result;
        }

        @Override
        public String getTypeSelectedMessage() {
            // Null means no validation message, so a bare Settings node passes validation.
            return null;
        }
    }

    /**
     * MIME types are added in name order. An expandable type named X gets two children, "X" and "X
     * (expanded)", which use StaticResourceCreationHandler and ExpandedSRBCreationHandler.
     */
    private static class StaticResourceNodeHandler extends TypeNodeHandler {

        public StaticResourceNodeHandler() {
            super(SFMetaComponentType.STATIC_RESOURCE);
        }

        @Override
        public TypeTreeNode createTypeNode() {
            TypeTreeNode result = new TypeTreeNode(getType(), null);
            for (MimeType contentType : Arrays.stream(MimeType.values()).sorted(Comparator.comparing(MimeType::getName)).collect(Collectors.toList())) {
                result.add(new ContentTypeNode(contentType.getName(), contentType, new StaticResourceCreationHandler(contentType)));
                if (contentType.isExpandable()) {
                    result.add(new ContentTypeNode(contentType.getName() + " (expanded)", contentType, new ExpandedSRBCreationHandler(contentType)));
                }
            }
            return result;
        }

        @Override
        public String getTypeSelectedMessage() {
            return ApexBundle.getText("CreateSalesforceComponentEditor.resourcce.content.type.not.specified");
        }
    }

    /**
     * The trigger type is a single leaf with its own handler, so selecting it needs no sub-kind.
     */
    private static class ApexTriggerNodeHandler extends TypeNodeHandler {
        public ApexTriggerNodeHandler() {
            super(SFMetaComponentType.APEX_TRIGGER);
        }

        @Override
        public TypeTreeNode createTypeNode() {
            return new TypeTreeNode(getType(), new ApexTriggerCreationHandler());
        }

        @Override
        public String getTypeSelectedMessage() {
            return null;
        }
    }

    /**
     * Adds one child per ApexCreateClassKind under a type node with a null handler.
     */
    private static class ApexClassNodeHandler extends TypeNodeHandler {

        private ApexClassNodeHandler() {
            super(SFMetaComponentType.APEX_CLASS);
        }

        @Override
        public TypeTreeNode createTypeNode() {
            TypeTreeNode result = new TypeTreeNode(getType(), null);
            for (ApexCreateClassKind kind : ApexCreateClassKind.values()) {
                result.add(new TreeNodeBase(kind.getName(), kind.getIcon(), getType(), new ApexClassCreationHandler(kind)));
            }
            return result;
        }

        @Override
        public String getTypeSelectedMessage() {
            return ApexBundle.getText("CreateSalesforceComponentEditor.class.kind.not.specified");
        }
    }

    /**
     * Ties one metadata type to how its tree node is built and to the message shown when only that
     * type node is selected; a null message means the bare type node is accepted.
     */
    private static abstract class TypeNodeHandler {
        private final SFMetaComponentType myType;

        public TypeNodeHandler(SFMetaComponentType type) {
            myType = type;
        }

        public abstract TypeTreeNode createTypeNode();

        public SFMetaComponentType getType() {
            return myType;
        }

        public abstract String getTypeSelectedMessage();
    }

    /**
     * The child under Static Resource takes its icon from the MIME type and always reports the
     * STATIC_RESOURCE type.
     */
    private static class ContentTypeNode extends TreeNodeBase {
        public ContentTypeNode(String name, MimeType mimeType, SFComponentCreationHandler handler) {
            super(name, mimeType.getIcon(), SFMetaComponentType.STATIC_RESOURCE, handler);
        }
    }

    /**
     * A top-level node whose text and icon come from the metadata type itself.
     */
    private static class TypeTreeNode extends TreeNodeBase {
        public TypeTreeNode(SFMetaComponentType type, SFComponentCreationHandler handler) {
            super(type.getName(), type.getPresentableIcon(), type, handler);
        }
    }

    /**
     * Holds the display text used for rendering, speed search and the saved selection, plus the
     * type and handler read on selection, creation and validation.
     */
    private static class TreeNodeBase extends DefaultMutableTreeNode {
        private final String myText;
        private final Icon myIcon;
        private final SFMetaComponentType myType;
        private final SFComponentCreationHandler myHandler;

        public TreeNodeBase(String text, Icon icon, SFMetaComponentType type, @Nullable SFComponentCreationHandler handler) {
            myText = text;
            myIcon = icon;
            myType = type;
            myHandler = handler;
        }

        public String getText() {
            return myText;
        }

        @Nullable
        public Icon getIcon() {
            return myIcon;
        }

        public SFMetaComponentType getType() {
            return myType;
        }

        public SFComponentCreationHandler getHandler() {
            return myHandler;
        }
    }
}
