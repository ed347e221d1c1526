// Stand-in for IntelliJ Platform's OpenFileDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import org.jetbrains.annotations.NotNull;

/** A file to open in an editor, with the offset to put the caret at. */
public class OpenFileDescriptor implements Navigatable {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myOffset;
  private int myLine = -1;
  private int myColumn = -1;

  public OpenFileDescriptor(@NotNull Project project, @NotNull VirtualFile file, int offset) {
    myProject = project;
    myFile = file;
    myOffset = offset;
  }

  /** At the line and column (from 0); the offset is found when the file is opened. */
  public OpenFileDescriptor(@NotNull Project project, @NotNull VirtualFile file, int line, int column) {
    this(project, file, -1);
    myLine = line;
    myColumn = column;
  }

  public int getLine() {
    return myLine;
  }

  public int getColumn() {
    return myColumn;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  public int getOffset() {
    return myOffset;
  }

  @Override
  public void navigate(boolean requestFocus) {
    // Opens via openTextEditor, which reads only the offset, so line and column move no caret.
    FileEditorManager.getInstance(myProject).openTextEditor(this, requestFocus);
  }

  @Override
  public boolean canNavigate() {
    return myFile.isValid();
  }

  @Override
  public boolean canNavigateToSource() {
    return canNavigate();
  }
}
