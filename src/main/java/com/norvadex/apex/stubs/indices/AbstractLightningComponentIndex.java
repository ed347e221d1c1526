/*
 * Builds file-based index entries for Lightning component markup. An indexer reads the root tag of
 * a file's template PSI and fills a component object. An externalizer writes that object to index
 * storage and reads it back. Subclasses supply the concrete component through createType and can
 * add data through the additionalMapping, additionalWrite and additionalRead hooks. The
 * externalizer's read must consume fields in exactly the order save writes them, and each indexed
 * file yields one entry keyed by its full file name.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.PsiDependentFileContent;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.IOUtil;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.impl.meta.lightning.MetaAbstractLightningComponentImpl;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningAttributeImpl;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningBundle;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningTagWithId;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractLightningComponentIndex<Interface extends MetaLightningBundle> extends FileBasedIndexExtension<String, Interface> {
    private static final String CONTROLLER_ATTRIBUTE = "controller";

    /**
     * Returning true makes the platform pass file content to the indexer, which map needs in order
     * to reach the PSI tree.
     */
    @Override
    public boolean dependsOnFileContent() {
        return true;
    }

    protected abstract static class BaseLightningComponentExternalizer<ExternalizerType extends MetaAbstractLightningComponent> implements DataExternalizer<ExternalizerType> {

        @Override
        public void save(@NotNull DataOutput out, ExternalizerType value) throws IOException {
            IOUtil.writeString(value.getName(), out);
            // The flag is stored as its string form and turned back into a boolean with
            // Boolean.parseBoolean in read.
            IOUtil.writeString(String.valueOf(value.isExtensible()), out);
            IOUtil.writeString(value.getSuperTypeName(), out);
            IOUtil.writeString(value.getControllerName(), out);
            ApexIndexUtils.writeStringList(value.getSuperInterfacesNames(), out);
            List<MetaLightningAttribute> attributes = value.getAttributes();
            ApexIndexUtils.writeAttributes(attributes, out);

            List<MetaLightningTagWithId> tagsWithId = value.getTagsWithId();
            ApexIndexUtils.writeTagsWithId(tagsWithId, out);
            // Subclass data is written after all shared fields, so additionalRead must read it
            // only after the base fields are consumed.
            additionalWrite(value, out);

        }

        /**
         * Empty by default; any override must be paired with an additionalRead override that reads
         * the same fields in the same order.
         */
        protected void additionalWrite(ExternalizerType value, @NotNull DataOutput out) throws IOException {

        }

        @Override
        public ExternalizerType read(@NotNull DataInput in) throws IOException {
            MetaAbstractLightningComponentImpl comp = createType(IOUtil.readString(in));
            final String extensible = IOUtil.readString(in);
            // A null string, or any text other than "true" in any letter case, gives false.
            comp.setExtensible(extensible != null && Boolean.parseBoolean(extensible));
            comp.setSuperTypeName(IOUtil.readString(in));
            comp.setControllerName(IOUtil.readString(in));

            List<String> superInterfaces = ApexIndexUtils.readStringList(in);
            // Null entries in the stored list are skipped instead of being added as super
            // interfaces.
            superInterfaces.forEach(s -> Optional.ofNullable(s).ifPresent(comp::addSuperInterface));

            List<MetaLightningAttributeImpl> metaLightningAttributes = ApexIndexUtils.readAttributes(in);
            metaLightningAttributes.forEach(comp::addAttribute);

            ApexIndexUtils.readTagsWithId(in).forEach(comp::addTagWithId);

            return additionalRead(comp, in);
        }

        protected ExternalizerType additionalRead(MetaAbstractLightningComponentImpl value, @NotNull DataInput in) throws IOException {
            // The cast is unchecked, so it depends on createType returning an instance of
            // ExternalizerType.
            return (ExternalizerType) value;
        }

        /**
         * Creates the empty component that read fills; the stored name passed in may be null.
         */
        protected abstract MetaAbstractLightningComponentImpl createType(@Nullable String name);
    }

    protected abstract static class BaseLightningComponentIndexer<Interface extends MetaAbstractLightningComponent> implements DataIndexer<String, Interface, FileContent> {
        @Override
        @NotNull
        public Map<String, Interface> map(@NotNull FileContent inputData) {
            final String fileName = inputData.getFileName();
            // The component name drops the extension, e.g. "myCmp.cmp" gives "myCmp", while the
            // map key keeps the full "myCmp.cmp".
            MetaAbstractLightningComponentImpl comp = createType(FileUtilRt.getNameWithoutExtension(fileName));
            // The cast requires inputData to be a PsiDependentFileContent.
            XmlTag root = LightningUtil.getRootOfTemplateLangPsiFile(((PsiDependentFileContent) inputData).getPsiFile());
            // Without a root tag the file is still indexed, with a component that carries only its
            // name.
            if (root == null) return Collections.singletonMap(fileName, (Interface) comp);
            // Attributes
            final String extensible = root.getAttributeValue("extensible");
            comp.setExtensible(extensible != null && Boolean.parseBoolean(extensible));
            final String superComponent = root.getAttributeValue("extends");
            if (superComponent != null)
                comp.setSuperTypeName(superComponent.trim());
            final String controller = root.getAttributeValue(CONTROLLER_ATTRIBUTE);
            if (controller != null){
                comp.setControllerName(controller.trim());
            }
            final String superInterfaces = root.getAttributeValue("implements");

            if (superInterfaces != null) {
                // Splits on commas, trims each piece and drops empty pieces, so " a, ,b" adds "a"
                // and "b".
                Arrays.stream(superInterfaces.split(",")).map(String::trim).filter(sIntf -> !StringUtil.isEmpty(sIntf)).forEach(comp::addSuperInterface);
            }
            // Children - aura:attribute
            ApexIndexUtils.LightningAttributeVisitor attributeVisitor = new ApexIndexUtils.LightningAttributeVisitor();
            root.accept(attributeVisitor);
            attributeVisitor.getAttributes().forEach(comp::addAttribute);
            // aura:id tags
            ApexIndexUtils.LightningTagWithIdVisitor tagWithIdVisitor = new ApexIndexUtils.LightningTagWithIdVisitor();
            root.accept(tagWithIdVisitor);
            tagWithIdVisitor.getTagsWithId().forEach(comp::addTagWithId);
            // Runs after the base fields are set, so subclasses can read or replace them.
            additionalMapping(root, comp);

            return Collections.singletonMap(fileName, (Interface) comp);
        }

        protected void additionalMapping(@NotNull XmlTag rootTag, @NotNull MetaAbstractLightningComponentImpl impl) {

        }

        protected abstract MetaAbstractLightningComponentImpl createType(@Nullable String name);
    }
}
