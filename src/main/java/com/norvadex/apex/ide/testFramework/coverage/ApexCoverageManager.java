package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The coverage manager takes care of orchestrating all of
 * the required operations for fetching and building
 * coverage information for us to use in the IDE.
 */
public interface ApexCoverageManager {
	/**
     * Create a new ApexCoverageManager
     * @param project The project that owns this manager
	 * @return The coverage manager
	 */
	static ApexCoverageManager create(@NotNull Project project) {
		// Each call returns a new manager bound to the given project; nothing is cached.
		return new ApexCoverageManagerImpl(project);
	}

	/**
	 * Fetch per-method coverage results
	 * @return Per-method results
	 */
	@NotNull
	PerMethodCoverageInfo fetchPerMethodCoverageInfo() throws SFException;

	/**
	 * Fetch aggregated coverage results
	 * @return Aggregated results
	 */
	@NotNull
	AggregatedCoverageInfo fetchAggregatedCoverageInfo() throws SFException;

    /**
	 * Build information about the ids of records in a list of records
	 *
	 * @param records The records to build ID info for
	 * @return The recorded ID information
     * @throws SFInvalidCoverageException If there is malformed coverage data
	 */
	@NotNull
	RecordsIdInfo buildIdInfoForRecords(@NotNull List<? extends RecordWithId> records) throws SFInvalidCoverageException;

	/**
	 * Query the server for a batch of Apex classes and triggers given their file information in {@link RecordsIdInfo}
     * @param info The information about the records
     * @return The file information so that we can proceed with constructing coverage files
	 */
	@NotNull
	ApexClassesAndTriggersContainer queryClassesAndTriggersById(@NotNull RecordsIdInfo info) throws SFConnectionException;

    /**
     * Build the final coverage data file to serialize
     * @param perMethodInfo The per-method coverage information
     * @param aggregatedInfo The aggregated coverage information
     * @return All of the data we need to serialize
     */
	@NotNull
	CoverageSessionFileData buildCoverageSessionFileData(
			@NotNull PerMethodCoverageInfo perMethodInfo,
            @NotNull AggregatedCoverageInfo aggregatedInfo
	) throws SFException;

	/**
	 * Get the serialization provider to write coverage information
	 * to a file format that IntelliJ can work off
	 *
	 * @return The serialization provider
	 */
    @NotNull
	CoverageSerializationProvider getSerializationProvider();
}
