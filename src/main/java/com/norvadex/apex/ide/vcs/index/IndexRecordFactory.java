package com.norvadex.apex.ide.vcs.index;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates an index record.
 */
public abstract class IndexRecordFactory
{

	/**
	 * Gets a record for the given parameters.
	 *
	 * @param type     The record type.
	 * @param rootPath The index root path.
	 * @param path     The path of the pending file.
	 * @return The index record.
	 */
	@NotNull
	public static IndexRecord getRecord(@NotNull final IndexRecordType type,
										@NotNull final String rootPath,
										@NotNull final String path)
	{
		// No first path is passed, so a MOVED record made here carries a null chain start, and the
		// conflicts flag is false.
		return getRecord(type, rootPath, path, null);
	}

	/**
	 * Gets a record for the given parameters.
	 *
	 * @param type         The record type.
	 * @param rootPath     The index root path.
	 * @param path         The path of the pending file.
	 * @param hasConflicts The conflicts flag.
	 * @return The index record.
	 */
	@NotNull
	public static IndexRecord getRecord(@NotNull final IndexRecordType type,
										@NotNull final String rootPath,
										@NotNull final String path,
										final boolean hasConflicts)
	{
		// Passes null as the first path, so only a MOVED type gets a record with no chain start.
		return getRecord(type, rootPath, path, null, hasConflicts);
	}

	/**
	 * Gets a record for the given parameters.
	 *
	 * @param type          The record type.
	 * @param rootPath      The index root path.
	 * @param path          The path of the pending file.
	 * @param firstFilePath The first path in the chain.
	 * @return The index record.
	 */
	@NotNull
	public static IndexRecord getRecord(@NotNull final IndexRecordType type,
										@NotNull final String rootPath,
										@NotNull final String path,
										@Nullable final String firstFilePath)
	{
		// The conflicts flag defaults to false here.
		return getRecord(type, rootPath, path, firstFilePath, false);
	}

	/**
	 * Gets a record for the given parameters.
	 *
	 * @param type          The record type.
	 * @param rootPath      The index root path.
	 * @param path          The path of the pending file.
	 * @param firstFilePath The first path in the chain.
	 * @param hasConflicts  The conflicts flag.
	 * @return The index record.
	 */
	@NotNull
	public static IndexRecord getRecord(@NotNull final IndexRecordType type,
										@NotNull final String rootPath,
										@NotNull final String path,
										@Nullable final String firstFilePath,
										final boolean hasConflicts)
	{
		// Only MOVED yields an IndexMoveRecord, the one record kind that keeps firstFilePath; for
		// any other type that path is dropped.
		if (type == IndexRecordType.MOVED)
		{
			return new IndexMoveRecord(rootPath, path, firstFilePath, hasConflicts);
		}
		else
		{
			// The path is relative to rootPath for every type except MOVED, and firstFilePath is
			// ignored in this branch.
			return new IndexRecord(type, rootPath, path, hasConflicts);
		}
	}
}
