/*
 * Supplies default values for file-template variables created in a directory: a fixed API version,
 * plus a static-resource content type and a settings name read from the project's stored
 * properties under the last-selected keys. When nothing is stored, it falls back to the
 * octet-stream type and the account settings name.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ide.fileTemplates.DefaultTemplatePropertiesProvider;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.ObjectUtils;

import java.util.Properties;

public class SFTemplatePropertiesProvider implements DefaultTemplatePropertiesProvider {

    private static final String SF_API_VERSION = "SF_API_VERSION";
    private static final String STATIC_RESOURCE_CONTENT_TYPE = "STATIC_RESOURCE_CONTENT_TYPE";
    private static final String SETTINGS_NAME = "SETTINGS_NAME";

    @Override
    public void fillProperties(PsiDirectory psiDirectory, Properties props) {
        props.setProperty(SF_API_VERSION, "40.0");
        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(psiDirectory.getProject());
        // ObjectUtils.notNull substitutes the second argument only when the stored value is null,
        // so any stored string, even an empty one, is used as is.
        props.setProperty(STATIC_RESOURCE_CONTENT_TYPE, ObjectUtils.notNull(propertiesComponent.getValue("LastSelectedResourceContentType"),
                MimeType.OCTET_STREAM.getName()));
        props.setProperty(SETTINGS_NAME, ObjectUtils.notNull(propertiesComponent.getValue("LastSelectedSettingsType"),
                SettingsType.ACCOUNT.getName()));
    }
}
