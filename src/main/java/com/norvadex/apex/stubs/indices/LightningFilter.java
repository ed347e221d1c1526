/*
 * An index input filter that accepts a file only when its bundle part type recognises the file's
 * name. The empty file-type array passed to the superclass leaves selection entirely to
 * acceptInput.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.norvadex.apex.ide.actions.LightningBundlePartType;

import org.jetbrains.annotations.NotNull;

public class LightningFilter extends DefaultFileTypeSpecificInputFilter {

    private final LightningBundlePartType myBundlePartType;

    public LightningFilter(@NotNull LightningBundlePartType type) {
        super(new FileType[0]);
        myBundlePartType = type;
    }

    @Override
    public boolean acceptInput(@NotNull VirtualFile file) {
        return myBundlePartType.checkTypeOf(file.getName());
    }

}
