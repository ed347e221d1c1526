/*
 * Builds a MetaUnderComponentGroupingPolicy for each tree model the changes view supplies, handing
 * it the project kept at construction.
 */
package com.norvadex.apex.ide.vcs.policy;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingPolicy;
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingPolicyFactory;

import javax.swing.tree.DefaultTreeModel;

/**
 * Factory for {@link MetaUnderComponentGroupingPolicy}.
 */
public class MetaUnderComponentGroupingPolicyFactory extends ChangesGroupingPolicyFactory
{

	/**
	 * The project.
	 */
	private final Project myProject;

	/**
	 * Default constructor.
	 *
	 * @param project The project.
	 */
	public MetaUnderComponentGroupingPolicyFactory(final Project project)
	{
		// Stored for every policy this factory creates.
		myProject = project;
	}

	@Override
	public ChangesGroupingPolicy createGroupingPolicy(final DefaultTreeModel model)
	{
		// A new policy per call, so no policy is shared between tree models.
		return new MetaUnderComponentGroupingPolicy(myProject, model);
	}

}
