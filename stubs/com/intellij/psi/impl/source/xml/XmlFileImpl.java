// Stand-in for IntelliJ Platform's XML PSI implementation (not in the core jar): reads the tree the small XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlFileImpl extends PsiFileBase implements XmlFile {
  public XmlFileImpl(@NotNull FileViewProvider viewProvider, @NotNull IFileElementType elementType) {
    super(viewProvider, elementType.getLanguage());
  }

  @NotNull
  @Override
  public FileType getFileType() {
    // The type follows the language alone here, HTML kinds giving HTML and all else XML; the
    // platform class asks the view provider.
    return getLanguage().isKindOf(HTMLLanguage.INSTANCE) ? HtmlFileType.INSTANCE : XmlFileType.INSTANCE;
  }

  @Nullable
  @Override
  public XmlDocument getDocument() {
    return findChildByClass(XmlDocument.class);
  }

  @Nullable
  @Override
  public XmlTag getRootTag() {
    XmlDocument document = getDocument();
    return document != null ? document.getRootTag() : null;
  }

  @Override
  public String toString() {
    return "XmlFile:" + getName();
  }
}
