/*
 * Enumerates Apex type and trigger declarations from stub indices, and Visualforce pages and
 * components, Lightning bundles, static resources and DOM-based metadata files from file-based and
 * filename indices, passing each hit to a caller-supplied processor. Project queries use an
 * ApexSourceFilterScope over the project scope, managed-package queries use an SFModuleLibScope
 * for a namespace, and DOM metadata and pages use the all-scope. Stub lookups collect every key
 * for a scope first, then fetch elements key by key through processElements. processElements
 * records the index being walked in a per-thread slot and skips a lookup when a different index is
 * already active on that thread. The generic file-based walk visits every key of an index and
 * stops as soon as processValues reports that the processor returned false.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.containers.hash.HashSet;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.stubs.index.DomElementClassIndex;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.completion.GlobalSearchScopeFilter;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.psi.impl.declarations.type.ApexPsiTriggerDeclarationImpl;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.impl.meta.MetaDynamicComponentImpl;
import com.norvadex.salesforce.impl.meta.managers.dom.CustomPermissionDomRoot;
import com.norvadex.salesforce.impl.meta.managers.dom.GlobalValueSetDomRoot;
import com.norvadex.salesforce.impl.meta.managers.dom.LabelDomRoot;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomRoot;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningApplication;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningEvent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up Apex types, triggers, Visualforce and Lightning metadata
 * through the stub and file-based indices.
 */
public class ApexShortNamesCache {
    private static final Logger LOG = Logger.getInstance(ApexShortNamesCache.class);
    private final Project myProject;
    private final ApexSourceFilterScope mySourceFilterScope;
    /**
     * Index currently being walked by processElements on this thread, or null when none is active;
     * set before a stub lookup and cleared in its finally block.
     */
    private final ThreadLocal<ID<?,?>> ourAlreadyProcessingIndices;

    /**
     * Returns the per-project service instance; every scope below is tied to that project.
     */
    public static ApexShortNamesCache getInstance(Project project) {
        return ServiceManager.getService(project, ApexShortNamesCache.class);
    }

    /**
     * The source filter scope is built once here and shared by all project-only queries.
     */
    public ApexShortNamesCache(@NotNull Project project) {
        myProject = project;
        mySourceFilterScope = new ApexSourceFilterScope(GlobalSearchScope.projectScope(myProject));
        ourAlreadyProcessingIndices = new ThreadLocal<>();
    }

    /**
     * Whole-project scope, libraries included, used for pages, resources and DOM metadata.
     */
    public static GlobalSearchScope getSourceAndLibrariesScope(Project project) {
        return GlobalSearchScope.allScope(project);
    }

    @NotNull
    public Set<String> getProjectTypeNames() {
        // Names go into a set, so types from different files that share a name are reported once.
        Set<String> result = new HashSet<>();

        // The alwaysFalse condition excludes no stub key, so every key in the source filter scope
        // is visited.
        processAllProjectTypes(foundType -> {
            result.add(foundType.getName());
            return true;
        }, Conditions.alwaysFalse());

        return result;
    }

    /**
     * A key for which exceptStubKeyCondition returns true is skipped entirely, and no declarations
     * stored under it reach the processor.
     */
    public void processAllProjectTypes(@NotNull Processor<? super ApexPsiTypeDeclarationImpl> processor, @NotNull Condition<String> exceptStubKeyCondition) {
        processTypes(processor, exceptStubKeyCondition, mySourceFilterScope);
    }

    /**
     * Same walk as processAllProjectTypes, but limited to the library scope of the given
     * namespace.
     */
    public void processManagedTypes(@NotNull Processor<? super ApexPsiTypeDeclarationImpl> processor, @NotNull Condition<String> exceptStubKeyCondition, String namespace) {
        processTypes(processor, exceptStubKeyCondition, new SFModuleLibScope(myProject, namespace));
    }

    private void processTypes(@NotNull Processor<? super ApexPsiTypeDeclarationImpl> processor, @NotNull Condition<String> exceptStubKeyCondition, GlobalSearchScope scope) {
        final List<String> keysCollectorResults = new ArrayList<>();
        final CommonProcessors.CollectProcessor<String> keysCollector = new CommonProcessors.CollectProcessor<>(keysCollectorResults);
        // Keys are gathered into a list before any element lookup, so the per-key element walks
        // run only after the key iteration has finished.
        getStubIndex().processAllKeys(ApexClassStubsIndex.STUB_INDEX_KEY,
                keysCollector,
                scope,
                new GlobalSearchScopeFilter(scope));
        for (String key: keysCollectorResults) {
            if(exceptStubKeyCondition.value(key)) {
                continue;
            }
            // The boolean result of the element walk is not checked, so a processor returning
            // false ends only the current key; the loop then moves on to the next key.
            processElements(ApexClassStubsIndex.STUB_INDEX_KEY,
                    key,
                    ApexPsiTypeDeclarationImpl.class,
                    processor,
                    scope);
        }
    }

