/*
 * Replaces the platform's project VCS manager so that mappings for the preferred VCS are kept
 * active and other mappings are set aside in PreferredVcsStorage. setDirectoryMappings splits
 * incoming mappings by whether their VCS name equals the preferred one. When some match, it
 * activates those and shelves the rest. When none match, the first mapping's VCS becomes preferred
 * and the previously active mappings are shelved. setAutoDirectoryMapping records the VCS it
 * receives as the preferred one.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.lifecycle.PeriodicalTasksCloser;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FileStatusManager;
import com.intellij.openapi.vcs.ProjectLevelVcsManager;
import com.intellij.openapi.vcs.VcsDirectoryMapping;
import com.intellij.openapi.vcs.VcsFileListenerContextHelper;
import com.intellij.openapi.vcs.impl.DefaultVcsRootPolicy;
import com.intellij.openapi.vcs.impl.ProjectLevelVcsManagerImpl;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PatchedProjectLevelVcsManagerImpl extends ProjectLevelVcsManagerImpl {
    private final PreferredVcsStorage myPreferredVcsStorage;

    /**
     * Casts the registered ProjectLevelVcsManager component, which holds only while this class is
     * the registered implementation.
     */
    static PatchedProjectLevelVcsManagerImpl getPatchedInstance(Project project) {
        return (PatchedProjectLevelVcsManagerImpl)
                PeriodicalTasksCloser.getInstance().safeGetComponent(project, ProjectLevelVcsManager.class);
    }

    public PatchedProjectLevelVcsManagerImpl(
            PreferredVcsStorage preferredVcsStorage,
            Project project,
            FileStatusManager manager,
            FileIndexFacade excludedFileIndex,
            ProjectManager projectManager,
            DefaultVcsRootPolicy defaultVcsRootPolicy,
            VcsFileListenerContextHelper vcsFileListenerContextHelper) {
        super(
                project,
                manager,
                excludedFileIndex,
                projectManager,
                defaultVcsRootPolicy,
                vcsFileListenerContextHelper);
        myPreferredVcsStorage = preferredVcsStorage;
    }

    @Override
    public void setDirectoryMappings(@NotNull List<VcsDirectoryMapping> items) {
        String preferredVcsName = myPreferredVcsStorage.getPreferredVcsName();
        // Captured before any change so that the currently active mappings can be shelved when the
        // preferred VCS switches.
        List<VcsDirectoryMapping> oldActual = getDirectoryMappings();
        LinkedList<VcsDirectoryMapping> oldPreferred = new LinkedList<>();
        LinkedList<VcsDirectoryMapping> oldToShelve = new LinkedList<>();
        // Names are compared with the null-safe StringUtil.equals, so a null preferred name
        // matches only mappings whose VCS name is null.
        for (VcsDirectoryMapping mapping : items) {
            if (StringUtil.equals(preferredVcsName, mapping.getVcs())) {
                oldPreferred.add(mapping);
            } else {
                oldToShelve.add(mapping);
            }
        }
        boolean emptyPreferred = oldPreferred.isEmpty();
        boolean emptyShelved = oldToShelve.isEmpty();
        // Both lists are empty only when items is empty, which is passed on unchanged.
        if (emptyPreferred && emptyShelved) {
            super.setDirectoryMappings(items);
        } else if (emptyPreferred) { // set shelved mappings
            myPreferredVcsStorage.setPreferredVcsName(oldToShelve.getFirst().getVcs());
            myPreferredVcsStorage.setShelvedMappings(oldActual);
            super.setDirectoryMappings(oldToShelve);
        } else {
            // When some mappings match, the others replace the shelved set and only the matching
            // ones are activated; the earlier shelved set is kept when nothing is left over.
            if (!emptyShelved) {
                myPreferredVcsStorage.setShelvedMappings(oldToShelve);
            }
            super.setDirectoryMappings(oldPreferred);
        }
    }

    @Override
    public void setAutoDirectoryMapping(String path, String activeVcsName) {
        super.setAutoDirectoryMapping(path, activeVcsName);
        // Recorded after the mapping is applied, so setting an auto mapping also makes its VCS the
        // preferred one.
        myPreferredVcsStorage.setPreferredVcsName(activeVcsName);
    }
}
