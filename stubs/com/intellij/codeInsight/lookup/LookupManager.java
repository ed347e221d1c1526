// Stand-in for IntelliJ Platform's LookupManager (not in the core jar): only the members this plug-in calls; the host
// shows no completion lookup, so none is ever active.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.Nullable;

public class LookupManager {
    @Nullable
    public static LookupImpl getActiveLookup(@Nullable Editor editor) {
        // Always null; IntelliJ returns the editor's shown lookup, if any.
        return null;
    }
}