    /**
     * Triggers come only from the source filter scope, and no key is excluded.
     */
    public void processAllProjectTriggers(@NotNull Processor<? super ApexPsiTriggerDeclarationImpl> processor) {
        final List<String> keysCollectorResults = new ArrayList<>();
        final CommonProcessors.CollectProcessor<String> keysCollector = new CommonProcessors.CollectProcessor<>(keysCollectorResults);
        getStubIndex().processAllKeys(ApexTriggerStubsIndex.STUB_INDEX_KEY,
                keysCollector,
                mySourceFilterScope,
                new GlobalSearchScopeFilter(mySourceFilterScope));
        // Each key is looked up under the trigger stub index; a false from the processor ends only
        // that key's walk.
        for (String key: keysCollectorResults) {
            processSourceElements(ApexTriggerStubsIndex.STUB_INDEX_KEY,
                    key,
                    ApexPsiTriggerDeclarationImpl.class,
                    processor);
        }
    }

    public void processProjectLabels(@NotNull Processor<PsiFile> processor) {
        processDomBasedElements(processor, LabelDomRoot.class);
    }

    public void processProjectPages(@NotNull Processor<PsiFile> processor) {
        final FileBasedIndex instance = FileBasedIndex.getInstance();
        final PsiManager psiManager = PsiManager.getInstance(myProject);
        // Keys are read for the whole project; the values for each key are then filtered by the
        // all-scope in processValues.
        final Collection<String> allKeys = instance.getAllKeys(VisualforcePageIndex.INDEX_ID, myProject);
        for (String allKey : allKeys) {
            // The lambda returns true whatever the processor returns, so every indexed page file
            // is visited.
            instance.processValues(VisualforcePageIndex.INDEX_ID, allKey, null, (vFile, value) -> {
                processVirtualFile(processor, psiManager, vFile);
                return true;
            }, getSourceAndLibrariesScope());
        }
    }


    /**
     * Lists the entries inside static resource folders that sit directly under a source root,
     * including both files and directories.
     */
    public void processProjectResources(@NotNull Processor<PsiFileSystemItem> processor) {
        final GlobalSearchScope scope = getSourceAndLibrariesScope();
        final PsiManager psiManager = PsiManager.getInstance(myProject);

        final ProjectFileIndex prjFileIndex = ProjectFileIndex.getInstance(myProject);

        // Filename lookup returns every file or directory named like the static resource folder,
        // at any depth within the scope.
        Collection<VirtualFile> resourceCandidates = FilenameIndex.getVirtualFilesByName(myProject, SFMetaComponentType.STATIC_RESOURCE.getFolder(), scope);
        resourceCandidates.forEach(nextResourceCandidateRoot -> {
            VirtualFile parent = nextResourceCandidateRoot.getParent();
            //check if this is a folder and in resource directory
            if (!nextResourceCandidateRoot.isDirectory() || parent == null) {
                return;
            }
            //apex source root
            VirtualFile sourceRoot = prjFileIndex.getSourceRootForFile(nextResourceCandidateRoot);
            //if its a different directory, ignore
            if (sourceRoot == null || !sourceRoot.equals(parent)) {
                return;
            }
            //iterate over resource candidates
            for (VirtualFile nextResource : nextResourceCandidateRoot.getChildren()) {
                processProjectResources(processor, nextResource, psiManager);
            }
        });
    }

    /**
     * Skips meta.xml companion files and hands every other child on, as a file or as a directory.
     */
    private static void processProjectResources(@NotNull Processor<PsiFileSystemItem> processor, @NotNull VirtualFile resource, @NotNull PsiManager psiManager) {
        //ignore meta.xml files
        if (MetaXmlHelper.isMetaXmlFileName(resource.getName())) {
            return;
        }
        processVirtualFileOrDir(processor, psiManager, resource);
    }

    private static void processVirtualFile(@NotNull Processor<PsiFile> processor, @NotNull PsiManager psiManager, @NotNull VirtualFile vFile) {
        // A virtual file with no PSI file is skipped silently.
        final PsiFile found = psiManager.findFile(vFile);
        if (found != null) {
            processor.process(found);
        }
    }

