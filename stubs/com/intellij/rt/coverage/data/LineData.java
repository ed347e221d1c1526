// Stand-in for IntelliJ's coverage agent LineData (not on Maven Central): only the members this plug-in calls.
package com.intellij.rt.coverage.data;

public class LineData {
  private final int myLine;
  private int myHits;

  public LineData(int line, String methodSignature) {
    myLine = line;
  }

  public int getLineNumber() {
    return myLine;
  }

  public void setHits(int hits) {
    myHits = hits;
  }

  public int getHits() {
    return myHits;
  }

  /** 0 when the line was not hit, 2 (fully covered) when it was. */
  public int getStatus() {
    // Never 1 (partly covered) here, unlike IntelliJ.
    return myHits > 0 ? 2 : 0;
  }
}
