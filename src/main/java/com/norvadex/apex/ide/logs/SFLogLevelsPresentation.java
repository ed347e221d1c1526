package com.norvadex.apex.ide.logs;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Presentation of the log levels of a Salesforce log
 */
public interface SFLogLevelsPresentation
{

	/**
	 * Parse the provided log level text parameter for extracting log levels
	 *
	 * @param text log levels to be parsed
	 * @return {@link SFLogLevelsPresentation} instance
	 *     @throws SFUnknownLogDataException if the text can't be parsed correctly
	 */
	static @NotNull SFLogLevelsPresentation parsePresentationFromText(@Nullable String text)
			throws SFUnknownLogDataException
	{
		// Delegates to the parsing implementation so callers depend only on this interface; a null
		// text is passed on as is.
		return SFParsedLogLevelsPresentation.parsePresentationFromText(text);
	}

	/**
	 * Gets the raw string log level from the logs
	 *
	 * @return the raw log level string
	 */
	@NotNull
	String getRawText();

	/**
	 * Gets the Salesforce API version from the logs
	 *
	 * @return salesforce API version
	 */
	@NotNull
	Double getApiVersion();

	/**
	 * Gets the log level infos
	 *
	 * @return a linked list of log level info
	 */
	@NotNull
	LinkedList<LogLevelInfo> getLogLevelInfos();

	/**
	 * Inner interface: keeps track of log level categories along with
	 * their log level values
	 */
	interface LogLevelInfo
	{
		/**
		 * @return log level category
		 */
		@NotNull
		SFLogCategory getLogCategory();

		/**
		 * @return log level value
		 */
		@NotNull
		String getValue();
	}
}
