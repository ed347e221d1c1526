/*
 * Keeps, for each project, a preferred VCS name and a list of shelved directory-to-VCS mappings,
 * saved to preferred-vcs.xml through the platform's persistent state mechanism. getState copies
 * both fields into a State bean for saving, and loadState copies them back. Both directions assign
 * the list reference, so the bean and the component share one list. Callers never see the bean
 * entries: the mappings are converted to and from VcsDirectoryMapping on every get and set.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.lifecycle.PeriodicalTasksCloser;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.VcsDirectoryMapping;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(name = "PreferredVcsStorage", storages = @Storage("preferred-vcs.xml"))
public class PreferredVcsStorage extends AbstractProjectComponent implements PersistentStateComponent<PreferredVcsStorage.State> {
    /**
     * Default name. It applies until a state is loaded, and setPreferredVcsName falls back to it
     * when passed null.
     */
    private String myPreferredVcsName = "ApexVCS";
    private List<State.ShelvedMapping> myShelvedMappings = new LinkedList<>();

    public static PreferredVcsStorage getInstance(Project project) {
        return PeriodicalTasksCloser.getInstance().safeGetComponent(project, PreferredVcsStorage.class);
    }

    protected PreferredVcsStorage(Project project) {
        super(project);
    }

    @Nullable
    public State getState() {
        PreferredVcsStorage.State state = new PreferredVcsStorage.State();
        state.myPreferredVcsName = this.myPreferredVcsName;
        // The list reference is handed over, not copied, so the saved bean and this component
        // point at the same list.
        state.myShelvedMappings = this.myShelvedMappings;
        return state;
    }

    public void loadState(State state) {
        this.myPreferredVcsName = state.myPreferredVcsName;
        this.myShelvedMappings = state.myShelvedMappings;
    }

    @NotNull
    public String getPreferredVcsName() {
        return this.myPreferredVcsName;
    }

    public void setPreferredVcsName(@Nullable String preferredVcsName) {
        this.myPreferredVcsName = StringUtil.notNullize(preferredVcsName, "ApexVCS");
    }

    @NotNull
    public List<VcsDirectoryMapping> getShelvedMappings() {
        // The list can be null after loadState installs a State whose list is null, and that case
        // returns an empty list instead.
        if (this.myShelvedMappings == null) {
            return ContainerUtil.emptyList();
        } else {
            // Each call builds new VcsDirectoryMapping objects, so a caller changing the returned
            // list or its entries does not touch the stored list.
            List<VcsDirectoryMapping> mappings = ContainerUtil.map(this.myShelvedMappings, (mapping) -> {
                return new VcsDirectoryMapping(mapping.myDirectory, mapping.myVcsName);
            });
            return mappings;
        }
    }

    public void setShelvedMappings(@NotNull List<VcsDirectoryMapping> mappings) {
        // Replaces the stored list with a new one and keeps the input order. Order matters because
        // SwitchVcsHandler treats the VCS of the first entry as the candidate to switch to.
        this.myShelvedMappings = ContainerUtil.map(mappings, (mapping) -> {
            return new State.ShelvedMapping(mapping.getDirectory(), mapping.getVcs());
        });
    }

    public static class State {
        @Tag("preferredVcsName")
        public String myPreferredVcsName;
        /**
         * Mappings are written as bare shelvedMapping elements with no wrapper tag.
         */
        @Property(
                surroundWithTag = false
        )
        @AbstractCollection(surroundWithTag = false, elementTypes = {ShelvedMapping.class})
        public List<ShelvedMapping> myShelvedMappings = new LinkedList<>();

        /**
         * Each entry is written as a shelvedMapping element with directory and vcs attributes.
         */
        @Tag("shelvedMapping")
        private static class ShelvedMapping {
            @Attribute("directory")
            public String myDirectory;
            @Attribute("vcs")
            public String myVcsName;

            /**
             * No-argument constructor for the serializer to create an entry before filling in its
             * attributes.
             */
            public ShelvedMapping() {
                this(null, null);
            }

            public ShelvedMapping(String directory, String vcsName) {
                this.myDirectory = directory;
                this.myVcsName = vcsName;
            }
        }
    }
}
