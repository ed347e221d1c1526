/*
 * Default creation flow for components made from a single file template. createComponent first
 * lets subclasses write project properties through collectProperties. It then creates a file named
 * after the entered name from getTemplateName in the destination folder, and logs a warning
 * listing the folder's other files when that returns null. postProcess adds a meta XML file when
 * the component type has one.
 */
package com.norvadex.apex.ide.actions.creationHandler;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.Function;
import com.norvadex.apex.ide.actions.SFComponentParameters;
import com.norvadex.apex.ide.actions.SFCreateFileFromTemplateAction;
import com.norvadex.apex.ide.actions.SFCreateFileWithMetaXmlAction;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.util.ApexStringUtil;

import org.jetbrains.annotations.NotNull;

public class StraightComponentCreationHandler extends SFComponentCreationHandler {
  private static final Logger LOG = Logger.getInstance(StraightComponentCreationHandler.class);

  public StraightComponentCreationHandler(SFMetaComponentType type) {
    super(type);
  }

  @Override
  public PsiFileSystemItem createComponent(SFComponentParameters parameters) {
    final String enteredName = parameters.getEnteredName();
    @NotNull PsiDirectory destinationFolder = parameters.getDestinationFolder();
    // collectProperties runs before the file is created, so its values are stored even when
    // creation fails.
    PropertiesComponent properties = destinationFolder.getProject().getService(PropertiesComponent.class);
    collectProperties(properties);
    PsiFile createdFile = SFCreateFileFromTemplateAction.createFileFromTemplate(enteredName, getTemplateName(), destinationFolder);
    // A failed creation is only logged, and null is returned to the caller.
    if (createdFile == null) {
      LOG.warn("Failed to Create " + ApexStringUtil.quoteIfNot(getType().getName() + ".\n" +
                  "See Details:\nName: " + enteredName + "\nDirectory: " + destinationFolder.getName() +
                  "\nOther Files in Directory: " + presentableChildrenNames(destinationFolder.getFiles())));
    }
    return createdFile;
  }

  protected String getTemplateName() {
    // Subclasses override this to pick a template other than the type's default.
    return getType().buildComponentTemplateName();
  }

  @Override
  public void postProcess(PsiFileSystemItem component) {
    SFMetaComponentType type = getType();
    if (type.hasMetaXml()) {
      String componentMetaTemplateName = type.buildMetaTemplateName();
      SFCreateFileWithMetaXmlAction.createMetadataXml(component, componentMetaTemplateName);
    }
  }

  @NotNull
  private static String presentableChildrenNames(@NotNull PsiFile[] files) {
    // Joins the names with commas and no spaces, e.g. A.cls,B.cls; an empty folder gives an empty
    // string.
    return StringUtil.join(files, new Function<PsiFile, String>() {
      @Override
      public String fun(PsiFile vFile) {
        return vFile.getName();
      }
    }, ",");
  }

  protected void collectProperties(PropertiesComponent properties) {
    //do nothing
  }
}
