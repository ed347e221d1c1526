/*
 * Presents a MetaJsClass as an ApexPsiJsClass whose members are adapted methods. Each method
 * adapter is created through the project's JSPsiMetaAdapterManager.
 */
package com.norvadex.js.lightning.adapters;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiType;
import com.norvadex.apex.psi.ApexPsiJsClass;
import com.norvadex.apex.psi.ApexPsiJsMethod;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.salesforce.meta.apex.js.MetaJsClass;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiJsClass extends LightMetaAsPsiType<MetaJsClass> implements ApexPsiJsClass {

    public LightMetaAsPsiJsClass (@NotNull Project project, @NotNull MetaJsClass meta) {
        super(project, meta);
    }

    @Override
    public @NotNull List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
        // The class exposes no member kinds besides methods, so its own members are exactly the
        // method list.
        return this.getMethods();
    }

    @Override
    public @NotNull List<ApexPsiJsMethod> getMethods() {
        // Every call builds a new list of adapters, one per meta method, in the order the metadata
        // returns them.
        return this.getMeta().getMethods().stream().map(JSPsiMetaAdapterManager.getInstance(this.getProject())::adoptJsMethod).collect(Collectors.toList());
    }

    @Override
    public String toString() {
        // Used for debugging output, for example "Light JS Class: Foo".
        return "Light JS Class: " + this.getName();
    }
}
