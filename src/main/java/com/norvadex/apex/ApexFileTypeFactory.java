/*
 * Maps .cls and .trigger files to the Apex file type. It then maps to the XML file type the
 * extension of each metadata component type that has no separate meta-xml, except
 * CUSTOM_APPLICATION.
 */
package com.norvadex.apex;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.fileTypes.ExtensionFileNameMatcher;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;

public class ApexFileTypeFactory extends FileTypeFactory
{
	@Override
	public void createFileTypes(@NotNull FileTypeConsumer consumer)
	{
		consumer.consume(ApexFileType.INSTANCE, new ExtensionFileNameMatcher(ApexFileType.DEFAULT_EXTENSION), new ExtensionFileNameMatcher(ApexFileType.TRIGGER_EXTENSION));
		for(SFMetaComponentType componentType : SFMetaComponentType.values())
		{
			String componentTypeExtension = componentType.getExtension();
			// A component type with a null extension is skipped, since there is nothing to match.
			if(componentType != SFMetaComponentType.CUSTOM_APPLICATION && !componentType.hasMetaXml() && componentTypeExtension != null)
			{
				consumer.consume(XmlFileType.INSTANCE, componentTypeExtension);
			}
		}
	}
}
