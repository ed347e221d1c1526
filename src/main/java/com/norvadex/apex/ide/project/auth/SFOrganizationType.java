/*
 * Lists the two Salesforce organization kinds, each pairing a display name with its login URL, and
 * maps a stored login URL back to its kind.
 */
package com.norvadex.apex.ide.project.auth;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum SFOrganizationType {
    PRODUCTION_DEVELOPMENT("Production/Development (login.salesforce.com)", "https://login.salesforce.com/"),
    SANDBOX("Sandbox (test.salesforce.com)", "https://test.salesforce.com/");

    private final String myPresentableName;
    private final String myLoginUrl;

    private SFOrganizationType(@NotNull String presentableName, @NotNull String loginUrl) {
        this.myPresentableName = presentableName;
        this.myLoginUrl = loginUrl;
    }

    @NotNull
    public String getPresentableName() {
        return this.myPresentableName;
    }

    @NotNull
    public String getLoginUrl() {
        return this.myLoginUrl;
    }

    @Override
    public String toString() {
        // Anything that renders this constant through toString shows the presentable name, not the
        // constant name.
        return this.getPresentableName();
    }

    @Nullable
    public static SFOrganizationType fromUrl(@Nullable final String loginUrl) {
        return ContainerUtil.find(values(), new Condition<SFOrganizationType>() {
            @Override
            public boolean value(SFOrganizationType type) {
                return StringUtil.equals(type.getLoginUrl(), loginUrl);
            }
        });
    }
}
