/*
 * An SFException that carries a status code along with its message. The code is stored exactly as
 * given and may be null.
 */
package com.norvadex.salesforce.client.impl.retrieve;

import com.norvadex.salesforce.util.SFException;

import org.jetbrains.annotations.Nullable;

public class MetadataRetrieveException extends SFException {
	private String myErrorStatusCode;

	public MetadataRetrieveException(String errorStatusCode, String errorMessage) {
		super(errorMessage);
		myErrorStatusCode = errorStatusCode;
	}

	@Nullable
	public String getErrorStatusCode() {
		return myErrorStatusCode;
	}
}
