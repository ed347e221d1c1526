/*
 * Reports no compiler output location for the project: every getter returns null and both setters
 * discard their argument, so an output path set through this extension is not kept.
 */
package com.norvadex.apex.ide.project.imports;

import com.intellij.openapi.roots.CompilerProjectExtension;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;

import org.jetbrains.annotations.Nullable;

public class SFCompilerProjectExtension extends CompilerProjectExtension {
    @Nullable
    public VirtualFile getCompilerOutput() {
        return null;
    }

    @Nullable
    public String getCompilerOutputUrl() {
        return null;
    }

    public VirtualFilePointer getCompilerOutputPointer() {
        return null;
    }

    public void setCompilerOutputPointer(VirtualFilePointer pointer) {
    }

    public void setCompilerOutputUrl(String compilerOutputUrl) {
    }
}
