/*
 * Creates an expanded static resource bundle as a folder instead of a file. createComponent makes
 * a directory named after the entered name inside the destination folder within a write action,
 * reusing it if it already exists, and returns the matching PsiDirectory. The inherited
 * postProcess then runs on that directory.
 */
package com.norvadex.apex.ide.actions.creationHandler;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileSystemItem;
import com.norvadex.apex.ide.actions.MimeType;
import com.norvadex.apex.ide.actions.SFComponentParameters;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.salesforce.util.ApexStringUtil;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ExpandedSRBCreationHandler extends StaticResourceCreationHandler {
  private static final Logger LOG = Logger.getInstance(ExpandedSRBCreationHandler.class);

  public ExpandedSRBCreationHandler(MimeType mimeType) {
    super(mimeType);
  }

  @Override
  public PsiFileSystemItem createComponent(SFComponentParameters parameters) {
    final String enteredName = parameters.getEnteredName();
    @NotNull PsiDirectory destinationFolder = parameters.getDestinationFolder();
    try {
      VirtualFile bundleFolder = new WriteActionWrapper<VirtualFile>() {
        @Override
        protected VirtualFile runWithResult() throws IOException {
          return VfsUtil.createDirectoryIfMissing(destinationFolder.getVirtualFile(), enteredName);
        }
      }.execute();
      return destinationFolder.getManager().findDirectory(bundleFolder);
    }
    catch (IOException e) {
      LOG.warn("Failed to create folder" + ApexStringUtil.quoteIfNot(enteredName) + ": " + e.getMessage() + "\n");
      return null;
    }
  }
}
