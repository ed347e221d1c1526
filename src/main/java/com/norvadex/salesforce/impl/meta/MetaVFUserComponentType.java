/*
 * Models the Visualforce "$User" global. Its components are the User SObject fields collected
 * through collectAvailableFieldsFromSObject, using the names in ManuallyCheckedField. Two String
 * components, UITheme and UIThemeDisplayed, are appended after them, each with its own kind. The
 * type has no scopes.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaVFUserComponentType extends MetaComponentTypeBase {
    private static final String NAME = "$User";
    private static final String UI_THEME_COMPONENT = "UITheme";
    private static final String UI_THEME_DISPLAYED_COMPONENT = "UIThemeDisplayed";

    /**
     * values() passes these constants to collectAvailableFieldsFromSObject in declaration order,
     * along with the SObject name "User".
     */
    private enum ManuallyCheckedField {
        Id,
        Username,
        LastName,
        FirstName,
        CompanyName,
        Division,
        Department,
        Title,
        Street,
        City,
        State,
        PostalCode,
        Country,
        Latitude,
        Longitude,
        Address,
        Email,
        Phone,
        Fax,
        MobilePhone,
        Alias,
        CommunityNickname,
        IsActive,
        UserRoleId,
        ProfileId,
        EmployeeNumber,
        ManagerId,
        ContactId,
        Extension
    }

    public MetaVFUserComponentType(@NotNull Project project) {
        super(NAME, project, ComponentUseScope.VISUALFORCE);
    }

    @Override
    public @NotNull List<MetaComponent> getComponents() {
        List<MetaComponent> components = collectAvailableFieldsFromSObject("User", ManuallyCheckedField.values());

        // The theme entries are built apart from the field collection and get the UI_THEME and
        // UI_THEME_DISPLAYED kinds instead of FIELD.
        final MetaComponentImpl uiTheme = createComponentAndSetupManager(UI_THEME_COMPONENT,
                "String", MetaComponent.Kind.UI_THEME);

        final MetaComponentImpl uiThemeDisplayed = createComponentAndSetupManager(UI_THEME_DISPLAYED_COMPONENT,
                "String", MetaComponent.Kind.UI_THEME_DISPLAYED);

        // The collected fields come first and the two theme components last, so a result with n
        // fields has n + 2 entries.
        components = ContainerUtil.concat(components, Arrays.asList(uiTheme, uiThemeDisplayed));

        return components;
    }

    @Override
    public @NotNull List<MetaComponentScope> getScopes() {
        return Collections.emptyList();
    }
}
