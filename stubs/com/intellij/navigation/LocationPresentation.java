// Stand-in for IntelliJ Platform's LocationPresentation (not in the core jar): only the members this plug-in implements.
package com.intellij.navigation;

public interface LocationPresentation {
  String getLocationPrefix();

  String getLocationSuffix();
}
