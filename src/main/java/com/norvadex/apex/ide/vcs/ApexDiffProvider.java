/*
 * Answers IntelliJ diff queries by comparing each file against one base snapshot kept in the Apex
 * VCS index. Every file reports the same fixed revision number. The latest state and the base
 * content come from the snapshot found by ApexVcsDiffTool.findSnapshot, read as bytes and wrapped
 * in ApexBinaryContentRevision. A missing ApexVcs instance, a missing snapshot or a lookup or read
 * error gives null, and errors are also logged through ApexVcs.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.changes.TextRevisionNumber;
import com.intellij.openapi.vcs.diff.DiffProvider;
import com.intellij.openapi.vcs.diff.ItemLatestState;
import com.intellij.openapi.vcs.history.VcsRevisionNumber;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexDiffProvider implements DiffProvider
{
	/**
	 * A single revision number, labelled with bundle text, shared by all files, because the only
	 * earlier version of a file is its base snapshot.
	 */
	private static final VcsRevisionNumber ourRevisionNumber = new TextRevisionNumber( ApexBundle.getText( "ApexVcs.base.revision.text" ) );

	private final Project myProject;

	public ApexDiffProvider( @NotNull Project project )
	{
		myProject = project;
	}

	@Nullable
	@Override
	public VcsRevisionNumber getCurrentRevision( VirtualFile file )
	{
		return ourRevisionNumber;
	}

	@Nullable
	@Override
	public ItemLatestState getLastRevision( VirtualFile file )
	{
		ApexVcs apexVcs = ApexVcs.getInstance( myProject );
		if( apexVcs == null )
		{
			return null;
		}
		ApexVcsIndex vcsIndex = apexVcs.getIndex();

		try
		{
			// A file has a last revision only if a snapshot exists for it; whether that snapshot
			// differs from the local file is not checked here.
			VirtualFile snapshot = ApexVcsDiffTool.findSnapshot( file, vcsIndex );
			if( snapshot == null )
			{
				return null;
			}

			return new ItemLatestState( ourRevisionNumber, true, true );
		}
		catch( VcsException e )
		{
			apexVcs.logError( e );
			return null;
		}
	}

	@Nullable
	@Override
	public ItemLatestState getLastRevision( FilePath filePath )
	{
		// Lookups by FilePath alone always report no state; only the VirtualFile overload consults
		// the snapshot.
		return null;
	}

	@Nullable
	@Override
	public ContentRevision createFileContent( VcsRevisionNumber revisionNumber, VirtualFile file )
	{
		ApexVcs apexVcs = ApexVcs.getInstance( myProject );
		if( apexVcs == null )
		{
			return null;
		}

		ApexVcsIndex vcsIndex = apexVcs.getIndex();

		try
		{
			VirtualFile snapshot = ApexVcsDiffTool.findSnapshot( file, vcsIndex );
			if( snapshot == null )
			{
				return null;
			}

			// The content is the snapshot's bytes, but the path is the working file's, so the diff
			// shows the base beside the local file.
			return new ApexBinaryContentRevision(
				snapshot.contentsToByteArray(),
				VcsUtil.getFilePath( file ),
				revisionNumber.asString()
			);
		}
		catch( VcsException | IOException e )
		{
			apexVcs.logError( e );
			return null;
		}
	}

	@Nullable
	@Override
	public VcsRevisionNumber getLatestCommittedRevision( VirtualFile vcsRoot )
	{
		return null;
	}
}
