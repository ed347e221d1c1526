/*
 * Keeps a name-only scalar index of Visualforce page files, where each accepted file adds its full
 * file name as a key with no value. Lookups can then tell which page files exist under a given
 * name. Files are admitted only when they have the Visualforce file type and the metadata type
 * lookup classes them as Apex pages.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.expression.VisualforceFileType;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class VisualforcePageIndex extends ScalarIndexExtension<String> {

    @NonNls
    public static final ID<String, Void> INDEX_ID = ID.create("visualforce.page");

    /**
     * Raising this number forces the platform to discard and rebuild the stored keys.
     */
    private static final int VERSION = 3;
    private final MyDataIndexer myDataIndexer = new MyDataIndexer();
    private final MyInputFilter myInputFilter = new MyInputFilter();

    private VisualforcePageIndex() {
    }

    @Override
    @NotNull
    public ID<String, Void> getName() {
        return INDEX_ID;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public boolean dependsOnFileContent() {
        // False because only the file name is used, so the platform need not load file content to
        // index it.
        return false;
    }

    @NotNull
    @Override
    public KeyDescriptor<String> getKeyDescriptor() {
        return EnumeratorStringDescriptor.INSTANCE;
    }

    @NotNull
    @Override
    public DataIndexer<String, Void, FileContent> getIndexer() {
        return myDataIndexer;
    }

    @NotNull
    @Override
    public FileBasedIndex.InputFilter getInputFilter() {
        return myInputFilter;
    }

    private static class MyDataIndexer implements DataIndexer<String, Void, FileContent> {
        @NotNull
        @Override
        public Map<String, Void> map(@NotNull final FileContent inputData) {
            // The key keeps the extension, e.g. "home.page" stays "home.page", unlike the
            // component index, which strips it.
            return Collections.singletonMap(inputData.getFileName(), null);
        }
    }

    private static class MyInputFilter extends DefaultFileTypeSpecificInputFilter {
        private MyInputFilter() {
            super(VisualforceFileType.INSTANCE);
        }

        @Override
        public boolean acceptInput(@NotNull VirtualFile vFile) {
            // Visualforce-typed files of any other metadata kind, such as components, are left out
            // of this index.
            return SFMetaComponentType.get(vFile) == SFMetaComponentType.APEX_PAGE;
        }
    }
}
