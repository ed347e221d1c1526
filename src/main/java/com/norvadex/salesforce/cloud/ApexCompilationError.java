/*
 * Holds one compile problem reported for an Apex component: file name, component name, message,
 * line, column and severity, plus an optional resolved VirtualFile. The file name is always set by
 * a constructor. The VirtualFile comes from the second constructor or later from setFile, so
 * getVFile can return null.
 */
package com.norvadex.salesforce.cloud;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public class ApexCompilationError {
   private final String myFileName;
   private final String myComponentName;
   private final String myMessage;
   private final Integer myLine;
   private final Integer myColumn;
   private final ApexCompilationErrorSeverity mySeverity;
   /**
    * The one non-final field; null until the VirtualFile constructor or setFile supplies a file.
    */
   private VirtualFile myFile;

   public ApexCompilationError(String fileName, String componentName, String message, Integer line, Integer column, ApexCompilationErrorSeverity severity) {
      this.myFileName = fileName;
      this.myComponentName = componentName;
      this.myMessage = message;
      this.myLine = line;
      this.myColumn = column;
      this.mySeverity = severity;
   }

   public ApexCompilationError(VirtualFile file, String componentName, String message, Integer line, Integer column, ApexCompilationErrorSeverity severity) {
      // The file name is taken from the VirtualFile's path, so getFileName and getVFile agree for
      // errors built this way.
      this(file.getPath(), componentName, message, line, column, severity);
      this.myFile = file;
   }

   public String getComponentName() {
      return this.myComponentName;
   }

   public String getMessage() {
      return this.myMessage;
   }

   public Integer getLine() {
      return this.myLine;
   }

   public Integer getColumn() {
      return this.myColumn;
   }

   public String getFileName() {
      return this.myFileName;
   }

   @Nullable
   public VirtualFile getVFile() {
      return this.myFile;
   }

   public void setFile(File file) {
      // Null clears the link; otherwise the IO file is looked up in the local VFS, which yields
      // null when it has no entry for it.
      this.myFile = file == null ? null : LocalFileSystem.getInstance().findFileByIoFile(file);
   }

   public ApexCompilationErrorSeverity getSeverity() {
      return this.mySeverity;
   }

   /**
    * Line and column are left out of this text.
    */
   public String toString() {
      return "[fileName: " + this.myFileName + "; componentName: " + this.myComponentName + "; message: " + this.myMessage + "; severity: " + this.mySeverity + "]";
   }
}
