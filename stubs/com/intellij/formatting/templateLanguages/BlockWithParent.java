// Stand-in for IntelliJ Platform's BlockWithParent (not in the core jar): only the members this plug-in implements.
package com.intellij.formatting.templateLanguages;

public interface BlockWithParent {
  BlockWithParent getParent();

  void setParent(BlockWithParent newParent);
}
