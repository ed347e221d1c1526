/*
 * Checks the project's meta model behind NewFullMetaManager. Types are looked up by name among the
 * built-ins and the object files of the sample project, with picklist values, record types and
 * relationships. The tests also check how names resolve with or without a namespace and in any
 * case, and how a managed package prefix is handled on objects and fields. References in
 * MetaShowcase.cls must resolve to SObject field elements, whose navigation element lies in the
 * object file or, for built-ins, in no file.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexPrimitiveClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.MetaApexWithMethods;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static host.SampleProject.file;
import static host.SampleProject.host;
import static host.SampleProject.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MetaModelTest {

    /** A managed package's object, there before the model first reads the project's objects. */
    @BeforeAll
    static void addManagedObject() {
        // The object's file name carries the acme prefix; its field acme__Total__c carries the
        // prefix and Note__c does not, a difference the last test depends on.
        write("src/objects/acme__Ledger__c.object", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<CustomObject xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n"
                + "    <label>Ledger</label>\n"
                + "    <fields><fullName>acme__Total__c</fullName><label>Total</label><type>Number</type></fields>\n"
                + "    <fields><fullName>Note__c</fullName><label>Note</label><type>Text</type></fields>\n"
                + "</CustomObject>\n");
    }

    @Test
    void modelAnswersFromBuiltInsAndObjectFiles() {
        MetaApexType string = type("String");
        assertInstanceOf(MetaApexPrimitiveClass.class, string);
        // The String primitive exposes its built-in methods, found here by the name isBlank.
        assertTrue(ContainerUtil.exists(((MetaApexWithMethods) string).getMethods(), method -> "isBlank".equals(method.getName())));

        MetaSObject invoice = (MetaSObject) type("Invoice__c");
        MetaSObjectField status = ContainerUtil.find(invoice.getFields(), field -> "Status__c".equals(field.getName()));
        assertEquals("picklist", status.getFieldType());
        // The picklist values keep the order in which the object file lists them.
        assertEquals(List.of("Draft", "Paid"), ContainerUtil.map(status.getValueSet().getValueDefinitions(), MetaValueDefinitionItem::getFullName));
        MetaSObjectRecordType standard = ContainerUtil.getOnlyItem(invoice.getRecordTypes());
        assertEquals("Standard", standard.getName());
        // The record type's map is keyed by the lower-case field name status__c, and it narrows
        // the picklist to Draft alone.
        assertEquals(List.of("Draft"), ContainerUtil.map(standard.getFieldToValueDefinitions().get("status__c"), MetaValueDefinitionItem::getFullName));
        assertTrue(ContainerUtil.exists(invoice.getRelationships(), relationship -> "Account__r".equals(relationship.getName())));

        PsiFile showcase = file("src/classes/MetaShowcase.cls");
        assertEquals("Invoice__c.Status__c in Invoice__c.object", fieldAt(showcase, "inv.Status__c"));
        // Account.Name has no containing file for its navigation element, so it is reported as
        // built in.
        assertEquals("Account.Name in (built in)", fieldAt(showcase, "a.Name"));
    }

    @Test
    void namesResolveWithOrWithoutTheirNamespaceInAnyCase() {
        MetaApexType locator = type("Database.QueryLocator");
        assertEquals("Database.QueryLocator", locator.getQualifiedName());
        // Lookups ignore case, and the namespace may be left out; assertSame shows each spelling
        // returns the very same type object.
        assertSame(locator, type("database.QUERYLOCATOR"));
        assertSame(locator, type("QueryLocator"));
        assertSame(type("Account"), type("Schema.account"));
        assertSame(type("String"), type("sTrInG"));
        // a primitive's namespace may not be written
        assertNull(type("System.String"));
        // A wrong namespace gives null; it does not fall back to the bare name.
        assertNull(type("Schema.QueryLocator"));
    }

    @Test
    void managedObjectsAndFieldsAnswerOnlyToTheirPrefixedNames() {
        // The prefix is returned in the case written, as with ACME; a name with only the custom
        // suffix, such as Invoice__c, or a plain name has no prefix.
        assertEquals("acme", MetaSObject.NamespacePrefixHelper.extractNamespacePrefix("acme__Ledger__c"));
        assertEquals("ACME", MetaSObject.NamespacePrefixHelper.extractNamespacePrefix("ACME__Total__R"));
        assertEquals("acme", MetaSObject.NamespacePrefixHelper.extractNamespacePrefix("acme__Cheque__c"));
        assertNull(MetaSObject.NamespacePrefixHelper.extractNamespacePrefix("Invoice__c"));
        assertNull(MetaSObject.NamespacePrefixHelper.extractNamespacePrefix("Name"));

        MetaSObject ledger = (MetaSObject) type("acme__Ledger__c");
        assertTrue(ledger.isManaged());
        // getName drops the prefix, while getNameWithPrefix gives it back in the case of the file
        // even when the lookup used ACME__ledger__C.
        assertEquals("Ledger__c", ledger.getName());
        assertEquals("acme__Ledger__c", ((MetaSObject) type("ACME__ledger__C")).getNameWithPrefix());
        // Without its prefix a managed object is not found at all.
        assertNull(type("Ledger__c"));
        assertEquals(List.of("acme__Ledger__c"), MetaSObject.getValidNamesFor(ledger));

        MetaSObjectField total = ContainerUtil.find(ledger.getFields(), field -> "Total__c".equals(field.getName()));
        assertTrue(total.isManaged());
        assertEquals(List.of("acme__Total__c"), MetaSObjectField.getValidNamesFor(total));
        MetaSObjectField note = ContainerUtil.find(ledger.getFields(), field -> "Note__c".equals(field.getName()));
        // A field of a managed object that has no prefix of its own keeps its plain name as its
        // only valid name.
        assertEquals(List.of("Note__c"), MetaSObjectField.getValidNamesFor(note));
    }

    private static MetaApexType type(String name) {
        return NewFullMetaManager.getInstance(host().getProject()).findTypeByName(name);
    }

    /** The field that the reference at the end of marker goes to, as "Owner.Field in FILE" where FILE holds its navigation element. */
    private static String fieldAt(PsiFile file, String marker) {
        // The offset of the marker's last character lands inside the field name, for example on
        // the final "c" of Status__c.
        PsiReference reference = file.findReferenceAt(file.getText().indexOf(marker) + marker.length() - 1);
        // A poly-variant reference takes its first result; any other reference uses resolve.
        PsiElement target = reference instanceof PsiPolyVariantReference
                ? ((PsiPolyVariantReference) reference).multiResolve(false)[0].getElement() : reference.resolve();
        ApexPsiSobjectField field = assertInstanceOf(ApexPsiSobjectField.class, target);
        PsiFile declaration = field.getNavigationElement().getContainingFile();
        // A navigation element with no containing file is reported as "(built in)", otherwise as
        // the name of its file.
        return field.getOwner().getName() + "." + field.getName() + " in " + (declaration == null ? "(built in)" : declaration.getName());
    }
}
