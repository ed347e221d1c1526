/*
 * Holds one index entry, a file key, a remote file id and a last-modified time, as a mutable bean
 * that the XML serializer reads and writes under the index-record tag.
 */
package com.norvadex.apex.ide.timestamp;

import com.intellij.util.xmlb.annotations.Tag;

import org.jetbrains.annotations.NotNull;

@Tag("index-record")
public class TimestampIndexRecord {

  @NotNull
  protected String myFileName;
  private   String myFileId;
  private long   myLastModifiedDate;

  /**
   * The no-argument form lets the serializer create instances; it starts with empty name and id
   * and a zero timestamp.
   */
  public TimestampIndexRecord() {
    this("", "");
  }
  
  public TimestampIndexRecord(@NotNull String fileName, String fileId) {
    myFileName = fileName;
    myFileId = fileId;
  }
  
  public String getFileName() {
    return myFileName;
  }

  public void setFileName(String fileName) {
    myFileName = fileName;
  }

  public String getFileId() {
    return myFileId;
  }

  public void setFileId(String id) {
    myFileId = id;
  }

  public long getLastModifiedDate() {
    return myLastModifiedDate;
  }

  public void setLastModifiedDate(long lastModifiedDate) {
    myLastModifiedDate = lastModifiedDate;
  }
}
