/*
 * Builds a file-based index that maps each Visualforce component file's base name to a description
 * of that component. The description holds the component name, whether the file contains an apex
 * componentBody tag, and the name, type and required flag of each apex attribute tag. The input
 * filter admits only Visualforce-typed files that the metadata type lookup classes as Apex
 * components, and the indexer walks the template-language XML tree of each admitted file. The
 * value externalizer writes and reads fields in one fixed order, so save and read must change
 * together.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.PsiDependentFileContent;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.IOUtil;
import com.intellij.util.io.KeyDescriptor;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.impl.meta.MetaDynamicComponentImpl;
import com.norvadex.salesforce.impl.meta.components.MetaDynamicComponentAttributeImpl;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;
import com.norvadex.visualforce.VisualforceNamespace;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.expression.VisualforceFileType;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceComponentIndex extends FileBasedIndexExtension<String, MetaDynamicComponentImpl> {

    @NonNls
    public static final ID<String, MetaDynamicComponentImpl> INDEX_ID = ID.create("visualforce.component");

    /**
     * Raising this number makes the platform drop and rebuild stored entries; it must change
     * whenever the serialized layout or the indexing logic changes.
     */
    private static final int VERSION = 4;
    /**
     * Compared case-insensitively with the local name of tags in the apex namespace.
     */
    private static final String COMPONENT_BODY_TAG_NAME = "componentBody";
    private final MyDataIndexer myDataIndexer = new MyDataIndexer();
    private final MyInputFilter myInputFilter = new MyInputFilter();

    private VisualforceComponentIndex() {
    }

    @Override
    @NotNull
    public ID<String, MetaDynamicComponentImpl> getName() {
        return INDEX_ID;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public boolean dependsOnFileContent() {
        // Content is needed because the indexer parses the file's PSI tree, not just its name.
        return true;
    }

    @NotNull
    @Override
    public KeyDescriptor<String> getKeyDescriptor() {
        return EnumeratorStringDescriptor.INSTANCE;
    }

    @NotNull
    @Override
    public DataExternalizer<MetaDynamicComponentImpl> getValueExternalizer() {
        // Each value is stored as name, body flag, attribute count, then name, type and required
        // flag per attribute; the second constructor argument is not written, so read rebuilds it
        // as null.
        return new DataExternalizer<MetaDynamicComponentImpl>() {
            @Override
            public void save(@NotNull DataOutput out, @NotNull MetaDynamicComponentImpl value) throws IOException {
                IOUtil.writeString(value.getName(), out);
                out.writeBoolean(value.hasComponentBodyTag());

                List<MetaDynamicComponentAttribute> attributes = value.getAttributes();
                out.writeInt(attributes.size());

                for (MetaDynamicComponentAttribute attribute : attributes) {
                    IOUtil.writeString(attribute.getName(), out);
                    IOUtil.writeString(attribute.getTypeString(), out);
                    out.writeBoolean(attribute.isRequired());
                }
            }

            @Override
            public MetaDynamicComponentImpl read(@NotNull DataInput in) throws IOException {
                //Read component name
                String compName = IOUtil.readString(in);
                // Fields are read in exactly the order save wrote them, and any mismatch would
                // misalign every later read from the stream.
                boolean hasComponentBodyTag = in.readBoolean();

                MetaDynamicComponentImpl result = new MetaDynamicComponentImpl(compName, null, hasComponentBodyTag);

                //Read attributes
                int attributesSize = in.readInt();
                for (int i = 0; i < attributesSize; i++) {
                    String attrName = IOUtil.readString(in);
                    String attrType = IOUtil.readString(in);
                    boolean required = in.readBoolean();

                    result.addAttribute(new MetaDynamicComponentAttributeImpl(attrName, attrType).setRequired(required));
                }

                return result;
            }
        };
    }

    @NotNull
    @Override
    public DataIndexer<String, MetaDynamicComponentImpl, FileContent> getIndexer() {
        return myDataIndexer;
    }

    @NotNull
    @Override
    public FileBasedIndex.InputFilter getInputFilter() {
        return myInputFilter;
    }

    private static class MyDataIndexer implements DataIndexer<String, MetaDynamicComponentImpl, FileContent> {
        @NotNull
        @Override
        public Map<String, MetaDynamicComponentImpl> map(@NotNull final FileContent inputData) {
            // The cast relies on content-dependent indexing supplying PSI-backed content; when no
            // template-language tree is found, the file adds no entry.
            XmlFile xmlFile = VisualforceUtil.getTemplateLangPsiTree(((PsiDependentFileContent) inputData).getPsiFile());
            if (xmlFile == null) return Collections.emptyMap();

            // The key drops the extension, e.g. "myCard.component" becomes "myCard".
            String compName = FileUtil.getNameWithoutExtension(inputData.getFileName());
            final List<MetaDynamicComponentAttributeImpl> attributes = new ArrayList<>();
            // A Ref holds the flag because the anonymous visitor cannot assign a local variable of
            // the enclosing method.
            final Ref<Boolean> hasComponentBodyTag = Ref.create(false);

            xmlFile.accept(new XmlRecursiveElementVisitor() {
                @Override
                public void visitXmlTag(XmlTag tag) {
                    // Calling super first recurses into the children, so apex tags nested at any
                    // depth are found.
                    super.visitXmlTag(tag);

                    // Tags whose prefix does not resolve to the apex namespace are skipped, along
                    // with their own checks, though their children were already visited.
                    boolean fromApexNS = VisualforceNamespace.APEX == VisualforceNamespace.get(tag.getNamespacePrefix());
                    if (!fromApexNS) return;

                    String localName = tag.getLocalName();

                    // Matching ignores case, so "Attribute" also counts; attribute tags missing a
                    // name or type yield null and are not added.
                    if ("attribute".equalsIgnoreCase(localName)) ContainerUtil.addIfNotNull(attributes, createAttribute(tag));
                    else if (COMPONENT_BODY_TAG_NAME.equalsIgnoreCase(localName)) hasComponentBodyTag.set(true);
                }
            });

            MetaDynamicComponentImpl component = new MetaDynamicComponentImpl(compName, null, hasComponentBodyTag.get());
            attributes.forEach(component::addAttribute);

            // Each file produces exactly one entry, keyed by its base name.
            return Collections.singletonMap(compName, component);
        }

        @Nullable
        private static MetaDynamicComponentAttributeImpl createAttribute(@NotNull XmlTag tag) {
            String name = tag.getAttributeValue("name");
            String type = tag.getAttributeValue("type");
            // Boolean.valueOf gives true only for "true" in any case; a missing or different value
            // means not required.
            boolean required = Boolean.valueOf(tag.getAttributeValue("required"));
            if (StringUtil.isEmpty(name) || StringUtil.isEmpty(type)) return null;

            return new MetaDynamicComponentAttributeImpl(name, type).setRequired(required);
        }
    }

    private static class MyInputFilter extends DefaultFileTypeSpecificInputFilter {
        private MyInputFilter() {
            super(VisualforceFileType.INSTANCE);
        }

        @Override
        public boolean acceptInput(@NotNull VirtualFile vFile) {
            // Visualforce-typed files of other metadata kinds, such as pages, are rejected here.
            return SFMetaComponentType.get(vFile) == SFMetaComponentType.APEX_COMPONENT;
        }
    }
}
