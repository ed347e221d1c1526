/*
 * Declares the project-level contract for converting in both directions between Apex PSI elements
 * and the Salesforce meta model. One group of overloads takes PSI declarations, files or XML items
 * and returns meta objects; another takes meta objects and returns PSI elements; a last group
 * turns SObjects, fields and field sets into token and describe-result structures. The base class
 * keeps only the owning project, and every conversion is abstract and declared to return a
 * non-null value. Callers reach the implementation through getInstance and then call whichever
 * conversion matches the object they hold.
 */
package com.norvadex.apex.adapters;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Function;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.apex.psi.ApexPsiAbstractLightningComponent;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.apex.psi.ApexPsiDynamicComponentAttribute;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiLightningApplication;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningInterface;
import com.norvadex.apex.psi.ApexPsiLightningTagWithId;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.resolve.implicitMembers.SObjectDescribeResultsProvider;
import com.norvadex.apex.psi.impl.resolve.implicitMembers.SObjectTypeMembersProvider;
import com.norvadex.salesforce.impl.meta.MetaSObjectFieldSet;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningComponentImpl;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.MetaComponentType;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;
import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;
import com.norvadex.salesforce.meta.apex.components.MetaApexMember;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningApplication;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningBundle;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningInterface;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningTagWithId;
import com.norvadex.sf.lang.typeInfer.SFPsiMetaAdapterManager;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Project service that converts between Apex PSI elements and their meta model counterparts.
 */
public abstract class ApexPsiMetaAdapterManager implements SFPsiMetaAdapterManager<ApexPsiTypeDeclaration, ApexPsiTypeRef> {
	/**
	 * The project this manager serves; assigned once in the constructor and final, so an instance
	 * stays bound to that single project.
	 */
	private final Project myProject;

	/**
	 * Looks the manager up in the platform's project-level service registry instead of
	 * constructing it, so callers receive whatever implementation is registered for this abstract
	 * type in the given project.
	 */
	public static ApexPsiMetaAdapterManager getInstance(@NotNull Project project) {
		return ServiceManager.getService(project, ApexPsiMetaAdapterManager.class);
	}

	/**
	 * Protected because the class is abstract; a subclass passes its owning project here, and
	 * getProject hands it back to that subclass later.
	 */
	protected ApexPsiMetaAdapterManager(@NotNull Project project) {
		myProject = project;
	}

	/**
	 * Returns the project given at construction, which the constructor already requires to be
	 * non-null.
	 */
	@NotNull
	protected Project getProject() {
		return myProject;
	}

	/**
	 * PSI-to-meta overloads all share the adoptX naming and are chosen by the argument's static
	 * type, so passing a meta object instead of a PSI declaration selects the reverse conversion
	 * declared further down.
	 */
	@NotNull
	public abstract MetaApexClass adoptClass(@NotNull ApexPsiClassDeclaration classDeclaration);

	@NotNull
	public abstract MetaApexInterface adoptInterface(@NotNull ApexPsiInterfaceDeclaration interfaceDeclaration);

	@NotNull
	public abstract MetaApexEnum adoptEnum(@NotNull ApexPsiEnumDeclaration enumDeclaration);

	@NotNull
	public abstract MetaApexNamespace adoptNamespace(@NotNull ApexPsiNamespace namespace);

	/**
	 * Methods and constructors are converted by separate overloads, each returning its own meta
	 * kind rather than a shared member type.
	 */
	@NotNull
	public abstract MetaApexMethod adoptMethod(@NotNull ApexPsiMethodDeclaration methodDeclaration);

	@NotNull
	public abstract MetaApexConstructor adoptConstructor(@NotNull ApexPsiConstructorDeclaration constructorDeclaration);

