/*
 * Wraps one value definition of an sObject field's value set as a lightweight PSI element that can
 * be displayed and navigated to. Navigation takes one of two routes depending on the field's value
 * set. For a global set, it scans the project's global value set files for the one named after the
 * set and looks the value up inside it. Otherwise, it maps the field's XML tag to its DOM element
 * and walks down to the field's own value definitions. Both routes match the value by full name,
 * ignoring case, and fall back to the default navigation element whenever a step yields nothing.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomManager;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.impl.meta.managers.dom.GlobalValueSetDomRoot;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomField;
import com.norvadex.salesforce.impl.meta.managers.dom.ValueDefinitionItemDom;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;
import com.norvadex.salesforce.meta.apex.components.MetaValueSet;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiValueDefinition extends LightElement {
	
	private final ApexPsiSobjectField myPsiSobjectField;
	private final MetaValueDefinitionItem myValueDefinition;
	
	public LightMetaAsPsiValueDefinition(@NotNull Project project, @NotNull ApexPsiSobjectField field, MetaValueDefinitionItem definition) {
		super(PsiManager.getInstance(project), ApexLanguage.INSTANCE);
		myPsiSobjectField = field;
		myValueDefinition = definition;
	}
	
	@Override public String getText() {
		return myValueDefinition.getFullName();
	}
	
	@Override public @NotNull ItemPresentation getPresentation() {
		// Reuses the record-type value presentation and overrides only the location string, so the
		// user can see which value set the value belongs to.
		return new LightMetaAsPsiRecordTypeValueDefinition.Presentation(myValueDefinition) {
			
			@Override public @Nullable String getLocationString() {
				// The global branch is taken only after isGlobal has found a non-null global value
				// set on this field.
				return LightMetaAsPsiValueDefinition.this.isGlobal()
						? "Global Value Set:" + LightMetaAsPsiValueDefinition.this.myPsiSobjectField.getValueSet().getGlobalValueSetName()
						: "Local value set";
			}
		};
	}
	
	@Override public @NotNull PsiElement getNavigationElement() {
		PsiElement navElement = super.getNavigationElement();
		return isGlobal()
				? resolveToValueInGlobalValueSet(navElement)
				: resolveInSObjectFieldValue(navElement);
	}
	
	/**
	 * A field with no value set at all counts as local.
	 */
	private boolean isGlobal() {
		MetaValueSet valueSet = myPsiSobjectField.getValueSet();
		return valueSet != null && valueSet.isGlobal();
	}
	
	public @NotNull PsiElement resolveInSObjectFieldValue(PsiElement defaultNavigationElement) {
		PsiElement sobjectField = myPsiSobjectField.getNavigationElement();
		// Only a field backed by an XML tag can be mapped to a DOM element; any other field keeps
		// the default target.
		if (!(sobjectField instanceof XmlTag)) {
			return defaultNavigationElement;
		}
		DomManager domManager = DomManager.getDomManager(getProject());
		// Each map step turns a null into an empty Optional, so a missing DOM element, value set,
		// definition block or matching value all end at the default element. The cast throws if
		// the tag maps to a DOM element of another type.
		return Optional.ofNullable((SObjectDomField) domManager.getDomElement((XmlTag) sobjectField))
		               .map(domField -> domField.getValueSet())
		               .map(domValueSet -> domValueSet.getValueSetDefinition())
		               .map(definitionSet -> definitionSet.getValueDefinitions())
		               .map(definitions -> findDefinition(definitions))
		               .<PsiElement>map(definition -> definition.getXmlElement())
		               .orElse(defaultNavigationElement);
	}
	
	/**
	 * Returns the first definition whose full name equals this value's full name ignoring case, or
	 * null when none matches; for example, an entry "hot" matches the value "Hot".
	 */
	public ValueDefinitionItemDom findDefinition(List<ValueDefinitionItemDom> definitions) {
		return ContainerUtil.find(definitions, def -> StringUtil.equalsIgnoreCase(def.getFullName()
		                                                                             .getValue(), myValueDefinition.getFullName()));
	}
	
	public PsiElement resolveToValueInGlobalValueSet(PsiElement defaultNavigationElement) {
		final MetaValueSet valueSet = myPsiSobjectField.getValueSet();
		Ref<PsiElement> ref = Ref.create();
		// The processor returns true to keep scanning and false to stop, so only the first file
		// whose name without its last extension equals the set name is examined; for example, a
		// set named Colors matches a file Colors.xml.
		ApexShortNamesCache.getInstance(getProject())
		                   .processGlobalValueSets(psiFile -> {
			                   // This file-name comparison is case-sensitive, unlike the
			                   // case-insensitive value match in findDefinition.
			                   if (!StringUtil.equals(valueSet.getGlobalValueSetName(), FileUtilRt.getNameWithoutExtension(psiFile.getName()))) {
				                   return true;
			                   }
			                   DomManager domManager = DomManager.getDomManager(getProject());
			                   // The cast assumes each processed file is XML. A matched file that
			                   // has no GlobalValueSetDomRoot, or that lacks the value, still
			                   // stops the scan, with the default element stored.
			                   PsiElement psiElement = Optional.ofNullable(domManager.getFileElement(((XmlFile) psiFile), GlobalValueSetDomRoot.class))
			                                                   .map(fileElement -> fileElement.getRootElement())
			                                                   .map(globalValueRoot -> globalValueRoot.getValueSetDefinitions())
			                                                   .map(definitions -> findDefinition(definitions))
			                                                   .<PsiElement>map(definition -> definition.getXmlElement())
			                                                   .orElse(defaultNavigationElement);
			                   ref.set(psiElement);
			                   return false;
		                   });
		// ref stays null only when no file name matched the set name.
		return ref.get() == null ? defaultNavigationElement : ref.get();
	}
	
	
	@Override public String toString() {
		return "Light SObject Value Definition:" + myValueDefinition.getFullName();
	}
}
