/*
 * Helpers for the Lightning component indices. Paired read and write methods store string lists,
 * attributes and aura:id tags as an int count followed by that many records. Two recursive XML
 * visitors collect attributes and id-carrying tags from a component's markup. Each read method
 * must consume values in the same order and of the same types as its write counterpart produces
 * them.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.IOUtil;
import com.norvadex.lightning.LightningNamespace;
import com.norvadex.lightning.tag.AuraIdAttributeDescriptor;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningAttributeImpl;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningTagWithIdImpl;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningTagWithId;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexIndexUtils {

    @NotNull
    public static List<String> readStringList(@NotNull final DataInput in) throws IOException {
        final ArrayList<String> result = new ArrayList<>();
        // The count comes first; a count of zero or less leaves the loop unrun and returns an
        // empty list.
        final int superInterfacesSize = in.readInt();
        for (int i = 0; i < superInterfacesSize; i++) {
            result.add(IOUtil.readString(in));
        }
        return result;
    }

    public static void writeStringList(@NotNull final List<String> data, @NotNull final DataOutput out)
            throws IOException {
        final int size = data.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            IOUtil.writeString(data.get(i), out);
        }
    }

    public static List<MetaLightningAttributeImpl> readAttributes(@NotNull final DataInput in) throws IOException {
        ArrayList<MetaLightningAttributeImpl> result = new ArrayList<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String name = IOUtil.readString(in);
            String type = IOUtil.readString(in);
            // The required flag is stored as a raw boolean, unlike the extensible flag, which the
            // externalizer stores as a string.
            boolean required = in.readBoolean();
            result.add(new MetaLightningAttributeImpl(name, type, required));
        }
        return result;
    }

    public static void writeAttributes(
            @NotNull final List<MetaLightningAttribute> attributes, @NotNull final DataOutput out
    ) throws IOException {
        out.writeInt(attributes.size());
        for (MetaLightningAttribute attr : attributes){
            IOUtil.writeString(attr.getName(), out);
            IOUtil.writeString(attr.getTypeString(), out);
            out.writeBoolean(attr.isRequired());
        }
    }

    public static List<MetaLightningTagWithIdImpl> readTagsWithId(@NotNull final DataInput in) throws IOException {
        List<MetaLightningTagWithIdImpl> result = new ArrayList<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so this reads the name, then the type
            // string, then the offset, matching writeTagsWithId.
            result.add(new MetaLightningTagWithIdImpl(IOUtil.readString(in), IOUtil.readString(in), in.readInt()));
        }
        return result;
    }

    public static void writeTagsWithId(
            @NotNull final List<MetaLightningTagWithId> tagsWithId, @NotNull final DataOutput out
    ) throws IOException {
        out.writeInt(tagsWithId.size());
        for (MetaLightningTagWithId tagWithId : tagsWithId) {
            IOUtil.writeString(tagWithId.getName(), out);
            IOUtil.writeString(tagWithId.getTypeString(), out);
            // The offset is the tag's start offset in the file text, as recorded by
            // LightningTagWithIdVisitor.
            out.writeInt(tagWithId.getOffset());
        }
    }

    @Nullable
    public static MetaLightningAttributeImpl createMetaLightningAttributeFrom(@NotNull final XmlTag tag) {
        final String name = tag.getAttributeValue("name");
        final String type = tag.getAttributeValue("type");
        final String required = tag.getAttributeValue("required");
        // Both name and type must be non-empty or the tag is dropped; a missing required value
        // gives false because Boolean.parseBoolean(null) is false.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(type)) return null;
        return new MetaLightningAttributeImpl(name, type, Boolean.parseBoolean(required));
    }

    public static class LightningAttributeVisitor extends XmlRecursiveElementVisitor {
        /**
         * The list is never cleared, so a visitor reused on a second tree appends to the results
         * of the first.
         */
        private ArrayList<MetaLightningAttributeImpl> myAttributes = new ArrayList<>();

        public ArrayList<MetaLightningAttributeImpl> getAttributes() {
            return myAttributes;
        }

        @Override
        public void visitXmlTag(XmlTag tag) {
            // The super call walks the children first, so nested attribute tags are added before
            // their enclosing tag.
            super.visitXmlTag(tag);

            // only tags from the aura namespace
            boolean fromAuraNS = (LightningNamespace.AURA == LightningNamespace.get(tag.getNamespacePrefix()));
            if (!fromAuraNS) return;
            String localName = tag.getLocalName();
            // check if it's an aura attribute
            if (!"attribute".equalsIgnoreCase(localName)) return;
            // Tags that lack a name or type give null and are not added.
            ContainerUtil.addIfNotNull(myAttributes, createMetaLightningAttributeFrom(tag));
        }
    }

    public static class LightningTagWithIdVisitor extends XmlRecursiveElementVisitor {
        private List<MetaLightningTagWithIdImpl> myTagsWithId = new ArrayList<>();

        public List<MetaLightningTagWithIdImpl> getTagsWithId() {
            return myTagsWithId;
        }

        @Override
        public void visitXmlTag(XmlTag tag) {
            super.visitXmlTag(tag);
            // Any tag with the aura id attribute counts, whatever its namespace; the record keeps
            // the id, the tag's full prefixed name and its start offset.
            Optional.ofNullable(tag.getAttributeValue(AuraIdAttributeDescriptor.NAME))
                    .map(id -> new MetaLightningTagWithIdImpl(id, tag.getName(), tag.getTextRange().getStartOffset()))
                    .ifPresent(myTagsWithId::add);
        }
    }
}
