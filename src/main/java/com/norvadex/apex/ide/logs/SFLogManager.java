package com.norvadex.apex.ide.logs;

import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Salesforce logs manager that will fetch logs via its respective instance
 */
public interface SFLogManager
{

	/**
	 * Fetch the log data according the log id that is on salesforce system
	 *
	 * @param logId log id for the salesforce log
	 * @return apex log data
	 */
	@NotNull
	SFLogData fetchLogDataById(@Nullable String logId) throws SFException;

	/**
	 * Fetch the last logs from the salesforce system, ordered by start time descending
	 *
	 * @param limit the amount of results you with the logs to be limited to
	 * @return the fetched logs
	 * @throws SFConnectionException on connection errors
	 */
	@NotNull
	List<SFLog> fetchLastLogsOrderByStartTimeDesc(@Nullable Integer limit) throws SFConnectionException;
}
