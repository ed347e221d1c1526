// Stand-in for IntelliJ Platform's LangDataKeys (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.IdeView;

public class LangDataKeys {
    public static final DataKey<IdeView> IDE_VIEW = DataKey.create("IDEView");
}
