/*
 * Holds a file on disk together with the folder names it is deployed under, both fixed when the
 * object is built.
 */
package com.norvadex.apex.ide.deploy;

import java.io.File;

public class FileDeployDescriptor {

  private final File myFile;
  private final String[] myFolders;

  public FileDeployDescriptor(File file, String[] folders) {
    myFile = file;
    myFolders = folders;
  }

  public File getFile() {
    return myFile;
  }

  public String[] getFolders() {
    return myFolders;
  }
}
