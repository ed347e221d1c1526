// Stand-in for IntelliJ Platform's FileChooser (not in the core jar): the host shows no chooser, so nothing is chosen, as when the user cancels.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileChooser {
  public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
    System.out.println("[file chooser] nothing chosen");
    return null;
  }
}
