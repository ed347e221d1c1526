/*
 * Builds a file-based index that maps string keys to Lightning application metadata. The indexer
 * and externalizer are generic helpers from AbstractLightningComponentIndex, each made to build a
 * MetaLightningApplicationImpl through createApplication. Because both use the same factory,
 * indexing and reading stored values back yield the same type. Keys use the enumerated string
 * descriptor. The input filter limits indexing to files named as an application bundle part that
 * also have an ancestor folder passing the aura-name test.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.salesforce.impl.meta.lightning.MetaAbstractLightningComponentImpl;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningApplicationImpl;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningApplication;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningApplicationIndex extends AbstractLightningComponentIndex<MetaLightningApplication> {
    @NonNls
    public static final ID<String, MetaLightningApplication> INDEX_ID = ID.create("lightning.application");

    /**
     * Writes and reads stored values; the anonymous subclass only supplies how a new component
     * object is built for a namespace, which may be null.
     */
    private static final AbstractLightningComponentIndex.BaseLightningComponentExternalizer EXTERNALIZER = new AbstractLightningComponentIndex.BaseLightningComponentExternalizer<MetaLightningApplication>() {
        @Override
        protected MetaAbstractLightningComponentImpl createType(@Nullable String namespace) {
            return LightningApplicationIndex.createApplication(namespace);
        }
    };
    /**
     * Uses the same override as the externalizer, so values produced while indexing have the
     * application type.
     */
    private static final AbstractLightningComponentIndex.BaseLightningComponentIndexer INDEXER = new AbstractLightningComponentIndex.BaseLightningComponentIndexer<MetaLightningApplication>() {
        @Override
        protected MetaAbstractLightningComponentImpl createType(@Nullable String namespace) {
            return LightningApplicationIndex.createApplication(namespace);
        }
    };
    /**
     * Returned as is by getVersion, not added to a base version as the stub indices do; changing
     * it makes the platform rebuild this index.
     */
    private static final int VERSION = 5;


    @NotNull
    private static MetaAbstractLightningComponentImpl createApplication(@Nullable String namespace) {
        return new MetaLightningApplicationImpl(namespace);
    }

    @Override
    @NotNull
    public ID<String, MetaLightningApplication> getName() {
        return INDEX_ID;
    }

    @NotNull
    public DataIndexer<String, MetaLightningApplication, FileContent> getIndexer() {
        return INDEXER;
    }

    @NotNull
    public KeyDescriptor<String> getKeyDescriptor() {
        return EnumeratorStringDescriptor.INSTANCE;
    }

    @NotNull
    public DataExternalizer<MetaLightningApplication> getValueExternalizer() {
        return EXTERNALIZER;
    }

    public int getVersion() {
        return VERSION;
    }

    @NotNull
    public FileBasedIndex.InputFilter getInputFilter() {
        // acceptInput is overridden without calling super, so the empty file type array plays no
        // part in this decision.
        return new DefaultFileTypeSpecificInputFilter(new FileType[0]) {
            public boolean acceptInput(@NotNull VirtualFile file) {
                // The name check runs first, so the parent walk only happens for files named like
                // an application part.
                if (!LightningBundlePartType.APPLICATION.checkTypeOf(file.getName())) {
                    return false;
                } else {
                    // walk up until an "aura" folder is found
                    VirtualFile parent;
                    // The loop has no body: each step moves one folder up, stopping at the first
                    // folder that passes the name test, or at null once the root is passed.
                    for (parent = file.getParent(); parent != null && !StringUtil.endsWithIgnoreCase("aura", parent.getName()); parent = parent.getParent()) {
                    }

                    // A file whose ancestors all fail the test leaves parent null and is rejected.
                    return parent != null;
                }
            }
        };
    }



}
