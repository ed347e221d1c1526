/*
 * Connects Apex type declarations to the platform's type hierarchy browser. It creates three
 * trees, for the full hierarchy, supertypes and subtypes, which share one popup menu and one
 * rebase shortcut. For each view type it builds the matching tree structure and passes the
 * currently selected scope to the two structures that take one. It also supplies display names,
 * node ordering, lookup of elements from descriptors, and the rules that disable the scope
 * selector and the rebase action where they do not apply.
 */
package com.norvadex.apex.ide.hierarchy.type;

import com.intellij.ide.hierarchy.HierarchyBrowserBaseEx;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.ui.PopupHandler;
import com.norvadex.apex.ide.hierarchy.ApexHierarchyUtil;
import com.norvadex.apex.ide.util.ApexTypePresentationUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTypeHierarchyBrowser extends TypeHierarchyBrowserBase {
    private static final Logger LOG = Logger.getInstance("#" + ApexTypeHierarchyBrowser.class.getName());


    public ApexTypeHierarchyBrowser(@NotNull Project project, @NotNull ApexPsiTypeDeclaration psiType) {
        super(project, psiType);
    }

    /**
     * Only class and interface declarations are elements this browser accepts.
     */
    protected boolean isApplicableElement(@NotNull PsiElement element) {
        return element instanceof ApexPsiClassDeclaration || element instanceof ApexPsiInterfaceDeclaration;
    }

    protected void createTrees(@NotNull Map<String, JTree> trees) {
        // One popup group serves all three trees; the cast assumes the action registered under
        // this id is an ActionGroup.
        ActionGroup group = (ActionGroup) ActionManager.getInstance().getAction("TypeHierarchyPopupMenu");
        // A single action instance is bound to all three trees with the shortcut of the
        // TypeHierarchy action, so the same key rebases from whichever tree has focus.
        TypeHierarchyBrowserBase.BaseOnThisTypeAction action = new ApexTypeHierarchyBrowser.BaseOnThisTypeAction();
        // The three trees are set up by identical steps; only the map key decides which view each
        // one backs.
        JTree tree = this.createTree(true);
        PopupHandler.installPopupHandler(tree, group, "TypeHierarchyViewPopup", ActionManager.getInstance());
        action.registerCustomShortcutSet(ActionManager.getInstance().getAction("TypeHierarchy").getShortcutSet(), tree);
        trees.put(TYPE_HIERARCHY_TYPE, tree);
        tree = this.createTree(true);
        PopupHandler.installPopupHandler(tree, group, "TypeHierarchyViewPopup", ActionManager.getInstance());
        action.registerCustomShortcutSet(ActionManager.getInstance().getAction("TypeHierarchy").getShortcutSet(), tree);
        trees.put(SUPERTYPES_HIERARCHY_TYPE, tree);
        tree = this.createTree(true);
        PopupHandler.installPopupHandler(tree, group, "TypeHierarchyViewPopup", ActionManager.getInstance());
        action.registerCustomShortcutSet(ActionManager.getInstance().getAction("TypeHierarchy").getShortcutSet(), tree);
        trees.put(SUBTYPES_HIERARCHY_TYPE, tree);
    }

    protected HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String type, @NotNull PsiElement psiElement) {
        if (SUPERTYPES_HIERARCHY_TYPE.equals(type)) {
            // Supertypes reads declarations directly, so it gets no scope; the other two views
            // receive the current scope type.
            return new ApexSupertypesHierarchyTreeStructure(this.myProject, (ApexPsiTypeDeclaration) psiElement);
        } else if (SUBTYPES_HIERARCHY_TYPE.equals(type)) {
            return new ApexSubtypesHierarchyTreeStructure(this.myProject, (ApexPsiTypeDeclaration) psiElement, this.getCurrentScopeType());
        } else if (TYPE_HIERARCHY_TYPE.equals(type)) {
            return new ApexTypeHierarchyTreeStructure(this.myProject, (ApexPsiTypeDeclaration) psiElement, this.getCurrentScopeType());
        } else {
            // An unknown view type is logged as an error and yields no structure.
            LOG.error("unexpected type: " + type);
            return null;
        }
    }

    protected boolean isInterface(PsiElement psiElement) {
        return psiElement instanceof ApexPsiInterfaceDeclaration;
    }

    @Override
    protected void prependActions(DefaultActionGroup actionGroup) {
        super.prependActions(actionGroup);
        // Scope selection is turned off in the supertypes view, since that structure never uses a
        // scope.
        actionGroup.add(new HierarchyBrowserBaseEx.ChangeScopeAction(this) {
            protected boolean isEnabled() {
                return !Comparing.strEqual(ApexTypeHierarchyBrowser.this.myCurrentViewType, TypeHierarchyBrowserBase.SUPERTYPES_HIERARCHY_TYPE);
            }
        });
    }

    protected String getContentDisplayName(@NotNull String typeName, @NotNull PsiElement element) {
        // typeName is a MessageFormat pattern whose {0} receives the presented name of the type;
        // the cast assumes the element is an ApexPsiTypeDeclaration.
        return MessageFormat.format(typeName, new Object[]{ApexTypePresentationUtil.getNameForType((ApexPsiTypeDeclaration) element, false)});
    }

    protected Comparator<NodeDescriptor> getComparator() {
        return ApexHierarchyUtil.getComparator(this.myProject);
    }

    protected PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor) {
        // Returns null for descriptors of any other kind, so such nodes map to no element.
        if(!(descriptor instanceof ApexTypeHierarchyNodeDescriptor)) {
            return null;
        } else {
            ApexTypeHierarchyNodeDescriptor nodeDescriptor = (ApexTypeHierarchyNodeDescriptor) descriptor;
            return nodeDescriptor.getPsiType();
        }
    }

    /**
     * Only classes report as deletable; interfaces do not.
     */
    protected boolean canBeDeleted(PsiElement psiElement) {
        return psiElement instanceof ApexPsiClassDeclaration;
    }


    @Nullable
    protected JPanel createLegendPanel() {
        // Returning null means the browser shows no legend.
        return null;
    }

    protected String getQualifiedName(PsiElement psiElement) {
        // Elements that are not type declarations get an empty qualified name.
        return psiElement instanceof ApexPsiTypeDeclaration?((ApexPsiTypeDeclaration)psiElement).getQualifiedName():"";
    }

    /**
     * The rebase action installed on every tree in createTrees.
     */
    public static class BaseOnThisTypeAction extends TypeHierarchyBrowserBase.BaseOnThisTypeAction {
        public BaseOnThisTypeAction() {
        }

        @Override
        protected boolean isEnabled(@NotNull HierarchyBrowserBaseEx browser, @NotNull PsiElement psiElement) {
            // Adds one condition to the base rules: rebasing onto a class named Object is never
            // enabled.
            return super.isEnabled(browser, psiElement) && !isObjectClass(psiElement);
        }

        private static boolean isObjectClass(PsiElement psiElement) {
            // Elements other than class declarations never match. The simple name
            // is compared, so any class named Object matches.
            if (!(psiElement instanceof ApexPsiClassDeclaration)) {
                return false;
            }
            String className = ((ApexPsiClassDeclaration) psiElement).getName();
            String stdClassName = "Object";
            return StringUtil.equals(stdClassName, className);
        }
    }
}
