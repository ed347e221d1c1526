// Stand-in for IntelliJ Platform's FileChooserDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
  }

  public boolean isChooseFiles() {
    return myChooseFiles;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }

  private com.intellij.openapi.vfs.VirtualFile[] myRoots = com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY;

  /** The folders the chooser shows, none meaning all. */
  public void setRoots(com.intellij.openapi.vfs.VirtualFile... roots) {
    myRoots = roots;
  }
}
