// Stand-in for IntelliJ Platform's ProcessOutputTypes (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key STDOUT = new Key("stdout");
  Key STDERR = new Key("stderr");
}
