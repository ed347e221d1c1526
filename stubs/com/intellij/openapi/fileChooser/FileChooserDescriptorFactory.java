// Stand-in for IntelliJ Platform's FileChooserDescriptorFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptorFactory {
  public static FileChooserDescriptor createSingleFileDescriptor() {
    return new FileChooserDescriptor(true, false);
  }

  public static FileChooserDescriptor createSingleFolderDescriptor() {
    return new FileChooserDescriptor(false, true);
  }
}
