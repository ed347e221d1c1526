/*
 * Deploys an explicit selection of files and deletions by splitting them into one package per
 * source root and deploying each package separately. The per-root results are merged into a
 * CompositeDeployResult, stored for the project and used for error highlighting.
 * SelectedFilesPackageDescriptor sorts each file through ComponentTypeSwitch into plain
 * components, meta XML files, expanded static resource bundle parts and Lightning bundle parts.
 * When only a component or only its meta XML is selected, the partner file is pulled in, taken
 * from the VCS index snapshot where one exists. Bundle parts are only collected at first and
 * turned into package content when build runs, before getFilesToDeploy is read.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.staticResourceBundle.ExpandedBundleDeployHelper;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.checkin.DeletionDescriptor;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.client.impl.deploy.SFMetadataDeployService;
import com.norvadex.salesforce.util.SFException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionDeployHelper extends HighlightHelper {

  /**
   * Held by reference and also checked to skip partner files that the user already selected.
   */
  private final List<VirtualFile> mySelectedFiles;
  private final List<DeletionDescriptor> myDeletions;

  private final ProjectFileIndex myFileIndex;

  private final ApexVcs myApexVcs;

  /**
   * Uses the project-level deploy service; the four-argument form lets callers target another
   * account.
   */
  public SelectionDeployHelper(Module module, List<VirtualFile> selectedFiles, List<DeletionDescriptor> deletions) {
    this(module, selectedFiles, deletions, SFMetadataDeployService.getInstance(module.getProject()));
  }

  public SelectionDeployHelper(Module module,
                               List<VirtualFile> selectedFiles,
                               List<DeletionDescriptor> deletions,
                               SFMetadataDeployService deployService) {
    super(module.getProject(), deployService);

    mySelectedFiles = selectedFiles;
    myDeletions = deletions;

    myFileIndex = ProjectRootManager.getInstance(getProject()).getFileIndex();

    myApexVcs = ApexVcs.getInstance(getProject());
  }

  public ApexDeployResult deploy(ProgressIndicator indicator, boolean checkOnly, boolean rollbackOnError) throws SFException {
    // Keyed by source root in a HashMap, so packages are not deployed in selection order.
    Map<VirtualFile, SelectedFilesPackageDescriptor> sourceRoot2PackageDescriptor = new HashMap<>();

    for(VirtualFile selectedFile : mySelectedFiles) {
      // A file outside any source root throws here, before anything has been deployed.
      getOrCreatePackageDescriptor(sourceRoot2PackageDescriptor, selectedFile).addPresentFile(selectedFile);
    }

    for(DeletionDescriptor deletion : myDeletions) {
      // Deletions are grouped by the source root of their nearest existing parent.
      getOrCreatePackageDescriptor(sourceRoot2PackageDescriptor, deletion.getNearestExistingParent()).addDeletedFilePath(deletion);
    }

    CompositeDeployResult compositeDeployResult = new CompositeDeployResult();

    SFMetadataDeployService metadataDeployService = getMetadataDeployService();
    // An SFException from one root's deploy stops the remaining roots, and the partial composite
    // is then neither stored nor highlighted.
    for(SelectedFilesPackageDescriptor descriptor : sourceRoot2PackageDescriptor.values()) {
      descriptor.build();

      compositeDeployResult.addDeployResult(metadataDeployService.deployFiles(descriptor.getSourceRootFile(),
                                                                              descriptor.getFilesToDeploy(),
                                                                              checkOnly,
                                                                              rollbackOnError,
                                                                              indicator));
    }

    // The result is stored for the project before highlighting runs.
    HighlightDeployErrorsService.getInstance(getProject()).setDeployResult(compositeDeployResult);
    highlightErrors(compositeDeployResult, indicator);

    return compositeDeployResult;
  }

  private SelectedFilesPackageDescriptor getOrCreatePackageDescriptor(Map<VirtualFile, SelectedFilesPackageDescriptor> sourceRoot2PackageDescriptor,
                                                                      VirtualFile file) throws SFException {
    VirtualFile sourceRoot = myFileIndex.getSourceRootForFile(file);
    if(sourceRoot == null) {
      throw new SFException("No source root found for: " + file.getPath());
    }

    return sourceRoot2PackageDescriptor.computeIfAbsent(sourceRoot, root -> new SelectedFilesPackageDescriptor(getProject(), sourceRoot));
  }

  private class SelectedFilesPackageDescriptor extends PackageDescriptor {

    /**
     * Static resource bundle parts and Lightning bundle parts are kept apart because build
     * processes each container with a different helper.
     */
    private final SFBundlePartsContainer myBundleContainer = new SFBundlePartsContainer(getProject());
    private final SFBundlePartsContainer myLightningContainer = new SFBundlePartsContainer(getProject());

    private final ComponentTypeManager myTypeManager;

    public SelectedFilesPackageDescriptor(Project project, VirtualFile sourceRootFile) {
      super(project, sourceRootFile);

      myTypeManager = ComponentTypeManager.getInstance(project);
    }

    public void addPresentFile(VirtualFile file) throws SFException {
      // The switch callbacks cannot throw the checked VcsException, so it is captured here and
      // rethrown as an SFException after the switch; a later capture would overwrite an earlier
      // one.
      Ref<VcsException> exceptionRef = Ref.create();
      FileRef fileRef = new FileRef(file);

      myTypeManager.new ComponentTypeSwitch(getSourceRoot()) {
        @Override
        protected void caseStraight(SFMetaComponentType type) {
          // A plain component is added first and then its meta XML, if its type has one.
          addPresentStraightComponent(file, type);
          try {
            addMetaXmlIfNeeded(fileRef.getFilePath(), type);
          } catch(VcsException e) {
            exceptionRef.set(e);
          }
        }

        @Override
        protected void caseMetaXml(SFMetaComponentType type) {
          // A selected meta XML is added and then its component file is pulled in.
          addPresentFile(file, type);

          try {
            addComponentToMetaXml(file);
          } catch(VcsException e) {
            exceptionRef.set(e);
          }
        }

        @Override
        protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
          // Bundle parts are not added directly; they wait in the container until build.
          myBundleContainer.addPresentBundlePart(bundleFolder, file);
        }

        @Override
        protected void caseLightningBundlePart(FileRef bundleFolder) {
          myLightningContainer.addPresentBundlePart(bundleFolder, file);
        }
      }.switchFile(fileRef);

      if(exceptionRef.get() != null) {
        throw new SFException(exceptionRef.get());
      }
    }

    public void addDeletedFilePath(DeletionDescriptor deletion) throws SFException {
      myTypeManager.new ComponentTypeSwitch(getSourceRoot()) {
        @Override
        protected void caseStraight(SFMetaComponentType type) {
          // A deleted plain component is registered by its name with the extensions stripped.
          addComponentToDelete(type, MetaXmlHelper.extractNameWithoutExtensions(deletion.getName()));
        }

        @Override
        protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
          myBundleContainer.addDeletedBundlePart(bundleFolder, deletion);
        }

        @Override
        protected void caseLightningBundlePart(FileRef bundleFolder) {
          myLightningContainer.addDeletedBundlePart(bundleFolder, deletion);
        }
      }.switchFile(deletion);
    }

    /**
     * Call after all add calls: bundle parts are resolved first, adding a meta XML for each packed
     * static resource folder, and then createDescriptorFiles runs.
     */
    public void build() throws SFException {
      myBundleContainer.processBundles(new ExpandedBundleDeployHelper(this) {
        @Override
        protected void processPackedBundleFolder(FilePath bundleFolderPath) throws VcsException {
          addMetaXmlIfNeeded(bundleFolderPath, SFMetaComponentType.STATIC_RESOURCE);
        }
      });
      myLightningContainer.processBundles(new LightningDeployHelper(this));

      createDescriptorFiles();
    }

    private void addMetaXmlIfNeeded(FilePath component, SFMetaComponentType type) throws VcsException {
      // Types without meta XML need no partner file.
      if(!type.hasMetaXml()) {
        return;
      }

      VirtualFile currentMetaXml = MetaXmlHelper.getMetaXmlIfHas(component, getProject());

      // A meta XML the user selected is already added through caseMetaXml, so it is skipped here
      // to avoid adding it twice.
      if(currentMetaXml != null && mySelectedFiles.contains(currentMetaXml)) {
        return;
      }

      String metaXmlPath = MetaXmlHelper.getMetaXmlFileName(component.getPath());

      // first try to find local snapshot in index for file, then try to find current version of metaXml file
      VirtualFile metaXmlSnapshot = myApexVcs.getIndex().findFileSnapshot(metaXmlPath);
      // The index snapshot wins over the current file; if neither exists, nothing is added and no
      // error is raised.
      VirtualFile requiredFile = metaXmlSnapshot == null ? currentMetaXml : metaXmlSnapshot;

      if(requiredFile != null) {
        addPresentFile(requiredFile, type);
      }
    }

    private void addComponentToMetaXml(VirtualFile metaXml) throws VcsException {
      VirtualFile requiredFile = MetaXmlHelper.getComponentFile(metaXml);

      // Nothing is added when the meta XML has no component file or the component is already in
      // the selection.
      if(requiredFile == null || mySelectedFiles.contains(requiredFile)) {
        return;
      }

      Ref<VcsException> exceptionRef = Ref.create();
      myTypeManager.new ComponentTypeSwitch(getSourceRoot()) {
        @Override
        protected void caseStraight(SFMetaComponentType type) {
          try {
            // Unlike the meta XML case, a component missing from the index is an error and does
            // not fall back to the current file.
            VirtualFile snapshot = myApexVcs.getIndex().findFileSnapshotOrDir(requiredFile);

            if(snapshot == null) {
              String metaXmlName = metaXml.getName();
              String componentName = MetaXmlHelper.trimMetaExtension(metaXmlName);
              throw new VcsException(
                  ApexBundle.getText("SelectionDeployHelper.component.snapshot.not.found", componentName, metaXmlName));
            }

            addPresentStraightComponent(snapshot, type);
          } catch(VcsException e) {
            exceptionRef.set(e);
          }
        }

        @Override
        protected void caseMetaXml(SFMetaComponentType type) {
        }

        @Override
        protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
          // A static bundle part registers its whole bundle so that build processes it.
          myBundleContainer.addBundle(bundleFolder);
        }

        @Override
        protected void caseLightningBundlePart(FileRef bundleFolder) {
        }
      }.switchFile(new FileRef(requiredFile));

      if(exceptionRef.get() != null) {
        // Rethrown unchanged as a VcsException; addPresentFile wraps it into an SFException.
        throw exceptionRef.get();
      }
    }
  }
}
