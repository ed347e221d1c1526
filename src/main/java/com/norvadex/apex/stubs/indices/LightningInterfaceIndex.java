/*
 * Builds a file-based index of Lightning interface files, one entry per file, keyed by the full
 * file name. The indexer reads the root tag of the file's PSI, names the interface after the file
 * name without extension, and adds each super interface listed in the comma-separated extends
 * attribute. The externalizer stores the name and the super interface names as a string list and
 * rebuilds a MetaLightningInterfaceImpl from them on read. Only files that LightningFilter accepts
 * for the INTERFACE part are indexed.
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
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningInterfaceImpl;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningInterface;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class LightningInterfaceIndex
        extends FileBasedIndexExtension<String, MetaLightningInterface> {
    @NonNls
    public static final ID<String, MetaLightningInterface> INDEX_ID = ID.create("lightning.interface");
    /**
     * Bump this when the extracted data or the stored format changes, so that old entries are
     * rebuilt.
     */
    private static final int VERSION = 4;

    @Override
    public @NotNull ID<String, MetaLightningInterface> getName() {
        return INDEX_ID;
    }

    @Override
    public @NotNull DataIndexer<String, MetaLightningInterface, FileContent> getIndexer() {
        // A new lambda is returned on each call. The cast expects PSI-backed content, which
        // dependsOnFileContent makes available.
        return inputData -> {
            final XmlTag root = LightningUtil.getRootOfTemplateLangPsiFile(((PsiDependentFileContent) inputData).getPsiFile());
            // A file without a root tag contributes no entry.
            if (root == null) {
                return Collections.emptyMap();
            }

            final MetaLightningInterfaceImpl intf = new MetaLightningInterfaceImpl(FileUtilRt.getNameWithoutExtension(inputData.getFileName()));
            final String superInterfaces = root.getAttributeValue("extends");
            // With no extends attribute the interface is indexed with no super interfaces.
            if (superInterfaces != null) {
                // Blank pieces are dropped after trimming: "a, ,b" splits into "a", " ", "b",
                // trims to "a", "", "b" and keeps "a" and "b".
                Arrays.stream(superInterfaces.split(","))
                        .map(String::trim)
                        .filter(sIntf -> !StringUtil.isEmpty(sIntf))
                        .forEach(intf::addSuperInterface);
            }

            return Collections.singletonMap(inputData.getFileName(), intf);
        };
    }

    @Override
    public @NotNull KeyDescriptor<String> getKeyDescriptor() {
        return EnumeratorStringDescriptor.INSTANCE;
    }

    @Override
    public @NotNull DataExternalizer<MetaLightningInterface> getValueExternalizer() {
        // A fresh externalizer is built on each call; save and read must stay symmetric.
        return new DataExternalizer<MetaLightningInterface>() {
            @Override
            public void save(@NotNull DataOutput out, MetaLightningInterface value) throws IOException {
                IOUtil.writeString(value.getName(), out);
                // The name is written first and the super interface list second, which is the
                // order read consumes them.
                ApexIndexUtils.writeStringList(value.getSuperInterfacesNames(), out);
            }

            @Override
            public MetaLightningInterfaceImpl read(@NotNull DataInput in) throws IOException {
                final MetaLightningInterfaceImpl lightningInterface = new MetaLightningInterfaceImpl(IOUtil.readString(in));
                // Null entries in the stored list are skipped rather than added as super
                // interfaces.
                ApexIndexUtils.readStringList(in).forEach(s -> Optional.ofNullable(s).ifPresent(lightningInterface::addSuperInterface));
                return lightningInterface;
            }
        };
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public @NotNull FileBasedIndex.InputFilter getInputFilter() {
        return new LightningFilter(LightningBundlePartType.INTERFACE);
    }

    /**
     * Required because the indexer parses the file's XML root tag.
     */
    @Override
    public boolean dependsOnFileContent() {
        return true;
    }
}
