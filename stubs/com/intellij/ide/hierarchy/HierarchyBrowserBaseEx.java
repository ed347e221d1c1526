// Stand-in for IntelliJ Platform's HierarchyBrowserBaseEx (not in the core jar): only the members this plug-in and the
// host call or override. Changing the view builds that view's tree structure over the base element; the host shows no
// trees, so the views' Swing trees are not made.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HierarchyBrowserBaseEx implements HierarchyBrowser {
  /** The one scope the host offers: everything. */
  public static final String SCOPE_ALL = "All";

  protected final Project myProject;
  protected String myCurrentViewType;
  private final PsiElement myBaseElement;
  private HierarchyTreeStructure myTreeStructure;

  protected HierarchyBrowserBaseEx(@NotNull Project project, @NotNull PsiElement element) {
    myProject = project;
    myBaseElement = element;
  }

  protected abstract boolean isApplicableElement(@NotNull PsiElement element);

  protected abstract void createTrees(@NotNull Map<String, JTree> trees);

  @Nullable
  protected abstract HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String type, @NotNull PsiElement psiElement);

  @Nullable
  protected abstract Comparator<NodeDescriptor> getComparator();

  @Nullable
  protected abstract PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor);

  protected abstract String getContentDisplayName(@NotNull String typeName, @NotNull PsiElement element);

  @Nullable
  protected abstract JPanel createLegendPanel();

  protected void prependActions(DefaultActionGroup actionGroup) {
  }

  @NotNull
  protected JTree createTree(boolean dndAware) {
    // A bare JTree in this stub, without the platform's tree setup.
    return new JTree();
  }

  protected String getCurrentScopeType() {
    // Fixed in this stub; the platform returns the scope chosen in the view.
    return SCOPE_ALL;
  }

  /** Shows the view of that type: its tree structure is built over the base element. */
  public void changeView(@NotNull String typeName) {
    myCurrentViewType = typeName;
    myTreeStructure = createHierarchyTreeStructure(typeName, myBaseElement);
  }

  public String getCurrentViewType() {
    return myCurrentViewType;
  }

  /** The tree structure of the view shown. */
  @Nullable
  public HierarchyTreeStructure getTreeStructure() {
    return myTreeStructure;
  }

  /** The children of a node as the view lists them: in the browser's order. */
  @NotNull
  public Object[] getChildren(@NotNull Object element) {
    Object[] children = myTreeStructure.getChildElements(element).clone();
    Comparator<NodeDescriptor> comparator = getComparator();
    if (comparator != null && children instanceof NodeDescriptor[]) java.util.Arrays.sort((NodeDescriptor[]) children, comparator);
    return children;
  }

  /** Change Scope: the host offers one scope, so there is nothing to change to. */
  public class ChangeScopeAction extends AnAction {
    public ChangeScopeAction(@NotNull HierarchyBrowserBaseEx browser) {
    }

    protected boolean isEnabled() {
      return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
  }
}
