// Stand-in for IntelliJ's coverage agent ClassData (not on Maven Central): only the members this plug-in calls.
package com.intellij.rt.coverage.data;

public class ClassData {
  private final String myName;
  private LineData[] myLines;

  public ClassData(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public void setLines(LineData[] lines) {
    myLines = lines;
  }

  public Object[] getLines() {
    return myLines;
  }

  public LineData getLineData(int line) {
    return myLines == null || line < 0 || line >= myLines.length ? null : myLines[line];
  }
}