    private static void processVirtualFileOrDir(@NotNull Processor<PsiFileSystemItem> processor, @NotNull PsiManager psiManager, @NotNull VirtualFile vFile) {
        // Directories become PSI directories and everything else becomes PSI files, so processors
        // receive both kinds as PsiFileSystemItem.
        final PsiFileSystemItem found = vFile.isDirectory() ? psiManager.findDirectory(vFile) : psiManager.findFile(vFile);
        if (found != null) {
            processor.process(found);
        }
    }

    /**
     * Visualforce components come from the project source filter scope.
     */
    public void processProjectComponents(@NotNull FileBasedIndex.ValueProcessor<MetaDynamicComponentImpl> processor) {
        processProjectTypes(VisualforceComponentIndex.INDEX_ID, processor);
    }

    /**
     * Managed variants pass the namespace prefix to build an SFModuleLibScope; project variants
     * use the source filter scope.
     */
    public void processManagedLightningInterfaces(@NotNull FileBasedIndex.ValueProcessor<MetaLightningInterface> processor, String prefix) {
        processSFLibraryTypes(LightningInterfaceIndex.INDEX_ID, processor, prefix);
    }

    public void processProjectLightningEvents(@NotNull FileBasedIndex.ValueProcessor<MetaLightningEvent> processor) {
        processProjectTypes(LightningEventIndex.INDEX_ID, processor);
    }

    public void processManagedLightningEvents(@NotNull FileBasedIndex.ValueProcessor<MetaLightningEvent> processor, String prefix) {
        processSFLibraryTypes(LightningEventIndex.INDEX_ID, processor, prefix);
    }

    public void processProjectLightningInterfaces(@NotNull FileBasedIndex.ValueProcessor<MetaLightningInterface> processor) {
        processProjectTypes(LightningInterfaceIndex.INDEX_ID, processor);
    }

    public void processManagedLightningComponents(@NotNull FileBasedIndex.ValueProcessor<MetaLightningComponent> processor, String prefix) {
        processSFLibraryTypes(LightningComponentIndex.INDEX_ID, processor, prefix);
    }

    public void processProjectLightningComponents(@NotNull FileBasedIndex.ValueProcessor<MetaLightningComponent> processor) {
        processProjectTypes(LightningComponentIndex.INDEX_ID, processor);
    }

    public void processManagedLightningApplications(@NotNull FileBasedIndex.ValueProcessor<MetaLightningApplication> processor, String prefix) {
        processSFLibraryTypes(LightningApplicationIndex.INDEX_ID, processor, prefix);
    }

    public void processProjectLightningApplications(@NotNull FileBasedIndex.ValueProcessor<MetaLightningApplication> processor) {
        processProjectTypes(LightningApplicationIndex.INDEX_ID, processor);
    }

    /**
     * Narrows a file-based index walk to the library of one namespace.
     */
    private <K, V> void processSFLibraryTypes(ID<K,V> id, @NotNull FileBasedIndex.ValueProcessor<V> processor, String namespace) {
        processTypes(id, processor, new SFModuleLibScope(myProject, namespace));
    }

    private <K,V> void processProjectTypes(ID<K,V> id, @NotNull FileBasedIndex.ValueProcessor<V> processor) {
        processTypes(id, processor, mySourceFilterScope);
    }

    /**
     * Keys are taken for the whole project without a scope; the scope filters only the values. A
     * null file argument means values from all files are considered.
     */
    private <K,V> void processTypes(ID<K, V> id, @NotNull FileBasedIndex.ValueProcessor<V> processor, GlobalSearchScope scope) {
        FileBasedIndex index = FileBasedIndex.getInstance();
        Collection<K> values = index.getAllKeys(id, myProject);
        for (K value1 : values) {
            // processValues returns false once the processor has returned false, and the loop then
            // stops, so no later key is visited.
            boolean continueProcessing = index.processValues(id, value1, null, processor, scope);
            if (!continueProcessing) {
                break;
            }
        }
    }

    public void processProjectLightningBundles(@NotNull FileBasedIndex.ValueProcessor<MetaApexType> processor) {
        processLightningBundles(processor, mySourceFilterScope);
    }

    public void processManagedLightningBundles(@NotNull FileBasedIndex.ValueProcessor<MetaApexType> processor, String namespace) {
        processLightningBundles(processor, new SFModuleLibScope(myProject, namespace));
    }