	@NotNull
	public abstract MetaApexParameter adoptParameter(@NotNull ApexPsiParameter parameter);
	/**
	 * Meta-to-PSI conversions start here; adoptType accepts any MetaApexType as a general entry
	 * point, while the adoptClass, adoptInterface and adoptEnum overloads below take the specific
	 * meta subtypes.
	 */
	@NotNull
	public abstract ApexPsiTypeDeclaration adoptType(@NotNull MetaApexType type);
	@NotNull
	public abstract ApexPsiClassDeclaration adoptClass(@NotNull MetaApexClass metaClass);
	@NotNull
	public abstract ApexPsiInterfaceDeclaration adoptInterface(@NotNull MetaApexInterface metaInterface);
	@NotNull
	public abstract ApexPsiEnumDeclaration adoptEnum(@NotNull MetaApexEnum metaEnum);
	@NotNull
	public abstract ApexPsiMethodDeclaration adoptMethod(@NotNull MetaApexMethod metaMethod);
	@NotNull
	public abstract ApexPsiNamespace adoptNamespace(@NotNull MetaApexNamespace metaNamespace);
	@NotNull
	public abstract ApexPsiSObject adoptSObject(@NotNull MetaSObject sObject);
	/**
	 * Returns a plain PsiElement because a meta member may correspond to several different PSI
	 * declaration kinds.
	 */
	@NotNull
	public abstract PsiElement adoptMember(@NotNull MetaApexMember member);
	@NotNull
	public abstract ApexPsiParameter adoptParameter(@NotNull MetaApexParameter metaParameter);
	@NotNull
	public abstract ApexPsiSobjectField adoptSObjectField(@NotNull MetaSObjectField field);
	@NotNull
	public abstract ApexPsiSObjectRelationship adoptSObjectRelationship(@NotNull MetaSObjectRelationship relationship);
	/**
	 * Enum literals convert both ways: this overload goes from meta to PSI, and the next one goes
	 * back from PSI to meta.
	 */
	@NotNull
	public abstract ApexPsiEnumLiteral adoptEnumLiteral(@NotNull MetaApexLiteral literal);

	@NotNull
	public abstract MetaApexLiteral adoptEnumLiteral(@NotNull ApexPsiEnumLiteral enumLiteral);

	/**
	 * Properties and field declarators are adapted to separate meta types, MetaApexProperty and
	 * MetaApexField.
	 */
	@NotNull
	public abstract MetaApexProperty adoptProperty(@NotNull ApexPsiPropertyDeclaration propertyDeclaration);

	@NotNull
	public abstract MetaApexField adoptFieldDeclarator(@NotNull ApexPsiFieldDeclarator fieldDeclarator);

	/**
	 * Three conversions start from MetaApexProperty: this one with a general PsiElement result,
	 * adoptBeanProperty yielding a property declaration, and adoptFieldProperty yielding a field
	 * declarator.
	 */
	@NotNull
	public abstract PsiElement adoptProperty(@NotNull MetaApexProperty property);

	@NotNull
	public abstract ApexPsiPropertyDeclaration adoptBeanProperty(@NotNull MetaApexProperty property);

	/**
	 * Like adoptProperty, declared with a general PsiElement result rather than one specific
	 * declaration type.
	 */
	@NotNull
	public abstract PsiElement adoptApexField(@NotNull MetaApexField field);

	@NotNull
	public abstract ApexPsiFieldDeclarator adoptFieldProperty(@NotNull MetaApexProperty property);

	@NotNull
	public abstract ApexPsiConstructorDeclaration adoptConstructor(@NotNull MetaApexConstructor constructor);

	/**
	 * File-based conversions: a whole PsiFile is read as an SObject, page, custom permission or
	 * set of labels.
	 */
	@NotNull
	public abstract MetaSObject adoptSObject(@NotNull PsiFile file);

	@NotNull
	public abstract ApexPsiComponentType adoptComponentType(MetaComponentType componentType);

	@NotNull
	public abstract MetaComponent adoptPage(@NotNull PsiFile file);

	/**
	 * Takes a PsiFileSystemItem rather than a PsiFile, so a directory as well as a single file can
	 * be adapted to a resource component.
	 */
	@NotNull
	public abstract MetaComponent adoptResource(@NotNull PsiFileSystemItem item);

