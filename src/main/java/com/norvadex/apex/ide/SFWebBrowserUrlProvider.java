/*
 * Builds the Salesforce web UI address for a component file. getUrlToOpenComponentDescription
 * first checks that the file maps to a supported component type and that the project's credentials
 * are ready. It then reads the org's instance URL and either appends the fixed workflow rules path
 * or appends the record id that findRecordId returns. findRecordId tries the local retrieve
 * timestamp index first and queries the Tooling API by name only when the index has no id. The
 * static ourToolingTypes map is filled once; it decides which types can be queried and which
 * Tooling sObject class each query uses.
 */
package com.norvadex.apex.ide;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;
import com.intellij.util.Urls;
import com.norvadex.apex.ide.timestamp.ApexTimestampIndex;
import com.norvadex.apex.ide.timestamp.TimestampIndexRecord;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.soap.tooling.sobject.ApexComponent;
import com.sforce.soap.tooling.sobject.ApexPage;
import com.sforce.soap.tooling.sobject.ApexTrigger;
import com.sforce.soap.tooling.sobject.CustomObject;
import com.sforce.soap.tooling.sobject.HomePageComponent;
import com.sforce.soap.tooling.sobject.HomePageLayout;
import com.sforce.soap.tooling.sobject.PermissionSet;
import com.sforce.soap.tooling.sobject.SObject;
import com.sforce.soap.tooling.sobject.StaticResource;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The page of a component in the Salesforce web UI: the instance URL of the project's org followed
 * by the id of the component's record, which the retrieve timestamps hold or else a Tooling query
 * by name finds. Workflows have one page listing all workflow rules.
 */
public class SFWebBrowserUrlProvider {
    private static final Logger LOG = Logger.getInstance(SFWebBrowserUrlProvider.class);

    /**
     * Path appended to the instance URL for every workflow file, since workflows get one shared
     * rules page rather than a record page.
     */
    private static final String WORKFLOW_RULES_PATH = "/01Q";

    /**
     * Maps each component type to the Tooling sObject class used in the query by name. Types
     * missing from this map get no URL, except WORKFLOW.
     */
    private static final Map<SFMetaComponentType, Class<? extends SObject>> ourToolingTypes = new EnumMap<>(SFMetaComponentType.class);

    static {
        ourToolingTypes.put(SFMetaComponentType.APEX_CLASS, ApexClass.class);
        ourToolingTypes.put(SFMetaComponentType.APEX_PAGE, ApexPage.class);
        ourToolingTypes.put(SFMetaComponentType.APEX_COMPONENT, ApexComponent.class);
        ourToolingTypes.put(SFMetaComponentType.APEX_TRIGGER, ApexTrigger.class);
        ourToolingTypes.put(SFMetaComponentType.CUSTOM_OBJECT, CustomObject.class);
        ourToolingTypes.put(SFMetaComponentType.STATIC_RESOURCE, StaticResource.class);
        ourToolingTypes.put(SFMetaComponentType.HOME_PAGE_COMPONENT, HomePageComponent.class);
        ourToolingTypes.put(SFMetaComponentType.HOME_PAGE_LAYOUT, HomePageLayout.class);
        ourToolingTypes.put(SFMetaComponentType.PERMISSION_SET, PermissionSet.class);
    }

    /**
     * Null when the file is no such component, the project has no account, the org cannot be
     * reached or it holds no record for the component.
     */
    @Nullable
    public static Url getUrlToOpenComponentDescription(@NotNull VirtualFile file, @NotNull Project project) {
        // type is null for files that map to no component type, and such files return null
        // straight away.
        SFMetaComponentType type = SFMetaComponentType.get(file);
        if (type == null || (type != SFMetaComponentType.WORKFLOW && !ourToolingTypes.containsKey(type))
                || !SFCredentialsService.getInstance(project).isReady()) {
            return null;
        }
        // Both the instance URL lookup and the record lookup can throw SFConnectionException. It
        // is logged at info level and the method returns null.
        try {
            String instanceUrl = SFClientApi.getInstance(project).getInstanceUrl();
            // Without an instance URL no address can be formed, so an empty or null value also
            // gives null.
            if (StringUtil.isEmpty(instanceUrl)) {
                return null;
            }
            if (type == SFMetaComponentType.WORKFLOW) {
                return Urls.newFromEncoded(instanceUrl + WORKFLOW_RULES_PATH);
            }
            String id = findRecordId(file, type, project);
            // The address is the instance URL, a slash and the record id. A missing id gives null
            // rather than a bare instance URL.
            return id == null ? null : Urls.newFromEncoded(instanceUrl + "/" + id);
        }
        catch (SFConnectionException e) {
            LOG.info(e);
            return null;
        }
    }

    @Nullable
    private static String findRecordId(@NotNull VirtualFile file, @NotNull SFMetaComponentType type, @NotNull Project project)
            throws SFConnectionException {
        // The timestamp index keys files by type folder and file name, e.g. "classes/Foo.cls".
        TimestampIndexRecord record = ApexTimestampIndex.getInstance(project).getRecord(type.getFolder() + "/" + file.getName());
        // An index record with a null or empty file id counts as missing, so the Tooling query
        // runs instead.
        if (record != null && StringUtil.isNotEmpty(record.getFileId())) {
            return record.getFileId();
        }
        // The Tooling query looks the record up by the file name with its extensions stripped by
        // MetaXmlHelper.
        String name = MetaXmlHelper.extractNameWithoutExtensions(file.getName());
        // ourToolingTypes.get(type) is not null here: the caller returns early for WORKFLOW and
        // for every type missing from the map.
        SObject found = ToolingQueryProvider.getInstance(project).fetchByNameOfType(name, ourToolingTypes.get(type));
        return found != null ? found.getId() : null;
    }
}
