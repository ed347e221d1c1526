/*
 * Builds a file-based index of Lightning event files. Each accepted file yields one entry, keyed
 * by its full file name, whose value holds the name without extension and the event type taken
 * from the root tag's type attribute. LightningEventIndexer extracts this from the file's PSI.
 * LightningEventExternalizer writes the name and type text and reads them back in the same order.
 * Both go through getEventType, so a missing or unknown type becomes UNDEF.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.PsiDependentFileContent;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.IOUtil;
import com.intellij.util.io.KeyDescriptor;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningEventImpl;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningEvent;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningEventIndex
        extends FileBasedIndexExtension<String, MetaLightningEvent> {

    public static final ID<String, MetaLightningEvent> INDEX_ID = ID.create("lightning.event");
    private static final LightningEventExternalizer EXTERNALIZER = new LightningEventExternalizer();
    private static final LightningEventIndexer INDEXER = new LightningEventIndexer();
    /**
     * Bump this whenever the indexer output or the save/read format changes, so that stale stored
     * entries are rebuilt.
     */
    private static final int VERSION = 2;

    @Override
    public @NotNull ID<String, MetaLightningEvent> getName() {
        return INDEX_ID;
    }

    @Override
    public @NotNull DataIndexer<String, MetaLightningEvent, FileContent> getIndexer() {
        return INDEXER;
    }

    @Override
    public @NotNull KeyDescriptor<String> getKeyDescriptor() {
        return EnumeratorStringDescriptor.INSTANCE;
    }

    @Override
    public @NotNull DataExternalizer<MetaLightningEvent> getValueExternalizer() {
        return EXTERNALIZER;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public @NotNull FileBasedIndex.InputFilter getInputFilter() {
        return new LightningFilter(LightningBundlePartType.EVENT);
    }

    /**
     * The indexer parses the root XML tag, so the index must be fed file content rather than names
     * alone.
     */
    @Override
    public boolean dependsOnFileContent() {
        return true;
    }

    private static class LightningEventExternalizer implements DataExternalizer<MetaLightningEvent> {

        /**
         * Writes the name first and the type text second; read must consume the two strings in
         * exactly this order.
         */
        @Override
        public void save(@NotNull DataOutput out, MetaLightningEvent value) throws IOException {
            IOUtil.writeString(value.getName(), out);
            IOUtil.writeString(value.getType().toString(), out);
        }

        @Override
        public MetaLightningEvent read(@NotNull DataInput in) throws IOException {
            // Reads the name and then the type, mirroring save, and turns the type text back into
            // a constant through getEventType.
            final MetaLightningEventImpl event = new MetaLightningEventImpl(IOUtil.readString(in));
            MetaLightningEvent.MetaLightningEventType type = getEventType(IOUtil.readString(in));
            event.setType(type);

            return event;
        }
    }

    private static class LightningEventIndexer implements DataIndexer<String, MetaLightningEvent, FileContent> {
        @Override
        public @NotNull Map<String, MetaLightningEvent> map(@NotNull FileContent inputData) {
            // The cast expects PSI-backed content. A file with no root tag produces no entry.
            final XmlTag root = LightningUtil.getRootOfTemplateLangPsiFile(((PsiDependentFileContent) inputData).getPsiFile());
            if (root == null) {
                return Collections.emptyMap();
            }

            // The key keeps the extension while the event name drops it: for "myEvent.evt" the key
            // is "myEvent.evt" and the name is "myEvent".
            final String fileName = inputData.getFileName();
            final MetaLightningEventImpl event = new MetaLightningEventImpl(FileUtilRt.getNameWithoutExtension(fileName));
            // Null when the attribute is absent, which getEventType maps to UNDEF.
            final String eventTypeString = root.getAttributeValue("type");
            MetaLightningEvent.MetaLightningEventType metaType = getEventType(eventTypeString);
            event.setType(metaType);

            return Collections.singletonMap(fileName, event);
        }

    }

    /**
     * Null or empty input gives UNDEF. Otherwise the text is trimmed and upper-cased before
     * lookup, so " application " is looked up as "APPLICATION". Any text that names no constant
     * makes valueOf throw, and that is caught and also gives UNDEF.
     */
    private static MetaLightningEvent.MetaLightningEventType getEventType(@Nullable String string) {
        if (StringUtil.isEmpty(string)) {
            return MetaLightningEvent.MetaLightningEventType.UNDEF;
        }

        try {
            return MetaLightningEvent.MetaLightningEventType.valueOf(string.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            return MetaLightningEvent.MetaLightningEventType.UNDEF;
        }
    }
}
