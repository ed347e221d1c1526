/*
 * Registers the bundled Aura API JavaScript sources as one predefined scripting library named
 * AuraAPI. Each name in LIB_FILES is resolved under the /builtin/js/aura classpath root into a
 * VirtualFile. The same lookup fills LIB_FILES_SET once when the class initialises, and it builds
 * a fresh library array on every getPredefinedLibraries call.
 */
package com.norvadex.js.lightning;

import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.net.URL;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class JSLightningLibraryProvider extends JSPredefinedLibraryProvider {

    private static final String LIB_NAME = "AuraAPI";
    private static final String LIB_ROOT = "/builtin/js/aura";
    /**
     * Paths are relative to LIB_ROOT and may include subfolders, such as "util/Util.js".
     */
    private static final String[] LIB_FILES = new String[] {
        "Aura.js",
        "AuraClientService.js",
        "AuraComponentContext.js",
        "AuraComponentService.js",
        "AuraDevToolService.js",
        "AuraEventService.js",
        "AuraExpressionService.js",
        "AuraHistoryService.js",
        "AuraInstance.js",
        "AuraLocalizationService.js",
        "AuraNamespaces.js",
        "AuraRenderingService.js",
        "AuraStyleService.js",
        "Logger.js",
        "Logging.js",
        "util/Util.js",
        "component/Component.js",
        "controller/Action.js"
    };

    /**
     * Filled once at class initialisation, so it can serve membership tests on the files the
     * library lists.
     */
    public static final Set<VirtualFile> LIB_FILES_SET = ContainerUtil.set(getLibFiles());

    @NotNull
    public ScriptingLibraryModel[] getPredefinedLibraries(@NotNull Project project) {
        return new ScriptingLibraryModel[] {
            ScriptingLibraryModel.createPredefinedLibrary(LIB_NAME, getLibFiles(), true)
        };
    }

    private static VirtualFile[] getLibFiles() {
        return Stream.of(LIB_FILES).map(JSLightningLibraryProvider::findLibFile).toArray(VirtualFile[]::new);
    }

    public static VirtualFile findLibFile(@NotNull String libFileName) {
        // For example, "util/Util.js" becomes "/builtin/js/aura/util/Util.js". The leading slash
        // makes getResource search from the classpath root instead of this class's package.
        String path = LIB_ROOT + "/" + libFileName;
        URL libFileUrl = JSLightningLibraryProvider.class.getResource(path);
        assert libFileUrl != null;
        VirtualFile file = VfsUtil.findFileByURL(libFileUrl);
        assert file != null && file.isValid();
        return file;
    }

}
