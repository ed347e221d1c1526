package com.norvadex.apex;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.actions.SFCreateFileWithMetaXmlAction;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.util.SFFileUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI file for Apex sources, able to locate its companion meta-xml and its declared types.
 */
public class ApexFile extends PsiFileBase
{
	/**
	 * Smart pointer so the cached meta-xml survives reparses; it may still resolve to null once
	 * the file is gone.
	 */
	private SmartPsiElementPointer<XmlFile> myCorrespondingMetaXml;

	public ApexFile(@NotNull FileViewProvider viewProvider)
	{
		super(viewProvider, ApexLanguage.INSTANCE);
	}

	@NotNull
	@Override
	public FileType getFileType()
	{
		return ApexFileType.INSTANCE;
	}

	public boolean isUndefinedDeclaration()
	{
		return this.getTopDeclaredType() == null;
	}

	@NotNull
	public ApexApiVersion getApiVersion()
	{
		// Any missing piece along the way (meta-xml, root tag, apiVersion tag) yields _UNKNOWN
		// rather than null.
		PsiFile metaXml = this.findCorrespondingMetaXml();
		if(!(metaXml instanceof XmlFile))
			return ApexApiVersion._UNKNOWN;

		XmlTag rootTag = ((XmlFile) metaXml).getRootTag();
		if(rootTag == null)
			return ApexApiVersion._UNKNOWN;

		XmlTag versionTag = rootTag.findFirstSubTag("apiVersion");
		if(versionTag == null)
			return ApexApiVersion._UNKNOWN;

		return ApexApiVersion.parseFromText(versionTag.getValue().getText());
	}

	/**
	 * Finds any meta-xml file for this. Note: this method caches!
	 * @return null if none is found.
	 */
	@Nullable
	public PsiFile findCorrespondingMetaXml()
	{
		// A cached pointer whose element is no longer valid falls through to a fresh lookup.
		if(myCorrespondingMetaXml != null)
		{
			XmlFile cached = myCorrespondingMetaXml.getElement();
			if(cached != null)
				return cached;
		}

		XmlFile metaXml = SFFileUtil.findCorrespondingMetaXmlFor(this);
		// Only hits are cached, so a missing meta-xml is searched for again on every call.
		if(metaXml != null)
		{
			myCorrespondingMetaXml = SmartPointerManager.getInstance(getProject()).createSmartPsiElementPointer(metaXml);
		}
		return metaXml;
	}

	/**
	 * Create the meta.xml for this class at the appropriate location.
	 * Throws IncorrectOperationException if this apex file's top level defined type is not supported.
	 */
	public void createMetadataXml() throws IncorrectOperationException
	{
		PsiFile currentMetaXml = this.findCorrespondingMetaXml();
		if(currentMetaXml != null) //If it already exists, do nothing!
			return;

		// A null top type reaches the else branch and throws.
		ApexPsiTypeDeclaration top = this.getTopDeclaredType();
		String metadataTemplate;
		// Classes, interfaces and enums all share the class template; only triggers differ.
		if(top instanceof ApexClassDeclaration || top instanceof ApexInterfaceDeclaration || top instanceof ApexEnumDeclaration)
		{
			metadataTemplate = SFMetaComponentType.APEX_CLASS.buildMetaTemplateName();
		}
		else if(top instanceof ApexTriggerDeclaration)
		{
			metadataTemplate = SFMetaComponentType.APEX_TRIGGER.buildMetaTemplateName();
		}
		else
		{
			throw new IncorrectOperationException("Cannot create metadata file for unknown component: " + top);
		}
		SFCreateFileWithMetaXmlAction.createMetadataXml(this, metadataTemplate);
	}

	/**
	 * Finds all declared types in this file. The first element is the top level one, any others should be inner classes.
	 * @return the declared types
	 */
	@NotNull
	public Collection<? extends ApexPsiTypeDeclaration> getDeclaredTypes()
	{
		List<ApexPsiTypeDeclaration> result = new ArrayList<>();
		ApexPsiTypeDeclaration topDeclaredType = this.getTopDeclaredType();
		if(topDeclaredType != null)
		{
			result.add(topDeclaredType);

			// Only classes contribute inner types; interfaces, enums and triggers yield just the
			// top type.
			if(topDeclaredType instanceof ApexPsiClassDeclaration)
			{
				ApexPsiClassDeclaration topClass = (ApexPsiClassDeclaration)topDeclaredType;
				for(ApexPsiTypeDeclaration innerDeclaredType : topClass.getInnerDeclaredTypes())
				{
					ContainerUtil.addIfNotNull(result, innerDeclaredType);
				}
			}
		}
		return result;
	}

	/**
	 * Finds the top-level type declaration of this file.
	 * @return the type declaration, if it exists.
	 */
	@Nullable
	public ApexPsiTypeDeclaration getTopDeclaredType()
	{
		StubElement fileStub = this.getStub();
		if(fileStub != null)
		{
			TokenSet typeTokenSet = TokenSet.create(
					ApexElementTypeHolder.CLASS_DECLARATION, ApexElementTypeHolder.INTERFACE_DECLARATION, ApexElementTypeHolder.ENUM_DECLARATION, ApexElementTypeHolder.TRIGGER_DECLARATION);

			PsiElement[] types = fileStub.getChildrenByType(typeTokenSet, ApexPsiTypeDeclaration.TYPE_ARRAY_FACTORY);
			// Exactly one declaration is trusted from the stub; zero or several fall back to the
			// PSI tree, which may load the AST.
			if(types.length == 1) //top declaration exists
				return (ApexPsiTypeDeclaration) types[0];
		}
		return PsiTreeUtil.getChildOfType(this, ApexPsiTypeDeclaration.class);
	}

	/**
	 * Finds the top declared type of this file, if it exists and it is an instance of the given type.
	 */
	@Nullable
	public <T extends ApexPsiTypeDeclaration> T getTopDeclaredOfType(@NotNull Class<T> aClass)
	{
		ApexPsiTypeDeclaration topDeclaredType = this.getTopDeclaredType();
		if(topDeclaredType == null)
			return null;

		// A type mismatch returns null, the same as having no top type.
		if(aClass.isInstance(topDeclaredType))
		{
			return (T) topDeclaredType;
		}
		return null;
	}

	@Override
	public String toString()
	{
		return "PsiApexFile: " + getName();
	}
}
