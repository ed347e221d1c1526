/*
 * Checks the static rules of LicenseManager. Versions parse from three parts, and a milestone
 * third part sorts below a release. A build counts as active when it lies within both bounds, ends
 * included. A license date counts only when it lies in the future, and text that is not signed is
 * refused.
 */
package com.norvadex.license;

import com.intellij.openapi.util.Version;

import java.util.Date;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicenseRulesTest {
    @Test
    void parseVersionLowersMilestonesBelowReleases() {
        assertEquals(new Version(3, 1, 5), LicenseManager.parseVersion("3.1.5"));
        // The milestone M3 becomes the negative third part -9997, which is why 2.0.M9 on the next
        // line compares below 2.0.0.
        assertEquals(new Version(1, 2, -9997), LicenseManager.parseVersion("1.2.M3"));
        assertTrue(LicenseManager.parseVersion("2.0.M9").compareTo(LicenseManager.parseVersion("2.0.0")) < 0);
        // A version with two parts, or no text at all, gives null instead of a Version.
        assertNull(LicenseManager.parseVersion("1.2"));
        assertNull(LicenseManager.parseVersion(null));
    }

    @Test
    void activeBuildIsInclusiveAndNeedsEveryBound() {
        assertTrue(LicenseManager.checkActiveBuild("1.0.0", "2.0.0", "1.5.3"));
        // Both bounds are inclusive: the upper bound here and the lower bound on the next line
        // both count as active.
        assertTrue(LicenseManager.checkActiveBuild("1.0.0", "2.0.0", "2.0.0"));
        assertTrue(LicenseManager.checkActiveBuild("1.0.0", "2.0.0", "1.0.0"));
        assertFalse(LicenseManager.checkActiveBuild("1.0.0", "2.0.0", "2.0.1"));
        // 2.0.M1 sorts below 2.0.0 and so falls inside the range; on the next line the same build
        // lies below the lower bound 2.0.0.
        assertTrue(LicenseManager.checkActiveBuild("1.0.0", "2.0.0", "2.0.M1"));
        assertFalse(LicenseManager.checkActiveBuild("2.0.0", "3.0.0", "2.0.M1"));
        // A missing bound, or one that does not parse (a two-part version), makes the check false
        // instead of throwing.
        assertFalse(LicenseManager.checkActiveBuild(null, "2.0.0", "1.5.0"));
        assertFalse(LicenseManager.checkActiveBuild("1.0.0", "2.0", "1.5.0"));
    }

    @Test
    void licenseDateMustLieAhead() {
        // A margin of one minute either side of the current time keeps both outcomes clear of
        // clock drift during the test.
        assertTrue(LicenseManager.checkActiveLicenseDate(new Date(System.currentTimeMillis() + 60_000)));
        assertFalse(LicenseManager.checkActiveLicenseDate(new Date(System.currentTimeMillis() - 60_000)));
        assertFalse(LicenseManager.checkActiveLicenseDate(null));
    }

    @Test
    void licenseTextThatIsNotSignedIsRefused() {
        assertFalse(LicenseManager.validateLicenseText("not a license"));
        assertFalse(LicenseManager.validateLicenseText(""));
    }
}
