/*
 * Dialog base that collects a component name, a destination directory and a creation handler, and
 * packs them into SFComponentParameters. The destination is either the directory picked in the
 * project view or a path from the embedded StandardLocationEditor. A missing standard directory
 * can be created on request inside a write command. Subclasses supply the creation handler and may
 * replace the customization panel.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.RunResult;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;
import com.norvadex.salesforce.util.ApexStringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SFCreateFileWithStandardLocationDialog extends CreateNamedEntityDialog<SFComponentParameters> {
    private static final Logger LOG = Logger.getInstance(SFCreateFileWithStandardLocationDialog.class);

    /**
     * The project and the view directory are both kept: the project for dialogs and lookups, the
     * view directory as the fallback destination.
     */
    private final Project myProject;
    private final PsiDirectory myDirFromView;
    private final StandardLocationEditor myStandardLocationEditor;

    public SFCreateFileWithStandardLocationDialog(@NotNull Project project,
                                                  @NotNull PsiDirectory dirFromView,
                                                  @NotNull SFEntityCreator<SFComponentParameters> creator,
                                                  @NotNull ApexFileKind fileKind,
                                                  @NotNull String title) {
        // The validator is built for the given file kind, so name checks depend on which kind of
        // file is being created.
        super(project, new SFFileNameInputValidator(project, fileKind), "Create", title, creator);

        myProject = project;
        myDirFromView = dirFromView;
        // The editor is built here but added to the dialog only in customize, which subclasses may
        // override to nest its panel elsewhere.
        myStandardLocationEditor = new StandardLocationEditor(project, dirFromView);
    }

    @Override
    protected void customize(@NotNull Project project, @NotNull PsiDirectory dirFromView) {
        getCustomizationPanel().add(myStandardLocationEditor.getMainPanel());
    }

    /**
     * Resolves the destination before checking for a handler, so a missing directory is reported
     * before a missing component kind.
     */
    @Override
    protected @NotNull SFComponentParameters getParameters()
            throws SFInvalidParametersException, SFNonExistentDirectoryException {

        PsiDirectory destination;
        if (myStandardLocationEditor.isUseStandardLocation()) {
            String path = myStandardLocationEditor.getStandardLocationPath();
            LOG.assertTrue(path != null);
            // The refresh lets a directory created on disk outside the IDE be found instead of
            // reported as missing.
            VirtualFile dir = LocalFileSystem.getInstance().refreshAndFindFileByPath(path);
            if (dir == null) {
                // The user decides: OK creates the missing directory, and any other answer aborts
                // with SFNonExistentDirectoryException so the dialog can react instead of creating
                // files.
                int result = Messages.showOkCancelDialog(myProject,
                        quoteIfNot(path) + " does not exist.\n" +
                                "Do you want to create it?",
                        "Directory Not Exist", "Create", "Cancel",
                        Messages.getQuestionIcon());
                if (result == Messages.OK) {
                    try {
                        // Any failure while creating the directory, including one rethrown from
                        // the write command, becomes an SFInvalidParametersException.
                        dir = createDirectoryInWriteAction(myProject, () -> VfsUtil.createDirectoryIfMissing(path));
                    } catch (Throwable t) {
                        throw new SFInvalidParametersException(t);
                    }
                } else {
                    throw new SFNonExistentDirectoryException("Directory not exist: " + quoteIfNot(path));
                }
            }
            // The virtual directory must map to a PSI directory, because later creation steps work
            // on PsiDirectory.
            destination = PsiManager.getInstance(myProject).findDirectory(dir);
            if (destination == null) {
                throw new SFInvalidParametersException("Cannot find directory " + quoteIfNot(dir.getPath()));
            }
        } else {
            destination = myDirFromView;
        }

        // Subclasses may return null here to mean no component was chosen, which is reported with
        // a bundle message.
        SFComponentCreationHandler creationHandler = getCreationHandler();
        if (creationHandler == null) {
            throw new SFInvalidParametersException(
                    ApexBundle.getText("SFCreateFileWithStandardLocationDialog.component.must.be.specified"));
        }

        return new SFComponentParametersImpl(getEnteredName(), destination, creationHandler);
    }

    /**
     * Runs the creator inside a write command, since changing the virtual file system needs write
     * access. The caller gets the created file back or the creator's own Throwable.
     */
    public static @NotNull VirtualFile createDirectoryInWriteAction(@NotNull Project project,
                                                                    @NotNull DirectoryCreator creator)
            throws Throwable {
        RunResult<VirtualFile> runResult = new WriteCommandAction<VirtualFile>(project) {
            @Override
            protected void run(@NotNull Result<VirtualFile> vFileResult) throws Throwable {
                vFileResult.setResult(creator.create());
            }
        }.execute();
        // WriteCommandAction records a failure in the RunResult instead of throwing it, so it is
        // rethrown here to reach the caller.
        if (runResult.hasException()) {
            throw runResult.getThrowable();
        }

        return runResult.getResultObject();
    }

    protected abstract @Nullable SFComponentCreationHandler getCreationHandler();

    public @NotNull StandardLocationEditor getStandardLocationEditor() {
        return myStandardLocationEditor;
    }

    private static @NotNull String quoteIfNot(@NotNull String s) {
        return ApexStringUtil.quoteIfNot(s);
    }

    /**
     * Allows directory creation to throw any Throwable; createDirectoryInWriteAction passes it on
     * unchanged.
     */
    public interface DirectoryCreator {
        @NotNull VirtualFile create() throws Throwable;
    }
}