	@NotNull
	public abstract MetaComponent adoptCustomPermission(@NotNull PsiFile file);

	/**
	 * Builds a dynamic component from an XML element descriptor; its attributes then convert back
	 * to PSI through adoptDynamicComponentAttribute.
	 */
	@NotNull
	public abstract MetaDynamicComponent adoptDynamicComponent(@NotNull XmlElementDescriptor descriptor);

	@NotNull
	public abstract ApexPsiDynamicComponentAttribute adoptDynamicComponentAttribute(@NotNull MetaDynamicComponentAttribute attribute);

	/**
	 * Returns a list because one labels file can yield several components.
	 */
	@NotNull
	public abstract List<MetaComponent> adoptLabels(@NotNull PsiFile file);

	@NotNull
	public abstract ApexPsiComponent adoptComponent(@NotNull MetaComponent component);

	@NotNull
	public abstract ApexPsiComponentScope adoptComponentScope(@NotNull MetaComponentScope scope);

	@NotNull
	public abstract ApexPsiLightningInterface adoptLightningInterface(@NotNull MetaLightningInterface lightningInterface);

	@NotNull
	public abstract ApexPsiLightningComponent adoptLightningComponent(@NotNull MetaLightningComponent component);

	@NotNull
	public abstract ApexPsiLightningApplication adoptLightningApplication(@NotNull MetaLightningApplication application);

	/**
	 * Accepts the abstract lightning base type, so either a component or an application can be
	 * passed when the caller does not know which it holds.
	 */
	@NotNull
	public abstract ApexPsiAbstractLightningComponent adoptLightningComponentOrApplication(@NotNull MetaAbstractLightningComponent component);

	@NotNull
	public abstract ApexPsiLightningBundle adoptLightningBundle(@NotNull MetaLightningBundle bundle);

	@NotNull
	public abstract ApexPsiLightningAttribute adoptLightningAttr(@NotNull MetaLightningAttribute attribute);

	@NotNull
	public abstract ApexPsiLightningTagWithId adoptLightningTagWithId(@NotNull MetaLightningTagWithId tag);

	/**
	 * Maps an Apex meta namespace onto the XML dialect namespace used by the markup side.
	 */
	@NotNull
	public abstract SFXmlDialectNamespace adoptToXmlDialectNamespace(@NotNull MetaApexNamespace namespace);

	/**
	 * Reads an XML tag into the concrete MetaLightningComponentImpl class rather than the
	 * MetaLightningComponent interface.
	 */
	@NotNull
	public abstract MetaLightningComponentImpl adoptXmlTagToLightningComponent(@NotNull XmlTag tag);

	/**
	 * Takes two callbacks, one giving the scopes for an SObject and one giving the components for
	 * an SObject field; the result is a list of component scopes, and when or whether each
	 * callback is invoked is left to the implementation.
	 */
	@NotNull
	public abstract List<MetaComponentScope> adoptSObjectToGlobalSettings(@NotNull MetaSObject sObject, Function<MetaSObject, List<MetaComponentScope>> scopesProvider, Function<MetaSObjectField, List<MetaComponent>> componentsProvider);

	/**
	 * Converts an SObject into the token list used by the implicit SObject type members provider.
	 */
	@NotNull
	public abstract List<SObjectTypeMembersProvider.SObjectToken> adoptSObjectToTokens(@NotNull MetaSObject sObject);

	/**
	 * A single field can produce a list of describe results, whereas a field set below yields
	 * exactly one describe result.
	 */
	@NotNull
	public abstract List<SObjectDescribeResultsProvider.DescribeFieldResult> adoptFieldToDescribeResults(@NotNull MetaSObjectField field);

	@NotNull
	public abstract SObjectDescribeResultsProvider.DescribeFieldSetResult adoptFieldSetToDescribeResult(@NotNull MetaSObjectFieldSet fieldSet);
}
