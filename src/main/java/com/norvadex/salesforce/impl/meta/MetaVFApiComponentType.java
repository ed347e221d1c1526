/*
 * Describes the Visualforce "$Api" global: a Session_ID field of type Id plus a pair of Enterprise
 * and Partner SOAP server URL entries for each known API version whose major number is at least
 * SINCE_VERSION. The list is rebuilt on each call to getComponents, and the type has no scopes.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.ApexApiVersion;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaVFApiComponentType extends MetaComponentTypeBase {
    private static final String NAME = "$Api";
    private static final String SESSION_ID = "Session_ID";
    private static final String ENTERPRISE_SERVER_URL = "Enterprise_Server_URL_";
    private static final String PARTNER_SERVER_URL = "Partner_Server_URL_";
    /**
     * Lowest major API version that gets server URL entries.
     */
    private static final int SINCE_VERSION = 3;
    
    public MetaVFApiComponentType(@NotNull Project project) {
        super(NAME, project, ComponentUseScope.VISUALFORCE);
    }
    
    @NotNull
    @Override
    public List<MetaComponent> getComponents() {
        // Session_ID is added first, ahead of the URL entries, in every returned list.
        List<MetaComponent> result = new ArrayList<MetaComponent>();
        result.add(createComponentAndSetupManager(SESSION_ID, "Id", MetaComponent.Kind.FIELD));
        for (ApexApiVersion version: ApexApiVersion.values()) {
            int major = version.getVersion().major;
            // The _UNKNOWN constant is skipped even when its major number passes the threshold.
            if (major >= SINCE_VERSION && (version != ApexApiVersion._UNKNOWN)) {
                // The suffix is the major number followed by "0": major 3 gives "30", so the
                // entries become Enterprise_Server_URL_30 and Partner_Server_URL_30.
                String endpoint = major + "0";
                result.add(createComponentAndSetupManager(ENTERPRISE_SERVER_URL + endpoint, "String", MetaComponent.Kind.WSDL_SOAP));
                result.add(createComponentAndSetupManager(PARTNER_SERVER_URL + endpoint, "String", MetaComponent.Kind.WSDL_SOAP));
            }
        }
        return result;
    }
    
    @NotNull
    @Override
    public List<MetaComponentScope> getScopes() {
        return Collections.emptyList();
    }
}
