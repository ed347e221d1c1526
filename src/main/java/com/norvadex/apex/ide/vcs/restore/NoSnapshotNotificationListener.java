package com.norvadex.apex.ide.vcs.restore;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.checkout.ApexCheckoutSpecificFileHandler;
import com.norvadex.apex.ide.vcs.index.ApexVcsFileOperationsHandler;
import com.norvadex.salesforce.util.SFException;

import java.io.IOException;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listener to restore files with no snapshot.
 */
public class NoSnapshotNotificationListener extends NotificationListener.Adapter
{

	/**
	 * The project.
	 */
	private final Project myProject;

	/**
	 * The Vcs instance.
	 */
	private final ApexVcs myApexVcs;

	/**
	 * The local file to restore.
	 */
	@Nullable
	private VirtualFile myFile;

	/**
	 * The path to restore, if there is no local file.
	 */
	@Nullable
	private String myOriginalFilePath;

	/**
	 * Constructor for a local file.
	 *
	 * @param project The project.
	 * @param file    The local file.
	 */
	public NoSnapshotNotificationListener(final Project project,
										  final VirtualFile file)
	{
		// Exactly one of the file or the original path is non-null; restoreSnapshot reads
		// myOriginalFilePath only when myFile is null.
		this(project, file, null);
	}

	/**
	 * Constructor for a file on the server.
	 *
	 * @param project  The project.
	 * @param filePath The path of the file, relative to the force project.
	 */
	public NoSnapshotNotificationListener(final Project project,
										  final String filePath)
	{
		this(project, null, filePath);
	}

	/**
	 * Constructor.
	 *
	 * @param project  The project.
	 * @param file     The local file to restore.
	 * @param filePath The original path of the file to restore.
	 */
	private NoSnapshotNotificationListener(final Project project,
										   @Nullable final VirtualFile file,
										   @Nullable final String filePath)
	{
		myProject = project;
		myFile = file;
		myOriginalFilePath = filePath;
		myApexVcs = ApexVcs.getInstance(project);
	}

	@Override
	protected void hyperlinkActivated(@NotNull final Notification notification,
									  @NotNull final HyperlinkEvent event)
	{
		// Only the "snapshot.restore" link starts a restore; other links and any link clicked
		// after the project is disposed are ignored.
		if (myProject.isDisposed() || !event.getDescription().equals("snapshot.restore"))
		{
			return;
		}

		new SFUITask(ApexBundle.getText("ApexVcs.snapshot.restore.title"), false)
		{
			/**
			 * Flag if the snapshot restore action was successful.
			 */
			private boolean myRestored;

			@Override
			protected void run(final ProgressIndicator progressIndicator) throws SFException
			{
				// The restore runs inside the progress task, and its result is kept so onSuccess
				// can decide between expiring and logging.
				myRestored = NoSnapshotNotificationListener.this.restoreSnapshot();
			}

			@Override
			protected void onSuccess()
			{
				if (myRestored)
				{
					// The notification is expired only on success, so after a failure the link
					// stays available for another try.
					notification.expire();
				}
				else
				{
					ApexVcs.getInstance(NoSnapshotNotificationListener.this.myProject).logMessage(
							ApexBundle.getText("ApexVcs.error.snapshot.restore"));
				}
				// Everything is marked dirty whatever the outcome, because a failed restore still
				// rewrites index records in handleException.
				VcsDirtyScopeManager.getInstance(NoSnapshotNotificationListener.this.myProject).markEverythingDirty();
			}
		}.runWithProgress();
	}

	/**
	 * Restores the file using the snapshot.
	 *
	 * @return True if the restore was successful.
	 */
	private boolean restoreSnapshot()
	{
		// A local path is converted to the system-independent '/' form before it is compared with
		// admin area and index paths.
		final String filePath = myFile != null
				? ApexVcsFileOperationsHandler.getSystemIndependentFilePath(myFile.getPath())
				: myOriginalFilePath;
		try
		{
			final String name = VfsUtil.extractFileName(filePath);
			if (name == null)
			{
				throw new VcsException(ApexBundle.getText("ApexVcs.error.name.extraction.error", filePath));
			}

			// The content is fetched before any local changes, so a server failure leaves the
			// snapshot area untouched.
			final byte[] fileContent = getFileFromServer(name);

			//noinspection ConstantConditions
			final VirtualFile adminArea = myApexVcs.getIndex().getAdministrativeArea(filePath);
			final String dir = VfsUtil.getParentDir(filePath);
			if (dir == null)
			{
				throw new VcsException(ApexBundle.getText("ApexVcs.error.no.parent.for", filePath));
			}
			//noinspection ConstantConditions
			final String relDirPath;
			if (myFile != null)
			{
				// For a local file, the part of the directory after the prefix it shares with the
				// admin area path picks the matching snapshot subdirectory.
				final String base = StringUtil.commonPrefix(dir,
						ApexVcsFileOperationsHandler.getSystemIndependentFilePath(adminArea.getPath()));
				relDirPath = StringUtil.trimStart(dir, base);
			}
			else
			{
				// For a server path, the part after the index root is used as the relative path.
				relDirPath = StringUtil.trimStart(dir, myApexVcs.getIndex().getRoot(myOriginalFilePath));
			}
			final VirtualFile snapshotDir = adminArea.findFileByRelativePath(relDirPath);
			if (snapshotDir == null)
			{
				throw new VcsException(ApexBundle.getText("ApexVcs.error.no.directory", dir));
			}

			// Creating VFS children and writing their content need write access.
			WriteAction.run(() -> {
				final VirtualFile snapshot = snapshotDir.createChildData(this, name);
				snapshot.setBinaryContent(fileContent);
			});

			return true;
		}
		catch (VcsException ex)
		{
			// Both failure kinds go to the same handling, which records the file as untouched.
			handleException(filePath, ex);
		}
		catch (IOException ex)
		{
			handleException(filePath, ex);
		}
		return false;
	}

	/**
	 * Gets the file contents from the server.
	 *
	 * @param fileName The file name.
	 * @return the file contents.
	 * @throws VcsException Unable to get the file from the server.
	 */
	private byte[] getFileFromServer(final String fileName) throws VcsException
	{
		final ApexCheckoutSpecificFileHandler fileHandler = new ApexCheckoutSpecificFileHandler(myProject, fileName);
		final byte[] fileContent = fileHandler.checkout();

		// An empty download is treated the same as a missing one, so a snapshot is never written
		// with zero bytes.
		if (fileContent == null || fileContent.length < 1)
		{
			final String fileNameOrPath = myFile == null ? myOriginalFilePath : myFile.getName();
			throw new VcsException(ApexBundle.getText("ApexVcs.error.no.server.content", fileNameOrPath));
		}
		return fileContent;
	}

	/**
	 * Handles an exception that occurs while processing the restore.
	 *
	 * @param filePath  The file processed.
	 * @param exception The exception.
	 */
	private void handleException(final String filePath, final Exception exception)
	{
		myApexVcs.logError(exception);
		// The untouched record is added before the old record is removed, which swaps the file's
		// status.
		myApexVcs.getIndex().addUntouchedRecord(filePath);
		myApexVcs.getIndex().removeRecord(filePath);
	}
}
