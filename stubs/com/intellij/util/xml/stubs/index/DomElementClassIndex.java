// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml.stubs.index;

import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomManager;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Files by the class names of their DOM root (the root interface and its super interfaces).
 * A stub index that scans the project's files takes a file's keys from getKeys.
 */
public class DomElementClassIndex {
  public static final StubIndexKey<String, PsiFile> KEY = StubIndexKey.createIndexKey("dom.elementClass");

  private DomElementClassIndex() {
  }

  @NotNull
  public static Collection<String> getKeys(@NotNull PsiFile file) {
    if (!(file instanceof XmlFile)) return Collections.emptyList();
    DomFileDescription<?> description = DomManager.findFileDescription((XmlFile) file);
    if (description == null) return Collections.emptyList();
    List<String> result = new ArrayList<>();
    collect(description.getRootElementClass(), result);
    return result;
  }

  private static void collect(Class<?> type, List<String> result) {
    if (result.contains(type.getName())) return;
    result.add(type.getName());
    for (Class<?> superInterface : type.getInterfaces()) collect(superInterface, result);
  }
}
