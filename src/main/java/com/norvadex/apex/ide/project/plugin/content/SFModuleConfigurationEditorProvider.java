/*
 * Supplies the module settings editors for the IDE's module configuration dialog. Modules that
 * SFModuleTypeBase.isSalesforceModule rejects get no editors. Every other module gets one
 * SFModuleEditor, built from the same configuration state.
 */
package com.norvadex.apex.ide.project.plugin.content;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleConfigurationEditor;
import com.intellij.openapi.roots.ui.configuration.ModuleConfigurationEditorProvider;
import com.intellij.openapi.roots.ui.configuration.ModuleConfigurationState;
import com.norvadex.apex.ide.project.SFModuleTypeBase;

import java.util.ArrayList;
import java.util.List;

public class SFModuleConfigurationEditorProvider implements ModuleConfigurationEditorProvider
{

    @Override
    public ModuleConfigurationEditor[] createEditors(ModuleConfigurationState state)
    {
        Module module = state.getRootModel().getModule();
        if (!SFModuleTypeBase.isSalesforceModule(module))
        {
            // Returning the shared empty array adds no editor for modules that fail the check.
            return ModuleConfigurationEditor.EMPTY;
        }
        List<ModuleConfigurationEditor> editors = new ArrayList<>();
        editors.add(new SFModuleEditor(state));
        return editors.toArray(new ModuleConfigurationEditor[editors.size()]);
    }
}
