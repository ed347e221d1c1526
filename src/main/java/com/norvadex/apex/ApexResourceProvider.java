/*
 * Registers a bundled copy of the metadata XSD under the metadata namespace id, so XML files using
 * that namespace resolve against it.
 */
package com.norvadex.apex;

import com.intellij.javaee.ResourceRegistrar;
import com.intellij.javaee.StandardResourceProvider;

public class ApexResourceProvider implements StandardResourceProvider
{
	public static final String ORIGIN_SF_METADATA_SCHEMA_URL = "https://raw.githubusercontent.com/forcedotcom/idecore/master/com.salesforce.ide.api/schema/metadata.xsd";
	public static final String ORIGIN_SF_METADATA_SCHEMA_LOCATION = "/schemas/origin_sf_metadata.xsd";
	public static final String PATCHED_SF_METADATA_SCHEMA_LOCATION = "/schemas/patched_sf_metadata.xsd";
	public static final String SF_METADATA_SCHEMA_ID = "http://soap.sforce.com/2006/04/metadata";

	@Override
	public void registerResources(ResourceRegistrar registrar)
	{
		// Only the patched schema location is registered. getClass() supplies the class whose
		// loader finds that resource path.
		registrar.addStdResource(ApexResourceProvider.SF_METADATA_SCHEMA_ID,
				ApexResourceProvider.PATCHED_SF_METADATA_SCHEMA_LOCATION,
				getClass()
		);

	}
}
