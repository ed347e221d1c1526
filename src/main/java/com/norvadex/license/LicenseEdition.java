/*
 * Maps each license edition key to the classpath resource holding that edition's license text, and
 * resolves an edition back from its key string.
 */
package com.norvadex.license;

import com.intellij.openapi.util.text.StringUtil;

import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public enum LicenseEdition {
    COMMERCIAL("commercial", "/license/JetForcer_Commercial_license.txt"),
    PERSONAL("personal", "/license/JetForcer_Personal_license.txt");

    private String myEdition;
    private String myLicenseFile;

    LicenseEdition(String edition, String licenseFile) {
        myEdition = edition;
        myLicenseFile = licenseFile;
    }

    public String getEdition() {
        return myEdition;
    }

    public String getLicenseFile() {
        return myLicenseFile;
    }


    @Nullable
    public static LicenseEdition fromName(String name) {
        // Scans the constants for an exact, case-sensitive match on the key, so a name of
        // "Commercial", an unknown key or null yields null rather than a constant.
        return Stream.of(values()).filter(edition -> StringUtil.equals(name, edition.getEdition())).findFirst().orElse(null);
    }
}
