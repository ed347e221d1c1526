/*
 * Points the function-holder base at the bundled XML resource of Lightning expression functions,
 * and names the class under which those functions are exposed.
 */
package com.norvadex.lightning.resolve;

import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.visualforce.resolve.FunctionsHolderBase;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class LightningFunctionsHolder extends FunctionsHolderBase {

	public LightningFunctionsHolder(@NotNull NewFullMetaManager fullMetaManager) {
		super(fullMetaManager);
	}

	@Override
	protected URL getHolderFile() {
		// The leading slash resolves the path from the classpath root rather than relative to this
		// class's package.
		return LightningFunctionsHolder.class.getResource("/functions/lightning-functions.xml");
	}

	@Override
	protected String getHolderClassName() {
		return "LightningExpressionFunctions";
	}
}
