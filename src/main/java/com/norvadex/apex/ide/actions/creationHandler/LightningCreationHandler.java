/*
 * Creates parts of a Lightning bundle from file templates. For the main part, createComponent
 * first creates or reuses a folder named after the entered name, inside a write action, and
 * creates the file in it. For a secondary part, the destination folder is treated as the bundle
 * itself. postProcess adds a meta XML file for the main part, or marks the bundle's main component
 * dirty for VCS. The static helper offers create actions for the secondary parts that the main
 * part supports but that are still missing.
 */
package com.norvadex.apex.ide.actions.creationHandler;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.norvadex.apex.ide.actions.CreateSecondaryPartAction;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.actions.SFComponentParameters;
import com.norvadex.apex.ide.actions.SFCreateFileFromTemplateAction;
import com.norvadex.apex.ide.actions.SFCreateFileWithMetaXmlAction;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.util.ApexStringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningCreationHandler extends StraightComponentCreationHandler {
  private static final Logger LOG = Logger.getInstance(LightningCreationHandler.class);
  final private LightningBundlePartType myPartType;
  final private String myTemplate;

  public LightningCreationHandler(LightningBundlePartType partType){
    // With no template given, getTemplateName derives the name from the part type.
    this(partType, null);
  }

  public LightningCreationHandler(LightningBundlePartType partType, String template) {
    super(SFMetaComponentType.LIGHTNING_BUNDLE);
    myPartType = partType;
    myTemplate = template;

  }

  @Override
  public PsiFileSystemItem createComponent(SFComponentParameters parameters) {
    final String enteredName = parameters.getEnteredName();
    @NotNull PsiDirectory destinationFolder = parameters.getDestinationFolder();
    try {
      final VirtualFile destinationFolderVirtualFile = destinationFolder.getVirtualFile();
      VirtualFile bundleFolder = myPartType.isMain()
              ? new WriteActionWrapper<VirtualFile>(){
                      @Override
                      protected VirtualFile runWithResult() throws IOException {
                        return VfsUtil.createDirectoryIfMissing(destinationFolderVirtualFile, enteredName); }
              }.execute()
              : destinationFolderVirtualFile;
      PsiDirectory psiBundleDir = destinationFolder.getManager().findDirectory(bundleFolder);
      assert psiBundleDir != null;
      // The new file's name is the entered name with the part's suffix appended, and
      // getTemplateName chooses the template.
      return SFCreateFileFromTemplateAction.createFileFromTemplate(myPartType.appendSuffix(enteredName), getTemplateName(), psiBundleDir);
    }
    catch (IOException e) {
      LOG.warn("Failed to create folder" + ApexStringUtil.quoteIfNot(enteredName) + ": " + e.getMessage() + "\n");
      return null;
    }
  }

  @Override
  protected String getTemplateName(){
    // Without an explicit template, appendSuffix is applied to Lightning, then a dot and the part
    // extension follow. For example, if that gives LightningFoo and the extension is cmp, the name
    // is LightningFoo.cmp.
    return myTemplate == null ? myPartType.appendSuffix("Lightning") + "." + myPartType.getExtension() : myTemplate;
  }

  @Override
  public void postProcess(PsiFileSystemItem component) {
    if (myPartType.isMain()) {
      // The meta template name is the part's template name with -meta.xml appended.
      SFCreateFileWithMetaXmlAction.createMetadataXml(component, getTemplateName() + "-meta.xml");
    }
    else {
      // A secondary part changes the bundle, so the main component file is marked dirty for VCS.
      // Nothing happens if no main component is found.
      VirtualFile mainComponent = LightningUtil.findMainLightningComponent(component.getVirtualFile());
      if (mainComponent != null) {
        VcsDirtyScopeManager.getInstance(component.getProject()).fileDirty(mainComponent);
      }
    }
  }

  @NotNull
  public static List<CreateSecondaryPartAction> getAvailableCreateSecondaryPartActionsFor(@NotNull PsiDirectory bundleDir) {
    if (!LightningUtil.isBundleDir(bundleDir)) return Collections.emptyList();
    LightningBundlePartType bundlePart = findMainPartForBundle(bundleDir);
    if (bundlePart == null || !bundlePart.hasSecondaryComponents()) return Collections.emptyList();
    List<CreateSecondaryPartAction> result = new ArrayList<CreateSecondaryPartAction>();
    for (LightningBundlePartType secondaryComponent : bundlePart.getSecondaryComponents()) {
      boolean bundleFolderAlreadyHasComponent = LightningUtil.findBundlePartFile(bundleDir, secondaryComponent) != null;
      if(!bundleFolderAlreadyHasComponent){
        result.add(new CreateSecondaryPartAction(bundleDir, secondaryComponent));
      }
    }
    return result;
  }

  @Nullable
  private static LightningBundlePartType findMainPartForBundle(@NotNull PsiDirectory bundleDir) {
    // Returns the part type of the first file, in getFiles order, that is recognised as a main
    // part, or null if there is none.
    for (PsiFile fileInBundle : bundleDir.getFiles()) {
      LightningBundlePartType partType = LightningBundlePartType.get(fileInBundle);
      if(partType != null && partType.isMain()){
        return partType;
      }
    }
    return null;
  }
}
