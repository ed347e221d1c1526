/*
 * Registers a file-based index of Lightning component files that maps String keys to
 * MetaLightningComponent values. The work of indexing and serializing is left to
 * BaseLightningComponentIndexer and BaseLightningComponentExternalizer. This class only configures
 * them through their createType hook, and only feeds them files that LightningFilter accepts for
 * the COMPONENT bundle part.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.salesforce.impl.meta.lightning.MetaAbstractLightningComponentImpl;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningComponentImpl;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningComponentIndex extends AbstractLightningComponentIndex<MetaLightningComponent> {

    @NonNls
    public static final ID<String, MetaLightningComponent> INDEX_ID = ID.create("lightning.component");

    /**
     * Restores stored entries. Its createType hook goes through createComponent, so values read
     * back from disk are the same concrete type the indexer produced.
     */
    private static final BaseLightningComponentExternalizer<MetaLightningComponent> EXTERNALIZER = new BaseLightningComponentExternalizer<MetaLightningComponent>() {
        @Override
        protected MetaAbstractLightningComponentImpl createType(@Nullable String name) {
            return createComponent(name);
        }
    };
    /**
     * Builds entries from file content, using the same createComponent factory as the externalizer
     * so both sides agree on the value type.
     */
    private static final BaseLightningComponentIndexer<MetaLightningComponent> INDEXER = new BaseLightningComponentIndexer<MetaLightningComponent>() {
        @Override
        protected MetaAbstractLightningComponentImpl createType(@Nullable String name) {
            return LightningComponentIndex.createComponent(name);
        }
    };
    /**
     * The platform discards and rebuilds stored data when this number changes, so bump it whenever
     * indexer output or the stored format changes.
     */
    private static final int VERSION = 9;

    /**
     * The single factory behind both createType hooks. A null name is passed to the constructor
     * unchanged.
     */
    @NotNull
    private static MetaAbstractLightningComponentImpl createComponent(@Nullable String name) {
        return new MetaLightningComponentImpl(name);
    }

    @Override
    public @NotNull ID<String, MetaLightningComponent> getName() {
        return INDEX_ID;
    }

    @Override
    public @NotNull DataIndexer<String, MetaLightningComponent, FileContent> getIndexer() {
        return INDEXER;
    }

    @Override
    public @NotNull KeyDescriptor<String> getKeyDescriptor() {
        // Keys are plain strings, stored through the platform's string enumerator.
        return EnumeratorStringDescriptor.INSTANCE;
    }

    @Override
    public @NotNull DataExternalizer<MetaLightningComponent> getValueExternalizer() {
        return EXTERNALIZER;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public @NotNull FileBasedIndex.InputFilter getInputFilter() {
        // A new filter is built on each call; it accepts files by name for the COMPONENT part
        // only.
        return new LightningFilter(LightningBundlePartType.COMPONENT);
    }
}
