/*
 * Base class for light PSI types backed by Lightning bundle metadata. getRootTag searches either
 * the project's bundles or a managed namespace's bundles, depending on the metadata's namespace.
 * The search runs through the abstract processProjectTypes and processManagedTypes hooks, and the
 * first bundle whose name matches ignoring case supplies the template's root XML tag. Navigation
 * uses that tag when there is one, and otherwise the superclass element. Equality compares the
 * wrapped metadata.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.indexing.FileBasedIndex;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningBundle;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A light PSI representation of lightning bundle meta types
 */
public abstract class LightMetaAsPsiLightningBundle<T extends MetaLightningBundle> extends LightMetaAsPsiType<T> implements ApexPsiLightningBundle {

  protected LightMetaAsPsiLightningBundle(@NotNull Project project, @NotNull T meta) {
    super(project, meta);
  }

  /**
   * Lightning bundles have no own members
   *
   * @return An empty list
   */
  @NotNull
  @Override
  public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public PsiElement getNavigationElement() {
    XmlTag componentRootTag = getRootTag();

    // A null tag means no bundle with a root tag was found.
    return componentRootTag != null ? componentRootTag: super.getNavigationElement();
  }

  @Nullable
  @Override
  public XmlTag getRootTag() {
    final Project project = getProject();
    final Ref<XmlTag> rootTag = Ref.create();
    // The processor stops at the first bundle whose name matches ignoring case. If that bundle's
    // template has no XML tree or no root tag, the result stays null and no later bundle is tried.
    final FileBasedIndex.ValueProcessor<T> processor = (vFile, value) -> {
        if (value != null && StringUtil.equalsIgnoreCase(getMeta().getName(), value.getName())) {
          XmlFile foundXml = LightningUtil.getTemplateLangPsiTree(vFile, project);
          rootTag.set(foundXml != null ? foundXml.getRootTag() : null);
          return false;
        }
        return true;
      };

    // Bundles from a foreign namespace are looked up among managed types
    final MetaApexNamespace namespace = getMeta().getNamespace();
    // The managed lookup is used only when the namespace has a name that differs from the org's
    // own. A bundle with no namespace, a namespace without a name, or the org's own namespace is
    // searched among project types.
    if (namespace != null && namespace.getName() != null && !OrgNamespace.isNameEqualsTo(project, namespace.getName())) {
      processManagedTypes(processor, namespace.getName());
    } else {
      processProjectTypes(processor);
    }

    return rootTag.get();
  }

  protected abstract void processProjectTypes(FileBasedIndex.ValueProcessor<T> processor);

  protected abstract void processManagedTypes(FileBasedIndex.ValueProcessor<T> processor, String namespace);

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // tryCast returns null for null or for objects that are not bundles, which makes equals return
    // false. Two bundle adapters of different subclasses are equal when their metadata is equal.
    final LightMetaAsPsiLightningBundle bundle = ObjectUtils.tryCast(obj, LightMetaAsPsiLightningBundle.class);
    return bundle != null && getMeta().equals(bundle.getMeta());
  }
}
