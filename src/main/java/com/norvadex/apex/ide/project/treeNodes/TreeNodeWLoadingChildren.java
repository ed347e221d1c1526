/*
 * A type node whose children are fetched lazily. It starts with a single loading placeholder.
 * loadChildren asks the credentials provider for a service, runs loadNames in a progress task and
 * rebuilds the children from the result. Selections set before loading are held in
 * mySelectedChildren and applied once names arrive. myLoadingChildren blocks overlapping loads,
 * and collapseAndClearChildren returns the node to its placeholder state.
 */
package com.norvadex.apex.ide.project.treeNodes;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.CheckboxTree;
import com.intellij.ui.LoadingNode;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.util.SFException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class TreeNodeWLoadingChildren extends TypeCheckedTreeNode
{
  private final Computable<SFCredentialsService> myCredentialsProvider;
  private Set<String> myAllChildrenNames = new HashSet<>();
  private Set<String> mySelectedChildren = new HashSet<>();

  private boolean myLoadingChildren = false;

  public TreeNodeWLoadingChildren(@NotNull Computable<SFCredentialsService> credentialsProvider, @NotNull SFMetaComponentType type)
  {
    this(credentialsProvider, type.getName(), type);
  }

  public TreeNodeWLoadingChildren(@NotNull Computable<SFCredentialsService> credentialsProvider, String name, @NotNull SFMetaComponentType type)
  {
    super(type, name);
    myCredentialsProvider = credentialsProvider;
    this.add(new LoadingNode());
  }

  @NotNull
  protected abstract Set<String> loadNames(SFCredentialsService credentials) throws SFException;

  public boolean isLoaded()
  {
    return !ContainerUtil.notNullize(myAllChildrenNames).isEmpty();
  }

  @Override
  public boolean isAllSelected()
  {
    // Before loading there are no real children to count, so the node's own checkbox stands for
    // all of them.
    return isLoaded() ? super.isAllSelected() : isChecked();
  }

  public void collapseAndClearChildren(@NotNull CheckboxTree tree)
  {
    if (isLoaded())
    {
      collapse(tree);
      myAllChildrenNames.clear();
      mySelectedChildren.clear();
      removeAllChildren();
      myInitialChildren.clear();
      // The placeholder is put back so the node can be expanded and loaded again.
      add(new LoadingNode());
      reload(tree);
    }
  }

  public void loadChildren(@NotNull CheckboxTree tree)
  {
    if (myLoadingChildren)
    {
      return;
    }
    myLoadingChildren = true;

    SFCredentialsService credentials = myCredentialsProvider.compute();
    if (credentials == null)
    {
      // The flag is reset here because no task runs that would clear it in onFinish.
      myLoadingChildren = false;
      return;
    }

    expand(tree);
    new SFUITask("Loading names", false)
    {
      @Override
      protected void run(@NotNull ProgressIndicator indicator) throws SFException
      {
        myAllChildrenNames = loadNames(credentials);
      }

      @Override
      protected void onFinish()
      {
        myLoadingChildren = false;
      }

      @Override
      protected void onSuccess()
      {
        // This applies the held selection, not the current checkbox states, since until now the
        // children were only a placeholder.
        setupChildren(tree, myAllChildrenNames, mySelectedChildren);
      }

      @Override
      protected void onFail(@NotNull SFException error, boolean reported)
      {
        // If loadNames throws, the earlier names stay in place, so only a node that was never
        // loaded is collapsed.
        if (!isLoaded())
        {
          collapse(tree);
        }
      }
    }.runWithProgress();
  }

  @Override
  public void setSelectedChildren(Set<String> selectedChildren)
  {
    if (isLoaded())
    {
      super.setSelectedChildren(selectedChildren);
    }
    else
    {
      mySelectedChildren = selectedChildren == null ? java.util.Collections.emptySet() : new java.util.HashSet<>(selectedChildren);
    }
  }

  public void setupChildren(CheckboxTree tree)
  {
    // Rebuilds from the cached names and keeps whatever is checked now.
    setupChildren(tree, myAllChildrenNames, getChosenNames());
  }

  protected void setupChildren(CheckboxTree tree, Collection<String> allChildren, Set<String> selectedNames)
  {
    removeAllChildren();
    myInitialChildren.clear();
    setupChildren(allChildren);
    reload(tree);
    expand(tree);
    // Selection is applied last, after the nodes exist. If the name set was empty, isLoaded is
    // still false, so the set is held again instead of applied.
    setSelectedChildren(selectedNames);
  }
}
