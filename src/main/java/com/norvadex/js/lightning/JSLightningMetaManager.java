/*
 * Builds a small standalone meta model of the Lightning JavaScript API, holding only the Component
 * and Action classes. At construction, each class gets one method for every function-valued
 * definition in the bundled /builtin/js/<Name>.js file. Those definitions are read through the PSI
 * and cached on the class's data holder. The manager reports no namespaces and acts as its own
 * resolve scope, and callers obtain it as a project service through getInstance.
 */
package com.norvadex.js.lightning;

import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;
import com.norvadex.salesforce.impl.meta.js.MetaJsClassImpl;
import com.norvadex.salesforce.impl.meta.js.MetaJsMethodImpl;
import com.norvadex.salesforce.impl.meta.managers.NamespaceMetaManagerImpl;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.js.MetaJsClass;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLightningMetaManager extends NewRootMetaManager {

    /**
     * These names double as resource file names: "Component" reads /builtin/js/Component.js.
     */
    public static final String COMPONENT_CLASS_NAME = "Component";
    public static final String ACTION_CLASS_NAME = "Action";

    @NotNull
    public static JSLightningMetaManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, JSLightningMetaManager.class);
    }

    public JSLightningMetaManager(@NotNull NewFullMetaManager fullManager) {
        super(fullManager);
        // create Component and Action classes with their methods
        for (String className : new String[] {COMPONENT_CLASS_NAME, ACTION_CLASS_NAME}) {
            MetaJsClassImpl jsClass = new MetaJsClassImpl(className);
            getMethodDefinitions(jsClass).stream()
                    .map(definition -> new MetaJsMethodImpl(definition.getName()))
                    .forEach(jsClass::addMethod);
            registerType(jsClass);
        }
    }

    @Override
    public NamespaceMetaManagerImpl findManagerForNameSpace(@Nullable String namespace) {
        return null;
    }

    @Nullable
    @Override
    public MetaApexNamespace findNamespaceByName(@Nullable String namespace) {
        return null;
    }

    @NotNull
    @Override
    public Collection<MetaApexNamespace> getAllNamespaces() {
        return Collections.emptyList();
    }

    @NotNull
    @Override
    protected RootMetaManager getResolveScopeManager() {
        // Returning itself limits type resolution to the classes registered in this manager.
        return this;
    }

    public MetaJsClass getComponentClass() {
        return findByNameOfType(COMPONENT_CLASS_NAME, MetaJsClass.class);
    }

    public MetaJsClass getActionClass() {
        return findByNameOfType(ACTION_CLASS_NAME, MetaJsClass.class);
    }

    public List<JSDefinitionExpression> getMethodDefinitions(MetaJsClass metaJsClass) {
        // The result is cached per class on its data holder. The tracker reports 0 while the
        // parsed file stays valid and 1 once it does not, and that change in count makes the cache
        // recompute.
        return CachedValuesManager
                .getManager(getProject())
                .getCachedValue(
                        metaJsClass.getDataHolder(),
                        () -> {
                            URL jsResource = getClass().getResource("/builtin/js/" + metaJsClass.getName() + ".js");
                            VirtualFile jsVFile = VfsUtil.findFileByURL(jsResource);
                            assert jsVFile != null;
                            // The cast assumes the bundled resource parses as a JavaScript file.
                            JSFile jsFile = (JSFile)PsiManager.getInstance(getProject()).findFile(jsVFile);
                            assert jsFile != null;

                            List<JSDefinitionExpression> value = PsiTreeUtil
                                    .findChildrenOfType(jsFile, JSDefinitionExpression.class).stream()
                                    .filter(definition -> definition.tryGetFunctionExpressionInitializer() != null)
                                    .collect(Collectors.toList());
                            return CachedValueProvider.Result.create(value, (ModificationTracker)() -> jsFile.isValid() ? 0 : 1);
                        });
    }
}
