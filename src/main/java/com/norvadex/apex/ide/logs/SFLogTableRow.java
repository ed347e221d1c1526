package com.norvadex.apex.ide.logs;

import org.jetbrains.annotations.Nullable;

/**
 * Represents a row of an Apex log table
 */
public interface SFLogTableRow
{

	/**
	 * @return timestamp without elapsed time
	 */
	@Nullable
	String getTimestampWithoutElapsedTime();

	/**
	 * @return event name
	 */
	@Nullable
	String getEvent();

	/**
	 * @return log details
	 */
	@Nullable
	String getDetails();
}
