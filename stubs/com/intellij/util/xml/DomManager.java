// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.impl.DomInvocationHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads DOM interfaces over the XML PSI. The file descriptions come from the
 * com.intellij.dom.fileDescription extension point and from registerFileDescription.
 */
public class DomManager {
  private static final List<DomFileDescription<?>> ourRegistered = new CopyOnWriteArrayList<>();

  private final Project myProject;

  private DomManager(@NotNull Project project) {
    myProject = project;
  }

  /**
   * A new manager on each call, unlike the platform, where it is one project service.
   */
  public static DomManager getDomManager(@NotNull Project project) {
    return new DomManager(project);
  }

  public static void registerFileDescription(@NotNull DomFileDescription<?> description) {
    ourRegistered.add(description);
  }

  @NotNull
  public static List<DomFileDescription<?>> getFileDescriptions() {
    List<DomFileDescription<?>> result = new ArrayList<>(ourRegistered);
    if (Extensions.getRootArea().hasExtensionPoint(DomFileDescription.EP_NAME)) {
      for (DomFileDescription<?> description : DomFileDescription.EP_NAME.getExtensionList()) {
        result.add(description);
      }
    }
    return result;
  }

  /** The description whose root tag the file has, or null. */
  @Nullable
  public static DomFileDescription<?> findFileDescription(@NotNull XmlFile file) {
    for (DomFileDescription<?> description : getFileDescriptions()) {
      if (description.isMyFile(file)) return description;
    }
    return null;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  /** The DOM of the file when a description of a root of the class (or a subclass) matches it, else null. */
  @SuppressWarnings("unchecked")
  @Nullable
  public <T extends DomElement> DomFileElement<T> getFileElement(@Nullable XmlFile file, @NotNull Class<T> domClass) {
    if (file == null) return null;
    for (DomFileDescription<?> description : getFileDescriptions()) {
      if (domClass.isAssignableFrom(description.getRootElementClass()) && description.isMyFile(file)) {
        return DomInvocationHandler.createFileElement(this, file, (DomFileDescription<T>) description);
      }
    }
    return null;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Nullable
  public DomFileElement<?> getFileElement(@Nullable XmlFile file) {
    DomFileDescription<?> description = file != null ? findFileDescription(file) : null;
    return description != null ? DomInvocationHandler.createFileElement(this, file, (DomFileDescription) description) : null;
  }

  /** The DOM element of a tag in a file some description covers, or null. */
  @Nullable
  public DomElement getDomElement(@Nullable XmlTag tag) {
    if (tag == null || !(tag.getContainingFile() instanceof XmlFile)) return null;
    DomFileElement<?> fileElement = getFileElement((XmlFile) tag.getContainingFile());
    return fileElement != null ? DomInvocationHandler.findElement(fileElement.getRootElement(), tag) : null;
  }
}
