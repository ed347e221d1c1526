/*
 * Resolves merge conflicts from three files per path: the base snapshot and the server copy, both
 * reached through handlers created by the Apex VCS index, plus the local working file.
 * loadRevisions puts them into MergeData for the merge dialog. Both the session's resolution
 * callback and overwriteFileWithServerContent go through doConflictResolvedForFile, which raises
 * the repository manager's work-in-progress flag and runs MergeHandler.doConflictResolved inside a
 * write action. Resolving brings the snapshot in line with the server side, deletes the conflict
 * copy and resets the index record. Two status columns show Created, Deleted or Modified for each
 * side.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.diff.util.DiffUtil;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.merge.MergeData;
import com.intellij.openapi.vcs.merge.MergeProvider2;
import com.intellij.openapi.vcs.merge.MergeSession;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ui.ColumnInfo;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.ide.vcs.index.IndexRecord;
import com.norvadex.apex.ide.vcs.index.IndexRecordType;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexMergeProvider implements MergeProvider2
{
	private Project myProject;

	public ApexMergeProvider( Project project )
	{
		myProject = project;
	}

	/**
	 * Expects an ApexVcs instance for the project; the assert checks this only when assertions are
	 * enabled.
	 */
	private ApexVcs getApexVcs()
	{
		ApexVcs result = ApexVcs.getInstance( myProject );
		assert result != null;

		return result;
	}

	@NotNull
	@Override
	public MergeData loadRevisions( @NotNull VirtualFile file ) throws VcsException
	{
		MergeHandler handler = new MergeHandler( file );

		MergeData result = new MergeData();
		// A missing snapshot or server copy loads as an empty byte array, so a file with no base
		// merges against empty text.
		result.ORIGINAL = loadContent( handler.getSnapshot() );
		// The current side prefers the open document's text, so unsaved edits take part in the
		// merge.
		result.CURRENT = loadCurrentContent( file );
		result.LAST = loadContent( handler.getServer() );
		return result;
	}

	/**
	 * Overwrites local file with its server contents. Snapshot is updated to point
	 * to server revision as well.
	 *
	 * @param file virtual file to overwrite
	 */
	public void overwriteFileWithServerContent( VirtualFile file ) throws IOException
	{
		// If the file cannot be made writable, this throws before the index or any file is
		// touched.
		if( !DiffUtil.makeWritable( myProject, file ) )
		{
			throw new IOException( "File is read-only: " + file.getPresentableName() );
		}
		doConflictResolvedForFile( file, MergeSession.Resolution.AcceptedTheirs );
	}

	@NotNull
	private static byte[] loadContent( @Nullable VirtualFile file ) throws VcsException
	{
		try
		{
			return file == null
				? ArrayUtil.EMPTY_BYTE_ARRAY
				: file.contentsToByteArray();
		}
		catch( IOException e )
		{
			throw new VcsException( e );
		}
	}

	@NotNull
	private static byte[] loadCurrentContent( VirtualFile file ) throws VcsException
	{
		try
		{
			String text = ApexVcsDiffTool.getDocumentText( file );
			// Document text is encoded with the file's own charset; with no document, the bytes on
			// disk are used.
			return text != null
				? text.getBytes( file.getCharset() )
				: file.contentsToByteArray();
		}
		catch( IOException e )
		{
			throw new VcsException( e );
		}
	}

	public void conflictResolvedForFile( @NotNull VirtualFile file )
	{
		// Only the session's two-argument callback resolves conflicts; this one-argument form
		// throws.
		throw new UnsupportedOperationException();
	}

	private void doConflictResolvedForFile( @NotNull VirtualFile file, @NotNull MergeSession.Resolution resolution )
	{
		ApexVcs apexVcs = getApexVcs();
		// The flag stays raised for the whole write and is cleared in finally, even if the write
		// action throws.
		apexVcs.getRepositoryManager().setWorkInProgress( true );
		try
		{
			WriteAction.run( () -> {
				try
				{
					new MergeHandler( file ).doConflictResolved( resolution );
				}
				catch( VcsException | IOException e )
				{
					// Failures are logged and not rethrown, so overwriteFileWithServerContent
					// returns normally even when resolution failed.
					apexVcs.logError( e );
				}
			} );
		}
		finally
		{
			apexVcs.getRepositoryManager().setWorkInProgress( false );
		}
	}

	@Override
	public boolean isBinary( @NotNull VirtualFile file )
	{
		// Every file is treated as text, so the merge dialog always offers a text merge.
		return false;
	}

	@NotNull
	@Override
	public MergeSession createMergeSession( @NotNull List<VirtualFile> files )
	{
		return new MergeSession()
		{
			@NotNull
			@Override
			public ColumnInfo[] getMergeInfoColumns()
			{
				return new ColumnInfo[]{
					new YoursStatusColumn(),
					new TheirsStatusColumn(),
				};
			}

			@Override
			public boolean canMerge( @NotNull VirtualFile file )
			{
				return true;
			}

			@Override
			public void conflictResolvedForFile( @NotNull VirtualFile file, @NotNull Resolution resolution )
			{
				doConflictResolvedForFile( file, resolution );
			}

		};
	}

	/**
	 * Each cell builds a new MergeHandler, so the status is read from the index on every call.
	 */
	private abstract class StatusColumn extends ColumnInfo<VirtualFile, String>
	{
		protected StatusColumn( String name )
		{
			super( name );
		}

		@Override
		public String valueOf( VirtualFile file )
		{
			try
			{
				MergeHandler handler = new MergeHandler( file );

				// No snapshot means the file was created after the base, and this takes priority
				// over any deletion state.
				if( handler.isCreated() )
				{
					return "Created";
				}

				return isDeleted( handler ) ? "Deleted" : "Modified";
			}
			catch( VcsException e )
			{
				// Index errors show as "Unknown" instead of failing the table.
				return "Unknown";
			}
		}

		protected abstract boolean isDeleted( MergeHandler handler );

		@Override
		public String getMaxStringValue()
		{
			// "Modified" (8 characters) is the longest label used here, since "Created", "Deleted"
			// and "Unknown" have 7.
			return "Modified";
		}

		@Override
		public int getAdditionalWidth()
		{
			return 10;
		}
	}

	private class YoursStatusColumn extends StatusColumn
	{
		public YoursStatusColumn()
		{
			super( "Yours" );
		}

		@Override
		protected boolean isDeleted( MergeHandler handler )
		{
			return handler.isDeletedLocally();
		}
	}

	private class TheirsStatusColumn extends StatusColumn
	{
		public TheirsStatusColumn()
		{
			super( "Theirs" );
		}

		@Override
		protected boolean isDeleted( MergeHandler handler )
		{
			return handler.isDeletedOnServer();
		}
	}

	private class MergeHandler
	{
		/**
		 * Null when the file has no base snapshot.
		 */
		private final VirtualFile mySnapshot;
		/**
		 * Null when the server side deleted the file.
		 */
		private final VirtualFile myServer;
		private final VirtualFile myLocal;
		private final ApexVcsIndex.FileHandler mySnapshotHandler;

		public MergeHandler( VirtualFile file ) throws VcsException
		{
			myLocal = file;

			ApexVcsIndex index = getApexVcs().getIndex();
			mySnapshotHandler = index.createSnapshotHandler( file );
			mySnapshot = mySnapshotHandler.findFile();
			myServer = index.createConflictHandler( file ).findFile();
		}

		public VirtualFile getSnapshot()
		{
			return mySnapshot;
		}

		public VirtualFile getOrCreateSnapshot() throws IOException, VcsException
		{
			// A missing snapshot is created only when a resolution needs one to receive the server
			// content.
			return mySnapshot != null ? mySnapshot : mySnapshotHandler.findOrCreateFile();
		}

		public VirtualFile getServer()
		{
			return myServer;
		}

		public IndexRecord getRecord()
		{
			return getApexVcs().getIndex().getRecord( myLocal.getPath() );
		}

		public boolean isDeletedLocally()
		{
			IndexRecord record = getRecord();
			return record != null && record.getType() == IndexRecordType.DELETED;
		}

		public boolean isDeletedOnServer()
		{
			return myServer == null;
		}

		public boolean isCreated()
		{
			return mySnapshot == null;
		}

		public void saveServerTo( VirtualFile file ) throws IOException
		{
			// Requires a server copy; callers check isDeletedOnServer first.
			file.setBinaryContent( myServer.contentsToByteArray() );
		}

		private void removeDeleted() throws IOException
		{
			DeleteWrapper.deleteWithMeta( myLocal, myProject );
		}

		public void doConflictResolved( @NotNull MergeSession.Resolution resolution ) throws IOException, VcsException
		{
			// Without an index record, resolution fails before any file is changed.
			IndexRecord record = getRecord();
			if( record == null )
			{
				throw new VcsException( ApexBundle.getText( "ApexVcs.error.no.record.for.conflicted", myLocal ) );
			}
			VirtualFile snapshot = getOrCreateSnapshot();
			boolean deletedOnServer = isDeletedOnServer();

			// AcceptedTheirs either deletes the local file with its metadata or overwrites it with
			// the server bytes; AcceptedYours keeps local content but carries out a local
			// deletion; any other resolution leaves the local file as it is.
			if( resolution == MergeSession.Resolution.AcceptedTheirs )
			{
				if( deletedOnServer )
				{
					removeDeleted();
				}
				else
				{
					saveServerTo( myLocal );
				}
			}
			else if( resolution == MergeSession.Resolution.AcceptedYours && isDeletedLocally() )
			{
				removeDeleted();
			}

			// the snapshot now follows the server side; the conflict copy is no longer needed
			if( deletedOnServer )
			{
				// With the file gone on the server, the snapshot is removed too, so no base
				// remains.
				snapshot.delete( this );
			}
			else
			{
				// The server bytes must be copied into the snapshot before the conflict copy is
				// deleted, because saveServerTo reads myServer.
				saveServerTo( snapshot );
				myServer.delete( this );
			}
			String filePath = myLocal.getPath();
			ApexVcsIndex index = getApexVcs().getIndex();
			// The record is reset to untouched and then, when the server deleted the file,
			// removed, so the path is no longer tracked.
			index.addUntouchedRecord( filePath );
			if( deletedOnServer )
			{
				index.removeRecord( filePath );
			}
		}
	}
}
