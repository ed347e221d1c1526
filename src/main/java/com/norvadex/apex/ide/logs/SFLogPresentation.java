package com.norvadex.apex.ide.logs;

import com.intellij.ide.presentation.PresentationProvider;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Presentation provider for Apex debug log files
 */
public class SFLogPresentation extends PresentationProvider<SFLogVirtualFile>
{

	/**
	 * @return the debug logs icon associated with the log file
	 */
	@NotNull
	@Override
	public Icon getIcon(final SFLogVirtualFile logFile) {
		// Every log file gets the same icon; the file argument is not inspected.
		return ApexGrammarIcons.Debug_Logs_logo;
	}
}
