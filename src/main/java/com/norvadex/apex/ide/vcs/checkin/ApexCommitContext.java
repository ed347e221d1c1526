/*
 * Collects the files and deletions from a set of VCS changes into one deploy for a single module.
 * After the deploy, it maps the component names that succeeded back to those changes and
 * deletions. Deleted changes become DeletionDescriptors, other changes add their file to the
 * deploy list, and moved changes are recorded both ways. Each entry is keyed by a member path
 * relative to the parent of its source root, and a bundle part is keyed by its bundle folder. Call
 * postSuccessDeployProcessing before reading the succeeded lists or the two flags, because it
 * fills them from the deploy result.
 */
package com.norvadex.apex.ide.vcs.checkin;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.vcsUtil.VcsFileUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.util.SObjectSourceManagerImpl;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.actions.ApexVcsRunner;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomField;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomRoot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCommitContext {
    /**
     * Compared for exact equality with each compilation error message to set
     * myIncompleteLightningBundleDeletion.
     */
    private static final String DIRECTLY_DELETE_LIGHTNING_BUNDLE_INSTEAD_ERROR_MSG =
        "Main markup cannot be empty. If you are trying to delete the Lightning definition bundle, directly delete the bundle instead.";
    /**
     * Used as a prefix match on compilation error messages; a match only counts if the object
     * snapshot really contains the field named by the error.
     */
    private static final String CUSTOM_OBJECT_FULL_NAME_MUST_END_ERROR_MSG =
        "fullName must end with";

    /**
     * Not final because it starts null and may be filled by setModuleByFile from the first file
     * processed.
     */
    private Module myModule;
    private final List<VirtualFile> myFilesToDeploy = new ArrayList<>();

    /**
     * Keys are member paths, the same strings later looked up from
     * deployResult.getSucceedComponents(); all parts of one bundle share a single key.
     */
    private final Map<String, List<Change>> myPathToChanges = new HashMap<>();
    /**
     * Keys are built like those of myPathToChanges but without MetaXmlHelper.trimMetaExtension.
     */
    private final Map<String, List<DeletionDescriptor>> myPathToDeletionDescriptors = new HashMap<>();

    private final ProjectFileIndex myFileIndex;
    private final ApexVcsIndex myVcsIndex;
    private final ComponentTypeManager myTypeManager;

    private final Project myProject;

    /**
     * Filled only by collectSucceedChangesAndDeletions, which appends, so calling it twice
     * duplicates entries.
     */
    private List<Change> mySucceededChanges = new ArrayList<>();
    private List<DeletionDescriptor> mySucceedDeletions = new ArrayList<>();

    private boolean myIncompleteLightningBundleDeletion = false;
    private boolean myOutdatedObjectsCandidates = false;

    public ApexCommitContext(Project project, ApexVcs vcs, Collection<Change> changes) throws VcsException {
        this(project, null, vcs, changes);
    }

    public ApexCommitContext(@NotNull Module module, ApexVcs vcs, Collection<Change> changes) throws VcsException {
        this(module.getProject(), module, vcs, changes);
    }

    /**
     * Each change and each of its other layers goes through processChange, which may set myModule.
     * If changes is empty, or no processed file maps to a module, the final check throws.
     */
    private ApexCommitContext(Project project, @Nullable Module module, ApexVcs vcs, Collection<Change> changes)
            throws VcsException {
        myModule = module;
        myFileIndex = ProjectRootManager.getInstance(project).getFileIndex();
        myVcsIndex = vcs.getIndex();
        myTypeManager = ComponentTypeManager.getInstance(project);
        myProject = project;

        for (Change nextChange : changes) {
            processChange(nextChange);

            for (Change nextChangeLayer : nextChange.getOtherLayers().values()) {
                processChange(nextChangeLayer);
            }
        }

        // Checked after the loop because setModuleByFile may fill the module while changes are
        // processed.
        if (myModule == null) {
            throw new VcsException("Module must be specified for deploy");
        }
    }

    /**
     * The module is given and all selected files are deployed as they are. Each file is passed
     * along with its changes, so getAndProcessFile is skipped and no file is added to
     * myFilesToDeploy twice. Deleted changes still call setModuleByFile, which throws if their
     * parent belongs to another module.
     */
    public ApexCommitContext(Module module, ApexVcs vcs, List<VirtualFile> selectedFiles) throws VcsException {
        myProject = module.getProject();

        myModule = module;
        myFileIndex = ProjectRootManager.getInstance(myProject).getFileIndex();
        myVcsIndex = vcs.getIndex();
        myTypeManager = ComponentTypeManager.getInstance(myProject);
        myFilesToDeploy.addAll(selectedFiles);

        ChangeListManager changeListManager = ApexVcsRunner.getApexVcsChangeListManager(myProject);
        for (VirtualFile file : selectedFiles) {
            Collection<Change> fileChanges = changeListManager.getChangesIn(file);
            for (Change change : fileChanges) {
                processChange(change, file);
            }
        }
    }

    private void processChange(@NotNull Change change) throws VcsException {
        processChange(change, null);
    }

    private void processChange(@NotNull Change change, @Nullable VirtualFile changeFile)
            throws VcsException {
        Change.Type changeType = change.getType();
        if (changeType == Change.Type.DELETED) {
            processDeletedChange(change);
        } else {
            // A file supplied by the caller bypasses module inference and is not added to
            // myFilesToDeploy again.
            VirtualFile file = changeFile != null ? changeFile : getAndProcessFile(change);
            processDeployChange(change, file);
        }
    }

    /**
     * Throws when the change has no virtual file. Otherwise it fixes or checks the module before
     * queuing the file for deploy.
     */
    private VirtualFile getAndProcessFile(Change change) throws VcsException {
        VirtualFile file = change.getVirtualFile();
        if (file == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.file.for.change", change));
        }
        setModuleByFile(file);
        myFilesToDeploy.add(file);
        return file;
    }

    @NotNull
    public Module getModule() {
        return myModule;
    }

    public List<VirtualFile> getFilesToDeploy() {
        return myFilesToDeploy;
    }

    /**
     * Flattens every per-path list into one list; the order follows HashMap iteration, not the
     * order of the changes.
     */
    public List<DeletionDescriptor> getDeletionDescriptors() {
        return ContainerUtil.concat(myPathToDeletionDescriptors.values(), descriptors -> descriptors);
    }

    /**
     * A straight component is keyed by the file itself. An expanded static bundle part or a
     * Lightning bundle part is keyed by its bundle folder, so one success entry covers every file
     * in that bundle.
     */
    private void processDeployChange(@NotNull final Change change, final VirtualFile file) throws VcsException {
        final VirtualFile sourceRoot = getSourceRoot(file);

        FileRef fileRef = new FileRef(file);

        myTypeManager.new ComponentTypeSwitch() {
            @Override
            protected void caseStraight(SFMetaComponentType type) {
                addChangeToPath(sourceRoot, fileRef, change);
            }

            @Override
            protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
                addChangeToPath(sourceRoot, bundleFolder, change);
            }

            @Override
            protected void caseLightningBundlePart(FileRef bundleFolder) {
                addChangeToPath(sourceRoot, bundleFolder, change);
            }
        }.switchFile(fileRef);

        // A move also deletes the old path, so the before-revision is recorded as a deletion as
        // well.
        if (change.getType() == Change.Type.MOVED) {
            processDeletedChange(change);
        }
    }

    /**
     * Example: for source root /p/src and file /p/src/classes/A.cls, the path relative to /p is
     * "src/classes/A.cls", which is then passed through MetaXmlHelper.trimMetaExtension.
     */
    private void addChangeToPath(VirtualFile componentRoot, FileRef file, Change change) {
        String member = VcsFileUtil.relativePath(componentRoot.getParent(), file.getFilePath());
        member = MetaXmlHelper.trimMetaExtension(member);
        List<Change> changes = myPathToChanges.computeIfAbsent(member, key -> new ArrayList<>());
        changes.add(change);
    }

    /**
     * The file no longer exists on disk. The descriptor therefore takes the before-revision path
     * and the VCS index snapshot, and the module and source root come from the nearest existing
     * parent. A missing before-revision, snapshot or parent throws.
     */
    private void processDeletedChange(@NotNull Change change) throws VcsException {
        ContentRevision beforeRevision = change.getBeforeRevision();
        if (beforeRevision == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.before.content", change));
        }

        FilePath filePath = beforeRevision.getFile();

        VirtualFile snapshotFile = myVcsIndex.findFileSnapshot(filePath);
        if (snapshotFile == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.snapshot.for.file.with.reload", filePath.getName()));
        }

        final DeletionDescriptor descriptor = new DeletionDescriptor(filePath.getPath(), snapshotFile);

        VirtualFile nearestExistingParent = descriptor.getNearestExistingParent();
        if (nearestExistingParent == null) {
            throw new VcsException("No existing parent found for " + filePath.getName());
        }
        setModuleByFile(nearestExistingParent);
        final VirtualFile sourceRoot = getSourceRoot(nearestExistingParent);

        // The switch runs on the descriptor, which is a FileRef for the old path, so a deleted
        // bundle part is keyed by its bundle folder just like a changed one.
        myTypeManager.new ComponentTypeSwitch() {
            @Override
            protected void caseStraight(SFMetaComponentType type) {
                addDescriptorToPath(sourceRoot, descriptor, descriptor);
            }

            @Override
            protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
                addDescriptorToPath(sourceRoot, bundleFolder, descriptor);
            }

            @Override
            protected void caseLightningBundlePart(FileRef bundleFolder) {
                addDescriptorToPath(sourceRoot, bundleFolder, descriptor);
            }
        }.switchFile(descriptor);
    }

    private void addDescriptorToPath(VirtualFile componentRoot, FileRef file, DeletionDescriptor descriptor) {
        String member = VcsFileUtil.relativePath(componentRoot.getParent(), file.getFilePath());
        List<DeletionDescriptor> descriptors = myPathToDeletionDescriptors.computeIfAbsent(member, key -> new ArrayList<>());
        descriptors.add(descriptor);
    }

    /**
     * Throws for any file outside the project's source roots, since member paths are built
     * relative to that root.
     */
    private VirtualFile getSourceRoot(VirtualFile file) throws VcsException {
        VirtualFile sourceRoot = myFileIndex.getSourceRootForFile(file);
        if (sourceRoot == null) {
            throw new VcsException("No source root found for: " + file.getPath());
        }
        return sourceRoot;
    }

    /**
     * The first file fixes the module. Any later file whose module differs by reference aborts the
     * whole context.
     */
    private void setModuleByFile(VirtualFile file) throws VcsException {
        Module fileModule = myFileIndex.getModuleForFile(file);
        if (myModule == null) {
            myModule = fileModule;
        } else if (myModule != fileModule) {
            throw new VcsException("Deploy should be performed for files of a single module at once");
        }
    }

    public List<Change> getSucceededChanges() {
        return mySucceededChanges;
    }

    public List<DeletionDescriptor> getSucceedDeletions() {
        return mySucceedDeletions;
    }

    /**
     * Runs three steps in order: collecting successes, then setting each of the two flags from the
     * result's compilation errors.
     */
    public void postSuccessDeployProcessing(@NotNull ApexDeployResult deployResult) {
        collectSucceedChangesAndDeletions(deployResult);
        check4IncompleteLightningBundleDeletion(deployResult);
        checkOutdatedObjectCandidatesPresence(deployResult);
    }

    /**
     * Component names with no entry in either map are ignored; one name may add both changes and
     * deletions.
     */
    public void collectSucceedChangesAndDeletions(ApexDeployResult deployResult) {
        deployResult.getSucceedComponents().forEach(s -> {
            List<Change> nextChanges = myPathToChanges.get(s);
            if (nextChanges != null) {
                mySucceededChanges.addAll(nextChanges);
            }

            List<DeletionDescriptor> nextDescriptors = myPathToDeletionDescriptors.get(s);
            if (nextDescriptors != null) {
                mySucceedDeletions.addAll(nextDescriptors);
            }
        });
    }

    private void check4IncompleteLightningBundleDeletion(ApexDeployResult deployResult) {
        myIncompleteLightningBundleDeletion = deployResult.getCompilationErrors().stream()
                .anyMatch(nextError -> StringUtil.equals(
                    nextError.getMessage(),
                    DIRECTLY_DELETE_LIGHTNING_BUNDLE_INSTEAD_ERROR_MSG));
    }

    /**
     * Only errors whose message starts with the prefix are checked. The flag is true as soon as
     * one of them names a field that exists in the object's snapshot.
     */
    private void checkOutdatedObjectCandidatesPresence(ApexDeployResult deployResult) {
        myOutdatedObjectsCandidates = deployResult.getCompilationErrors().stream()
                .filter(nextError -> StringUtil.startsWith(nextError.getMessage(),
                    CUSTOM_OBJECT_FULL_NAME_MUST_END_ERROR_MSG))
                .anyMatch(this::isCustomObjectContainsFieldFromError);
    }

    /**
     * Example: for a snapshot named Account.object and component name "Account.Foo__c", the part
     * after "Account." is "Foo__c".
     */
    private static String extractFieldName(@NotNull VirtualFile vf, @NotNull ApexCompilationError error) {
        String nameWithoutExt = FileUtil.getNameWithoutExtension(vf.getName());
        return StringUtil.substringAfter(error.getComponentName(), nameWithoutExt + ".");
    }

    /**
     * Swallows the VcsException so that one unresolvable error file simply does not match, instead
     * of breaking the stream in checkOutdatedObjectCandidatesPresence.
     */
    @Nullable
    private VirtualFile safeFindFileSnapshot(@NotNull ApexCompilationError error) {
        try {
            return myVcsIndex.findFileSnapshot(error.getFileName());
        } catch (VcsException ignore) {
            return null;
        }
    }

    /**
     * Uses the existing PSI when it is already an XmlFile. Otherwise it parses the file's view
     * provider with the XML parser definition. Returns null when neither way yields an XmlFile.
     */
    private static XmlFile findOrCreateSnapshotXmlFile(@NotNull VirtualFile customObject, @NotNull Project project) {
        PsiManager psiManager = PsiManager.getInstance(project);

        XmlFile psiFile = Optional.of(customObject)
                .map(psiManager::findFile)
                .filter(XmlFile.class::isInstance)
                .map(XmlFile.class::cast)
                .orElse(null);

        if (psiFile != null) {
            return psiFile;
        }

        ParserDefinition parserDef = LanguageParserDefinitions.INSTANCE.forLanguage(XMLLanguage.INSTANCE);

        return Optional.of(customObject)
                .map(psiManager::findViewProvider)
                .map(parserDef::createFile)
                .filter(XmlFile.class::isInstance)
                .map(XmlFile.class::cast)
                .orElse(null);
    }

    /**
     * Returns false when there is no snapshot, no XML, or no SObject root. Otherwise it compares
     * the error's field name case-insensitively with each field's fullName.
     */
    private boolean isCustomObjectContainsFieldFromError(@NotNull ApexCompilationError error) {
        VirtualFile customObject = safeFindFileSnapshot(error);
        if (customObject == null) {
            return false;
        }

        String errorFieldName = extractFieldName(customObject, error);

        List<SObjectDomField> fields = Optional.ofNullable(findOrCreateSnapshotXmlFile(customObject, myProject))
                .map(xmlFile -> SObjectSourceManagerImpl.getSObjectRoot(myProject, xmlFile))
                .map(SObjectDomRoot::getFields)
                .orElse(Collections.emptyList());

        return fields.stream()
                .anyMatch(field -> StringUtil.equalsIgnoreCase(field.getFullName().getValue(), errorFieldName));
    }

    public boolean isIncompleteLightningBundleDeletion() {
        return myIncompleteLightningBundleDeletion;
    }

    public boolean hasOutdatedObjectsCandidates() {
        return myOutdatedObjectsCandidates;
    }

    /**
     * Lists every member path with its changes, then with its deletion descriptors, for
     * diagnostics.
     */
    @Override
    public String toString() {
        return ApexCommitContext.class.getName() + "#Changes: " +
            myPathToChanges.entrySet().stream()
                .map(entry -> entry.getKey() + " = " + valuesList2String(entry.getValue()))
                .collect(Collectors.joining("; ", "[", "]"))
            +
            " #DeletionDescriptors: " +
            myPathToDeletionDescriptors.entrySet().stream()
                    .map(entry -> entry.getKey() + " = " + valuesList2String(entry.getValue()))
                    .collect(Collectors.joining("; ", "[", "]"));
    }

    private static <T> String valuesList2String(List<T> values) {
        return values.stream().map(Object::toString).collect(Collectors.joining(", ", "[", "]"));
    }
}
