// Stand-in for IntelliJ Platform's CommittedChangeList (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.versionBrowser;

import com.intellij.openapi.vcs.changes.ChangeList;

public interface CommittedChangeList extends ChangeList {
}
