// Stand-in for IntelliJ Platform's ClassMember (not in the core jar): only the members this plug-in implements.
package com.intellij.codeInsight.generation;

public interface ClassMember extends MemberChooserObject {
  MemberChooserObject getParentNodeDelegate();
}
