// Stand-in for IntelliJ Platform's ASTBlock (not in the core jar): only the members this plug-in calls.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;

public interface ASTBlock extends Block {
  ASTNode getNode();
}
