/*
 * Holds one persisted option for introduce refactorings at application level, stored in other.xml
 * under the application config directory and obtained as a service through getInstance.
 */
package com.norvadex.apex.ide.refactoring;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

@State(
        name = "ApexRefactoringSettings",
        storages = {@Storage(
                file = "$APP_CONFIG$/other.xml"
        )}
)
public class ApexRefactoringSettings implements PersistentStateComponent<ApexRefactoringSettings> {
    public boolean INTRODUCE_CONSTANT_MOVE_TO_ANOTHER_CLASS = false;

    public static ApexRefactoringSettings getInstance() {
        return ServiceManager.getService(ApexRefactoringSettings.class);
    }

    @Override
    public ApexRefactoringSettings getState() {
        return this;
    }

    @Override
    public void loadState(ApexRefactoringSettings state) {
        // Copies the single stored flag into this instance; a new field is restored only if it is
        // also copied here.
        INTRODUCE_CONSTANT_MOVE_TO_ANOTHER_CLASS = state.INTRODUCE_CONSTANT_MOVE_TO_ANOTHER_CLASS;
    }
}
