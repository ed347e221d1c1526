/*
 * Supplies the IDE with the resource paths of the bundled SOQL and Apex live-template sets, and
 * marks no template set as hidden.
 */
package com.norvadex.apex.ide.liveTemplates;

import com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class ApexDefaultLiveTemplatesProvider implements DefaultLiveTemplatesProvider {
	@NonNls
	private static final String[] DEFAULT_TEMPLATES = {
			"/liveTemplates/SOQL",
			"/liveTemplates/Apex"
	};

	@Override
	public String[] getDefaultLiveTemplateFiles() {
		return DEFAULT_TEMPLATES;
	}

	@Nullable
	@Override
	public String[] getHiddenLiveTemplateFiles() {
		// Returning null declares that no template file is hidden.
		return null;
	}
}
