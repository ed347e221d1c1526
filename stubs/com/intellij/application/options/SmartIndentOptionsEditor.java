// Stand-in for IntelliJ Platform's SmartIndentOptionsEditor (not in the core jar): only the members this plug-in calls.
package com.intellij.application.options;

public class SmartIndentOptionsEditor extends IndentOptionsEditor {
}
