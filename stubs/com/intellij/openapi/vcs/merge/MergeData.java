// Stand-in for IntelliJ Platform's MergeData (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.merge;

public class MergeData {
    public byte[] ORIGINAL;
    public byte[] LAST;
    public byte[] CURRENT;
}
