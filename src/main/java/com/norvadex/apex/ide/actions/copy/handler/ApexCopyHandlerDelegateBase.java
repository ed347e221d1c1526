/*
 * Gives Apex copy handlers a shared static helper that copies one file or directory into a target
 * directory by forwarding to CopyFilesOrDirectoriesHandler.copyToDirectory. The caller's name and
 * choice array are passed unchanged, and null is passed for the final argument.
 */
package com.norvadex.apex.ide.actions.copy.handler;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.refactoring.copy.CopyFilesOrDirectoriesHandler;
import com.intellij.refactoring.copy.CopyHandlerDelegateBase;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class ApexCopyHandlerDelegateBase extends CopyHandlerDelegateBase {
  @Nullable
  protected static PsiFile doCopyToDirectory(@NotNull PsiFileSystemItem elementToCopy, @Nullable String newName, @NotNull PsiDirectory targetDirectory, @Nullable int[] choice) throws IncorrectOperationException, IOException {
    // The platform call may return null, and its IOException and IncorrectOperationException reach
    // the caller unchanged.
    return CopyFilesOrDirectoriesHandler.copyToDirectory(elementToCopy, newName, targetDirectory, choice, null);
  }
}
