/*
 * Builds the package descriptor for a whole source root. It records the files found under the root
 * and the deletions passed in, and gives static-resource and Lightning bundles to separate
 * containers with their own deploy helpers. When the descriptor file is written, the collected
 * components are merged with those in the existing descriptor, and a wildcard entry takes priority
 * over named members. Bundles must be collected before the containers are processed, because a
 * deleted bundle is only reported when no present bundle matches its path.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericValue;
import com.norvadex.apex.ide.deploy.dom.DomMemberType;
import com.norvadex.apex.ide.deploy.dom.DomPackage;
import com.norvadex.apex.ide.staticResourceBundle.ExpandedBundleDeployHelper;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.vcs.checkin.DeletionDescriptor;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.util.SFException;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RootPackageDescriptor extends PackageDescriptor {
    /**
     * Expanded static-resource bundles, processed with the helper from createBundleDeployHelper.
     */
    private final SFBundleContainer myBundlesContainer = new SFBundleContainer();
    /**
     * Lightning bundles, processed with a LightningDeployHelper.
     */
    private final SFBundleContainer myLightningContainer = new SFBundleContainer();
    private final ComponentTypeManager myTypeManager;
    /**
     * Member value meaning every component of a type.
     */
    public static final String LOAD_ALL_WILDCARD = "*";

    public RootPackageDescriptor(Project project, VirtualFile sourceRoot) {
        super(project, sourceRoot);
        myTypeManager = ComponentTypeManager.getInstance(project);
    }

    /**
     * Present files and deletions are recorded first, so each container can compare deleted
     * bundles against present ones before any descriptor files are created.
     */
    public void build(List<DeletionDescriptor> deletionDescriptors) throws SFException {
        processFilesInRoot();
        processDescriptors(deletionDescriptors);
        myBundlesContainer.processBundles(createBundleDeployHelper());
        myLightningContainer.processBundles(new LightningDeployHelper(this));
        createDescriptorFiles();
    }

    /**
     * Protected and non-final, so a subclass can supply a different helper for static-resource
     * bundles.
     */
    @NotNull
    protected ExpandedBundleDeployHelper createBundleDeployHelper() {
        return new ExpandedBundleDeployHelper(this);
    }

    private void processDescriptors(List<DeletionDescriptor> descriptors) {
        for(DeletionDescriptor each : descriptors){
            // Each deletion is routed by component type: a plain component is marked for deletion
            // by name, a meta XML adds nothing, and a bundle part marks its bundle folder as
            // having deletions.
            myTypeManager.new ComponentTypeSwitch(){

                @Override
                protected void caseStraight(SFMetaComponentType type) {
                    // Deleting "Foo.cls" marks "Foo" of its type for deletion.
                    addComponentToDelete(type, FileUtil.getNameWithoutExtension(each.getName()));
                }

                @Override
                protected void caseMetaXml(SFMetaComponentType type) {
                }

                @Override
                protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
                    myBundlesContainer.addBundleWithDeletions(bundleFolder);
                }

                @Override
                protected void caseLightningBundlePart(FileRef bundleFolder) {
                    myLightningContainer.addBundleWithDeletions(bundleFolder);
                }
            }.switchFile(each);
        }
    }

    @Override
    public File createPackageDescriptorFile(@NotNull File directory) throws SFException {
        updateComponentsBasedOnExistingDescriptor(getComponentsToDeploy(), false);
        return super.createPackageDescriptorFile(getSourceRootFile());
    }

    /**
     * On retrieve, named members from the existing descriptor are kept as well, and the newly
     * retrieved names are merged into them.
     */
    public File updateDescriptorOnRetrieve(@NotNull SFMetaType2NamesMap newType2Names) throws SFException {
        updateComponentsBasedOnExistingDescriptor(newType2Names, true);
        return super.createPackageDescriptorFile(getSourceRootFile());
    }

    private void processFilesInRoot() {
        // Only entries one level below each top-level folder of the root are examined, such as
        // root/classes/Foo.cls.
        for(VirtualFile nextDir : VfsUtil.getChildren(getSourceRoot())){
            for(VirtualFile file : VfsUtil.getChildren(nextDir)) {
                addPresentFile(file);
            }
        }
    }

    private void addPresentFile(VirtualFile file) {
        myTypeManager.new ComponentTypeSwitch(){

            @Override
            protected void caseStraight(SFMetaComponentType type) {
                addPresentStraightComponent(file, type);
            }

            @Override
            protected void caseMetaXml(SFMetaComponentType type) {
                // Calls the two-argument addPresentFile on the enclosing descriptor, not this
                // single-argument method.
                RootPackageDescriptor.this.addPresentFile(file, type);
            }

            @Override
            protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
                // The whole entry is stored as a bundle; the folder reference is not used here.
                myBundlesContainer.addBundle(file);
            }

            @Override
            protected void caseLightningBundlePart(FileRef bundleFolder) {
                myLightningContainer.addBundle(file);
            }
        }.switchFile(new FileRef(file));
    }

    /**
     * The existing descriptor's entries form the base, the new entries are merged on top, and the
     * result replaces the components to deploy.
     */
    private void updateComponentsBasedOnExistingDescriptor(@NotNull SFMetaType2NamesMap newType2Names, boolean acceptExistingNonWildcardValues) {
        SFMetaType2NamesMap fromExistingRoot = collectComponentsFromExistingRoot(acceptExistingNonWildcardValues);
        copyWildcardPrioritized(newType2Names, fromExistingRoot);
        resetComponentsToDeploy(fromExistingRoot);
    }

    private void resetComponentsToDeploy(SFMetaType2NamesMap type2Names) {
        // Clearing first drops any type that is absent from the merged map.
        getComponentsToDeploy().clear();
        getComponentsToDeploy().putAll(type2Names);
    }

    /**
     * A target type that already holds "*" is left as is. Explicit source names are added one by
     * one; a source that selects all or holds "*" replaces the target entry with a lone "*".
     * Example: a target {A} with a source {B} gives {A,B}, and the same target with a source of
     * {*} gives {*}.
     */
    private static void copyWildcardPrioritized(SFMetaType2NamesMap from, SFMetaType2NamesMap to) {
        from.keySet().forEach(type -> {
            SFMetaType2NamesMap.SFMetaComponentTypeSelection selectionFrom = from.get(type);
            SFMetaType2NamesMap.SFMetaComponentTypeSelection selectionTo = to.get(type);
            // Guards against a key that maps to null.
            if(selectionFrom == null) return;
            if(selectionTo != null && selectionTo.getNames().contains(LOAD_ALL_WILDCARD)) return;

            Set<String> names = selectionFrom.getNames();
            if(!selectionFrom.isSetAll() && !names.contains(LOAD_ALL_WILDCARD)) {
                names.forEach(name -> to.putName(type, name));
                return;
            }

            SFMetaType2NamesMap.SFMetaComponentTypeSelection newSelection = new SFMetaType2NamesMap.SFMetaComponentTypeSelection(false);
            newSelection.addName(LOAD_ALL_WILDCARD);
            to.put(type, newSelection);
        });
    }

    /**
     * Reads the existing descriptor; types with unknown names are skipped, and a type is kept if
     * its members contain "*", or in every case when acceptNonWildcardValues is true.
     */
    private SFMetaType2NamesMap collectComponentsFromExistingRoot(boolean acceptNonWildcardValues){
        // The DOM of the existing descriptor is read under a read action.
        return ReadAction.compute(() -> {
            SFMetaType2NamesMap result = SFMetaType2NamesMap.createEmpty();
            DomPackage root = getFullDescriptorRoot();
            // With no descriptor, the result is empty, so the merge keeps only the new entries.
            if(root == null) return result;
            root.getTypes().forEach((DomMemberType member) -> {
                SFMetaComponentType type = SFMetaComponentType.fromName(member.getName().getValue());
                if(type == null) return;
                Set<String> names = ContainerUtil.map2Set(member.getMembers(), GenericValue::getValue);
                if(names.contains(LOAD_ALL_WILDCARD) || acceptNonWildcardValues) {
                    SFMetaType2NamesMap.SFMetaComponentTypeSelection selection = new SFMetaType2NamesMap.SFMetaComponentTypeSelection(false);
                    selection.setNames(names);
                    result.put(type, selection);
                }
            });
            return result;
        });
    }
}
