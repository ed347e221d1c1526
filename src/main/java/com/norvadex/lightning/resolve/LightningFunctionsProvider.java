/*
 * Supplies Lightning expression functions by using the project-level LightningFunctionsHolder
 * service as the holder, and turns itself on only for references inside Lightning.
 */
package com.norvadex.lightning.resolve;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.visualforce.resolve.FunctionsProviderBase;

import org.jetbrains.annotations.NotNull;

public class LightningFunctionsProvider extends FunctionsProviderBase {

	@NotNull
	@Override
	protected LightningFunctionsHolder getHolder(@NotNull Project project) {
		// The holder comes from the service manager, so it is shared at project level rather than
		// built on each call.
		return ServiceManager.getService(project, LightningFunctionsHolder.class);
	}

	@Override
	protected boolean isAvailableForRef(@NotNull ApexPsiEntityReference ref) {
		return LightningUtil.isInsideLightning(ref);
	}

}
