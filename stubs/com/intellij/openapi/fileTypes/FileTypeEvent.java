// Stand-in for IntelliJ Platform's FileTypeEvent (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

public class FileTypeEvent {
}
