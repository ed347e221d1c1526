/*
 * Defines an extension point through which plugins contribute implicit members for a reference,
 * optionally narrowed by what its qualifier resolved to. The nested classes build on each other.
 * NamedMember is a sourceless light element that cannot be renamed. TypedMember adds a type
 * declaration, type name and type reference fixed at construction. RenameableTypedMember anchors
 * the member to a real identifier through a smart pointer and takes its file and writability from
 * it. XmlAttrBasedMember anchors it to an XML attribute value and renames by rewriting that
 * attribute.
 */
package com.norvadex.apex.psi.resolve;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImplicitMembersProvider {

    /**
     * Providers are registered in the plugin descriptor under this extension point id.
     */
    ExtensionPointName<ImplicitMembersProvider> EP_NAME = ExtensionPointName.create("com.norvadex.apex.implicitMembersProvider");

    /**
     * resolvedQualifier is the element the reference's qualifier resolved to, or null when there
     * is none.
     */
    boolean isAvailableFor(@NotNull PsiReference reference, @Nullable PsiElement resolvedQualifier);

    /**
     * @return implicit members available for the reference.
     */
    @NotNull
    List<? extends PsiNamedElement> getMembers(
            @NotNull PsiReference reference,
            @Nullable PsiElement resolvedQualifier);

    /**
     * Besides its name, a contributed member supplies its own quick documentation text,
     * highlighting key and completion entry; the first two may be null.
     */
    interface Member extends PsiNamedElement {
        @Nullable
        String getQuickDocInfo();

        @Nullable
        TextAttributesKey getTextAttributesKey();

        @NotNull
        LookupElement getLookupElement();
    }

    abstract class NamedMember extends LightElement implements Member {

        protected NamedMember(@NotNull Project project) {
            // The element has no backing source text; it is bound to the project's PSI manager and
            // always reports the Apex language.
            super(PsiManager.getInstance(project), ApexLanguage.INSTANCE);
        }

        @NotNull
        @Override
        public abstract String getName();

        @NotNull
        @Override
        public abstract PsiElement getNavigationElement();

        @Override
        public PsiElement setName(@NotNull @NonNls String name) throws IncorrectOperationException {
            // Plain named members reject renaming outright; RenameableTypedMember redeclares this
            // method abstract, so renameable subclasses must supply it.
            throw new UnsupportedOperationException("NamedMember#setName() is not supported");
        }

        @Override
        public String toString() {
            return "Light Implicit Member: " + getName();
        }
    }

    /**
     * Holds the type data captured at construction, and the getters return it unchanged, so a
     * later change to the source element's type is not reflected.
     */
    abstract class TypedMember extends NamedMember implements ApexPsiTypedElement {

        private ApexPsiTypeDeclaration myTypeClass;
        private String myTypeClassName;
        private ApexPsiTypeRef myTypeRef;

        protected TypedMember(@NotNull ApexPsiTypedElement typedElement) {
            this(typedElement.getProject(), typedElement.getTypeClass(),
                    typedElement.getTypeClassName(), typedElement.getTypeRef()
            );
        }

        /**
         * Builds the type data from a metadata type: the declaration is adapted through the
         * project's meta adapter manager, the name is the qualified name, and the reference wraps
         * the metadata type.
         */
        protected TypedMember(@NotNull MetaApexType memberType, @NotNull Project project) {
            this(
                    project,
                    ApexPsiMetaAdapterManager.getInstance(project).adoptType(memberType),
                    memberType.getQualifiedName(),
                    new ApexPsiTypeRefWrapper(memberType, project)
            );
        }

        /**
         * Both public paths end here; typeClass may be null, so getTypeClass can return null while
         * the name and reference stay non-null.
         */
        private TypedMember(
                @NotNull Project project,
                @Nullable ApexPsiTypeDeclaration typeClass,
                @NotNull String typeClassName,
                @NotNull ApexPsiTypeRef typeRef
        ) {
            super(project);

            myTypeClass = typeClass;
            myTypeClassName = typeClassName;
            myTypeRef = typeRef;
        }

        @Nullable
        @Override
        public ApexPsiTypeDeclaration getTypeClass() {
            return myTypeClass;
        }

        @NotNull
        @Override
        public String getTypeClassName() {
            return myTypeClassName;
        }

        @NotNull
        @Override
        public ApexPsiTypeRef getTypeRef() {
            return myTypeRef;
        }
    }

    abstract class RenameableTypedMember extends TypedMember implements PsiNameIdentifierOwner {

        /**
         * A smart pointer keeps the identifier tracked across edits and reparses of its file, and
         * it yields null once the identifier is gone.
         */
        private final SmartPsiElementPointer<PsiElement> myIdentifier;

        protected RenameableTypedMember(
                @NotNull PsiElement identifier,
                @NotNull ApexPsiTypedElement typedElement) {

            super(typedElement);
            myIdentifier = createPointer(identifier);
        }

        protected RenameableTypedMember(
                @NotNull PsiElement nameIdentifier,
                @NotNull MetaApexType memberType) {

            super(memberType, nameIdentifier.getProject());
            myIdentifier = createPointer(nameIdentifier);
        }

        @NotNull
        private static SmartPsiElementPointer<PsiElement> createPointer(@NotNull PsiElement identifier) {
            return SmartPointerManager.getInstance(identifier.getProject()).createSmartPsiElementPointer(identifier);
        }

        @Nullable
        @Override
        public PsiElement getNameIdentifier() {
            return myIdentifier.getElement();
        }

        @Override
        public abstract PsiElement setName(@NotNull String name) throws IncorrectOperationException;

        @Override
        public boolean isWritable() {
            // Writable only while the identifier still exists and is itself writable; a lost
            // identifier makes the member read-only.
            PsiElement identifier = myIdentifier.getElement();
            return identifier != null && identifier.isWritable();
        }

        @Override
        public PsiFile getContainingFile() {
            // Taken from the pointer, so the member reports the file that holds its identifier.
            return myIdentifier.getContainingFile();
        }

        @Override
        public abstract boolean isEquivalentTo(PsiElement another);
    }

    /**
     * The attribute value serves as the renameable identifier and navigation target, while the
     * attribute itself receives renames.
     */
    abstract class XmlAttrBasedMember extends RenameableTypedMember {

        private XmlAttribute myAttr;
        private XmlAttributeValue myAttrValue;

        protected XmlAttrBasedMember(
                @NotNull XmlAttribute attr,
                @NotNull XmlAttributeValue attrValue,
                @NotNull ApexPsiTypedElement typedElement) {

            super(attrValue, typedElement);
            init(attr, attrValue);
        }

        protected XmlAttrBasedMember(
                @NotNull XmlAttribute attr,
                @NotNull XmlAttributeValue attrValue,
                @NotNull MetaApexType memberType) {

            super(attrValue, memberType);
            init(attr, attrValue);
        }

        /**
         * Shared by both constructors; it runs after the superclass has already built the pointer
         * to the attribute value.
         */
        private void init(@NotNull XmlAttribute attr, @NotNull XmlAttributeValue attrValue) {
            myAttr = attr;
            myAttrValue = attrValue;
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            return myAttrValue;
        }

        @Override
        public boolean isEquivalentTo(PsiElement another) {
            if (this == another) return true;
            if (another == null || getClass() != another.getClass()) return false;
            XmlAttrBasedMember anotherInst = (XmlAttrBasedMember) another;
            // Equivalent only for the same concrete class, names equal ignoring case, and the
            // identical attribute instance; e.g. Foo and foo on one attribute match, but
            // same-named members on two attributes do not.
            return StringUtil.equalsIgnoreCase(getName(), anotherInst.getName()) && myAttr == anotherInst.myAttr;
        }

        @Override
        public PsiElement setName(@NotNull String newNameString) throws IncorrectOperationException {
            // The new name, after the subclass hook adjusts it, replaces the whole attribute
            // value, and the member itself is returned.
            myAttr.setValue(modifyNewNameIfNeeded(newNameString));
            return this;
        }

        /**
         * Adjust a newly set name if needed before it is written to the attribute.
         *
         * @param newName new name of this element
         * @return modified new name, if any, or the input one
         */
        @NotNull
        protected String modifyNewNameIfNeeded(@NotNull String newName) {
            // By default the name is kept unchanged; subclasses override this to reshape it before
            // it is written.
            return newName;
        }
    }
}
