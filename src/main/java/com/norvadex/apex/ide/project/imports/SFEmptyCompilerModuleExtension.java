/*
 * Implements a compiler module extension that holds no state at all. Every output path, URL and
 * pointer getter returns null. The root getters return empty arrays and the boolean queries return
 * false. All setters, commit, dispose and the read and write methods do nothing, so nothing is
 * stored or persisted. getModifiableModel hands out a fresh empty instance, so edits made through
 * a modifiable model are discarded in the same way.
 */
package com.norvadex.apex.ide.project.imports;

import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ModuleExtension;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;

import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

public class SFEmptyCompilerModuleExtension extends CompilerModuleExtension {

    @Nullable
    @Override
    public VirtualFile getCompilerOutputPath() {
        return null;
    }

    @Override
    public void setCompilerOutputPath(VirtualFile file) {

    }

    @Nullable
    @Override
    public String getCompilerOutputUrl() {
        return null;
    }

    @Override
    public void setCompilerOutputPath(String url) {

    }

    @Nullable
    @Override
    public VirtualFile getCompilerOutputPathForTests() {
        return null;
    }

    @Override
    public void setCompilerOutputPathForTests(VirtualFile file) {

    }

    @Nullable
    @Override
    public String getCompilerOutputUrlForTests() {
        return null;
    }

    @Override
    public void setCompilerOutputPathForTests(String url) {

    }

    @Override
    public void inheritCompilerOutputPath(boolean inherit) {

    }

    /**
     * Always false, so the module never reports inheriting a project-wide output path;
     * inheritCompilerOutputPath above leaves this unchanged.
     */
    @Override
    public boolean isCompilerOutputPathInherited() {
        return false;
    }

    @Override
    public VirtualFilePointer getCompilerOutputPointer() {
        return null;
    }

    @Override
    public VirtualFilePointer getCompilerOutputForTestsPointer() {
        return null;
    }

    @Override
    public void setExcludeOutput(boolean exclude) {

    }

    @Override
    public boolean isExcludeOutput() {
        return false;
    }

    /**
     * Returns an empty array rather than null, so callers that iterate the output roots, with or
     * without tests, see zero roots and need no null check.
     */
    @Override
    public VirtualFile[] getOutputRoots(boolean includeTests) {
        return new VirtualFile[0];
    }

    @Override
    public String[] getOutputRootUrls(boolean includeTests) {
        return new String[0];
    }

    /**
     * Each call returns a new, separate instance whatever writable is. That copy ignores its
     * setters and has an empty commit, so nothing written through it reaches this extension.
     */
    @Override
    public ModuleExtension getModifiableModel(boolean writable) {
        return new SFEmptyCompilerModuleExtension();
    }

    @Override
    public void commit() {

    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void readExternal(Element element) throws InvalidDataException {

    }

    @Override
    public void writeExternal(Element element) throws WriteExternalException {

    }
}
