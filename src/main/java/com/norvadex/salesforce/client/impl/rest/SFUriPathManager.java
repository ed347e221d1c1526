/*
 * Builds the relative REST API paths used for a Salesforce instance, and resolves the instance URL
 * through a connection builder created from the project's credentials. Each endpoint path is a
 * fixed base path joined to a tooling segment by safeAppendPath, which fixes the slash at the join
 * and encodes spaces.
 */
package com.norvadex.salesforce.client.impl.rest;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.cloud.connection.SFConnectionBuilder;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;

import org.jetbrains.annotations.NotNull;

public class SFUriPathManager {
	private static final String SERVICES_DATA_PATH = "services/data";
	private static final String BASE_REST_API_PATH = "services/data/v40.0/";
	private final SFConnectionBuilder myConnectionBuilder;

	public SFUriPathManager(@NotNull Project project) {
		this(SFCredentialsService.getInstance(project));
	}

	public SFUriPathManager(@NotNull SFCredentialsService credentialsService) {
		myConnectionBuilder = new SFConnectionBuilder(credentialsService);
	}

	@NotNull
	public String getInstanceUrl() throws SFConnectionException {
		return myConnectionBuilder.getInstanceUrl();
	}

	@NotNull
	public String getRestApiBasePath() {
		return BASE_REST_API_PATH;
	}

	@NotNull
	public String getRunTestAsynchronousPath() {
		// The base already ends in a slash, so this yields
		// "services/data/v40.0/tooling/runTestsAsynchronous/".
		return safeAppendPath(getRestApiBasePath(), "tooling/runTestsAsynchronous/");
	}

	@NotNull
	public String getExecuteQueryPath() {
		return safeAppendPath(getRestApiBasePath(), "tooling/query/");
	}

	@NotNull
	public String getServicesDataPath() {
		return SERVICES_DATA_PATH;
	}

	/**
	 * Adds a slash only if the base lacks one and the path is non-empty, drops one leading slash
	 * from the path, then turns every space in the whole result into %20. For example, "a" with
	 * "/b c" gives "a/b%20c", and "a/" with "" stays "a/".
	 */
	@NotNull
	public static String safeAppendPath(@NotNull String urlBase, @NotNull String urlPath) {
		String base = urlBase;

		if (!base.endsWith("/") && urlPath.length() > 0) {
			base += "/";
		}

		if (urlPath.startsWith("/")) {
			base += urlPath.substring(1);
		} else {
			base += urlPath;
		}

		return base.replace(" ", "%20");
	}
}