    /**
     * Walks the component, interface, event and application indices in that order, feeding every
     * value to one processor as a MetaApexType.
     */
    private <V extends MetaApexType> void processLightningBundles(@NotNull FileBasedIndex.ValueProcessor<MetaApexType> processor, GlobalSearchScope scope) {
        ID[] indices = {LightningComponentIndex.INDEX_ID, LightningInterfaceIndex.INDEX_ID, LightningEventIndex.INDEX_ID, LightningApplicationIndex.INDEX_ID};
        for (ID index : indices) {
            Ref<Boolean> canceled = Ref.create(false);
            // The raw ValueProcessor cast lets a single lambda serve all four indices, whose value
            // types differ.
            processTypes(index, (FileBasedIndex.ValueProcessor) (file, value) -> {
                // The lambda returns the processor's result, so a false ends the walk of the
                // current index, but the loop still goes on to the next index.
                canceled.set(processor.process(file, (MetaApexType) value));
                return canceled.get();
            }, scope);
        }
    }


    public void processSourceSObjects(@NotNull Processor<PsiFile> processor) {
        processDomBasedElements(processor, SObjectDomRoot.class);
    }

    public void processGlobalValueSets(@NotNull Processor<PsiFile> processor) {
        processDomBasedElements(processor, GlobalValueSetDomRoot.class);
    }

    public void processCustomPermissions(@NotNull Processor<PsiFile> processor) {
        processDomBasedElements(processor, CustomPermissionDomRoot.class);
    }

    /**
     * DOM files are found through the DOM element class index, keyed by the fully qualified name
     * of the root element class, and searched in the all-scope.
     */
    private void processDomBasedElements(@NotNull Processor<PsiFile> processor, Class<? extends DomElement> domElementClass) {
        processSourceAndLibraryElements(DomElementClassIndex.KEY, domElementClass.getName(), PsiFile.class, processor);
    }

    /**
     * Delegates to processElements with the all-scope, so library files are included.
     */
    private <Key, Psi extends PsiElement> void processSourceAndLibraryElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                                               @NotNull Class<Psi> requiredClass, @NotNull Processor<? super Psi> processor) {
        processElements(indexKey, key, requiredClass, processor, getSourceAndLibrariesScope());
    }

    /**
     * Delegates to processElements with the source filter scope, so only project sources are
     * searched.
     */
    private <Key, Psi extends PsiElement> void processSourceElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                                     @NotNull Class<Psi> requiredClass, @NotNull Processor<? super Psi> processor) {
        processElements(indexKey, key, requiredClass, processor, mySourceFilterScope);
    }

    /**
     * Single entry point for stub element lookups; it wraps every walk with the per-thread marker
     * used to detect nesting.
     */
    private <Key, Psi extends PsiElement> void processElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                               @NotNull Class<Psi> requiredClass, @NotNull Processor<? super Psi> processor,
                                                               GlobalSearchScope scope) {
        // When a different index is already active on this thread, the lookup is skipped and the
        // processor never runs.
        if (isNestedDifferentIndicesProcessingDetected(indexKey)) return;

        try {
            startedProcessingActivityForIndex(indexKey);
            getStubIndex().processElements(indexKey, key, myProject, scope, requiredClass, processor);
        } finally {
            stoppedProcessingActivityForIndex(indexKey);
        }
    }

    private GlobalSearchScope getSourceAndLibrariesScope() {
        return getSourceAndLibrariesScope(myProject);
    }

    /**
     * Nesting the same index is allowed; only a different one counts. For example, with the class
     * stub index active, a request for the trigger stub index is detected and refused.
     */
    private boolean isNestedDifferentIndicesProcessingDetected(StubIndexKey<?, ?> indexKey) {
        final ID<?, ?> alreadyProcessingIndex = ourAlreadyProcessingIndices.get();

        final boolean detected = alreadyProcessingIndex != null && alreadyProcessingIndex != indexKey;
        if (detected) {
            final String warningMessage = ApexBundle.getText("nested.different.indices.processing.detected",
                    indexKey.toString(), alreadyProcessingIndex.toString());
            // In unit test mode the nesting is raised as an exception so tests fail; otherwise it
            // is logged at debug level with a fresh Throwable that carries the stack trace.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException(warningMessage);
            }
            LOG.debug(warningMessage, new Throwable());
        }
        return detected;
    }

    private void startedProcessingActivityForIndex(ID<?,?> indexId) {
        // Overwrites any earlier value; the slot holds one index per thread, not a stack.
        ourAlreadyProcessingIndices.set(indexId);
    }

    private void stoppedProcessingActivityForIndex(ID<?,?> indexId) {
        // Resets the slot to null whatever index is passed in.
        ourAlreadyProcessingIndices.set(null);
    }

    /**
     * Application-wide stub index used for both key enumeration and element lookup.
     */
    private static StubIndex getStubIndex() {
        return StubIndex.getInstance();
    }
}
