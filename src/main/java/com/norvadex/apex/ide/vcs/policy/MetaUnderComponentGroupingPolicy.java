/*
 * Places meta.xml entries in the changes tree under the node of the change for their component
 * file, and leaves every other path to the module grouping of the superclass. getParentNodeFor
 * turns the entry into a VirtualFile, asks MetaXmlHelper for its component file, fetches that
 * file's Change from the project's ChangeListManager, and then findNode searches the tree for the
 * node holding that Change. If any of these steps finds nothing, the result is null.
 */
package com.norvadex.apex.ide.vcs.policy;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserChangeNode;
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode;
import com.intellij.openapi.vcs.changes.ui.ChangesModuleGroupingPolicy;
import com.intellij.openapi.vcs.changes.ui.StaticFilePath;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.util.MetaXmlHelper;

import java.io.File;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.Nullable;

/**
 * Grouping policy that groups meta.xml files under the changes for source umos.
 */
public class MetaUnderComponentGroupingPolicy extends ChangesModuleGroupingPolicy
{

	/**
	 * The project.
	 */
	private final Project myProject;

	/**
	 * Default constructor.
	 *
	 * @param project   The project.
	 * @param treeModel The model.
	 */
	public MetaUnderComponentGroupingPolicy(final Project project,
											final DefaultTreeModel treeModel)
	{
		super(project, treeModel);
		// Kept for the ChangeListManager lookup in getParentNodeFor.
		myProject = project;
	}

	@Nullable
	@Override
	public ChangesBrowserNode getParentNodeFor(final StaticFilePath node,
											   final ChangesBrowserNode rootNode)
	{
		if (!MetaXmlHelper.isMetaXmlFileName(node.getPath()))
		{
			return super.getParentNodeFor(node, rootNode);
		}

		VirtualFile vFile = node.getVf();
		if (vFile == null)
		{
			// The entry may have no VirtualFile attached, so one is looked up on the local file
			// system by its path.
			vFile = LocalFileSystem.getInstance().findFileByIoFile(new File(node.getPath()));
		}
		if (vFile == null)
		{
			return null;
		}

		final VirtualFile componentVF = MetaXmlHelper.getComponentFile(vFile);

		if (componentVF == null)
		{
			return null;
		}

		final Change componentChange = ChangeListManager.getInstance(myProject).getChange(componentVF);

		if (componentChange == null)
		{
			return null;
		}

		return findNode(componentChange, rootNode);
	}

	/**
	 * Finds the node associated with the change.
	 *
	 * @param change   The file change.
	 * @param rootNode The node to start from.
	 * @return The change node.
	 */
	private static ChangesBrowserChangeNode findNode(final Change change,
													 final ChangesBrowserNode rootNode)
	{
		final Iterator<ChangesBrowserNode> iterator = java.util.Collections.list(rootNode.children()).iterator();
		while (iterator.hasNext())
		{
			final ChangesBrowserNode nextNode = iterator.next();
			if (nextNode instanceof ChangesBrowserChangeNode)
			{
				final ChangesBrowserChangeNode potentialResult = (ChangesBrowserChangeNode) nextNode;
				// Identity comparison: only the exact Change instance returned by
				// ChangeListManager matches, not an equal one.
				if (potentialResult.getUserObject() == change)
				{
					return potentialResult;
				}
			}
			// Every child is searched, change nodes included, so the search is depth-first and the
			// first match in child order wins.
			final ChangesBrowserChangeNode result = findNode(change, nextNode);
			if (result != null)
			{
				return result;
			}
		}
		return null;
	}
}
