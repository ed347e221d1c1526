/*
 * Decides whether the plugin may keep running by reading a license text from a file under the IDE
 * system directory, decoding it with a bundled public key ring, and accepting it if the plugin
 * version lies in the license's from/to build range or its valid-until time is still ahead.
 * Without a license file it falls back to a one-month evaluation counted from a persisted start
 * time, and re-checks every hour. When a check fails it shows an expiration dialog and starts a
 * half-hour timer that, if the license is still invalid, disables the plugin and restarts the IDE.
 * The evaluation start time in State is the only persisted value.
 */
package com.norvadex.license;

import com.intellij.icons.AllIcons;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Alarm;
import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.apex.ide.util.SFUINotifier;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.openpgp.PGPException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Perform license inspection (compute user license)
 */
@com.intellij.openapi.components.State(name = "JF.state", storages = @Storage("jf.storage.xml"))
public class LicenseManager implements PersistentStateComponent<LicenseManager.State> {
    private static final com.intellij.openapi.diagnostic.Logger LOG = com.intellij.openapi.diagnostic.Logger.getInstance(LicenseManager.class);

    public static final String NORVADEX_PLUGIN_ID = "com.norvadex.apex";

    // Milestone versions carry this prefix in the bug-fix part and are reduced by this amount
    private static final String MILESTONE_PREFIX = "M";
    /**
     * Subtracting 10000 places a milestone below every release with the same major and minor:
     * "2.3.M5" gives bug-fix 5 - 10000 = -9995, which sorts under "2.3.0".
     */
    private static final int MILESTONE_REDUCE = 10000;

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60L * SECOND;

    public static final long HALF_HOUR = 30L * MINUTE;
    public static final long HOUR = 2 * HALF_HOUR;

    public static final String VALID_UNTIL_PARAMETER = "valid-until";
    public static final String REGISTERED_TO_PARAMETER = "registeredTo";
    public static final String EDITION_PARAMETER = "edition";

    public static final String FROM_PARAMETER = "from";
    public static final String TO_PARAMETER = "to";

    private static final String LICENSE_FILE_NAME = "license.out";

    private static final String PUBLIC_KEY = "/pubring.gpg";

    public static final int ACCEPT_EVALUATE_CODE = 4;
    public static final int EXIT_CODE = 3;
    public static final int DISABLE_AND_RESTART_CODE = 5;

    private static final String  EVALUATION_PERIOD_MESSAGE = LicenseBundle.getText("license.product.name") + " evaluation period started.";

    /**
     * Parses valid-until values written as time, English month abbreviation, day, year and zone
     * name; one static instance is shared by all callers.
     */
    public static final SimpleDateFormat LICENSE_DATE_FORMAT = new SimpleDateFormat("HH:mm:ss MMM d, yyy z", Locale.ENGLISH);

    /**
     * Evaluation start in epoch milliseconds; null means no evaluation has begun, which
     * processLicense treats as the cue to show the trial dialog.
     */
    private Long myInitDate;
    /**
     * Set when an expiration dialog schedules its half-hour shutdown timer, and StartUp reads it
     * to skip further checks; it is static and nothing in the code resets it.
     */
    private static boolean isAlarmStarted = false;

    @Override
    @NotNull
    public State getState() {
        // Returns a fresh State holding a copy of the start time, so the platform serializes a
        // snapshot rather than this manager.
        State result = new State();
        result.myInitDate = myInitDate;
        return result;
    }

    @Override
    public void loadState(State state) {
        myInitDate = state.myInitDate;
    }

    public static LicenseManager getInstance() {
        return ServiceManager.getService(LicenseManager.class);
    }

    /**
     * The returned exit code is matched against EXIT_CODE, ACCEPT_EVALUATE_CODE and
     * DISABLE_AND_RESTART_CODE in showLicenseTrialDialog.
     */
    public static int showLicenseEntryScreen(Project project) {
        EvaluationDialog evaluationDialog = new EvaluationDialog(project);
        evaluationDialog.show();
        return evaluationDialog.getExitCode();
    }

    public static void saveLicenseFile(String license) {
        try {
            // Replaces any earlier file content; an IOException is only logged, so the caller gets
            // no sign that the save failed.
            FileUtil.writeToFile(new File(getLicensePath()), license, false);
        } catch (IOException e) {
            LOG.debug("Failed to write license file.", e.getMessage());
        }
    }

    public static boolean validateLicenseText(String licenseText) {
        return checkLicense(loadLicense(licenseText));
    }

    public static boolean validateLicenseFile() {
        return checkLicense(loadLicenseFromFile());
    }

    private static boolean checkLicense(com.javax0.license3j.licensor.License license) {
        if (license == null) return false;
        // Either check alone is enough: a license outside its build range is still accepted while
        // its valid-until time lies ahead, and a missing feature only makes its own side false.
        return checkActiveBuild(getLicenseParameter(license, FROM_PARAMETER), getLicenseParameter(license, TO_PARAMETER), getPluginVersion())
                || checkActiveLicenseDate(getLicenseDate(license));
    }


    public static com.javax0.license3j.licensor.License loadLicense(String licenseText) {
        // Null or empty text returns null before the key ring is read, matching the result for a
        // missing license file.
        if (StringUtil.isEmpty(licenseText)) return null;

        com.javax0.license3j.licensor.License license = new com.javax0.license3j.licensor.License();
        try {
            license.loadKeyRing(LicenseManager.class.getResourceAsStream(PUBLIC_KEY), null);
        } catch (IOException | NullPointerException e) {
            LOG.debug("Failed to load public key file.", e);
            return null;
        }
        try {
            license.setLicenseEncoded(licenseText);
        } catch (IOException | PGPException e) {
            LOG.debug("Failed to decode license.", e);
            return null;
        }
        return license;
    }

    public static String loadEncodedLicenseFromFile() {
        try {
            File licenseFile = new File(getLicensePath());
            // A missing file returns null without logging; processLicense reads that as having no
            // license and uses the evaluation path.
            if (!licenseFile.exists())
                return null;

            return FileUtil.loadFile(new File(getLicensePath()));
        } catch (IOException e) {
            LOG.debug(LicenseBundle.getText("license.error.invalid"), e);
        }

        return null;
    }

    public static com.javax0.license3j.licensor.License loadLicenseFromFile() {
        return loadLicense(loadEncodedLicenseFromFile());
    }

    @Nullable
    public static Version parseVersion(String version) {
        if (version == null) return null;

        String[] versionParts = version.split("\\.");
        // Needs at least three dot-separated parts and ignores any beyond the third; "2.3" returns
        // null after a warning.
        if (versionParts.length < 3) {
            LOG.warn("Version is unknown format: " + version);
            return null;
        }

        // Strips one leading "M" before parsing; a part that is still not an integer, such as
        // "3-beta", throws NumberFormatException, which is not caught here.
        int bugFix = Integer.valueOf(StringUtil.trimStart(versionParts[2], MILESTONE_PREFIX));

        if (StringUtil.startsWith(versionParts[2], MILESTONE_PREFIX))
            bugFix = bugFix - MILESTONE_REDUCE;

        return new Version(Integer.valueOf(versionParts[0]), Integer.valueOf(versionParts[1]), bugFix);
    }

    private static String getPluginVersion() {
        IdeaPluginDescriptor plugin = PluginManager.getPlugin(PluginId.getId(NORVADEX_PLUGIN_ID));
        // A missing descriptor yields null, which makes checkActiveBuild return false.
        return plugin != null ? plugin.getVersion() : null;
    }

    private static String getLicenseParameter(com.javax0.license3j.licensor.License license, String parameter) {
        String parameterValue = license.getFeature(parameter);
        // Only warns; the empty or null value is still returned and the parsers downstream turn it
        // into a failed check.
        if (StringUtil.isEmpty(parameterValue)) {
            LOG.warn("Invalid license format: " + license);
        }
        return parameterValue;
    }

    public static boolean checkActiveBuild(String validFromBuild, String validToBuild, String pluginVersionStr) {
        Version pluginVersion = parseVersion(pluginVersionStr);
        Version validFromVersion = parseVersion(validFromBuild);
        Version validToVersion = parseVersion(validToBuild);

        if (pluginVersion == null || validFromVersion == null || validToVersion == null)
            return false;

        // Both ends are inclusive: with from "2.0.0" and to "2.5.0", plugin "2.3.M1" parses to
        // (2,3,-9999) and passes, while "2.5.1" fails.
        return pluginVersion.compareTo(validFromVersion) >= 0 && pluginVersion.compareTo(validToVersion) <= 0;
    }

    private static Date getLicenseDate(com.javax0.license3j.licensor.License license) {
        String dateUntilStr = getLicenseParameter(license, VALID_UNTIL_PARAMETER);
        // No valid-until feature means null, so the date side of checkLicense is false.
        if (StringUtil.isEmpty(dateUntilStr)) return null;

        Date dateUntil = null;
        try {
            dateUntil = LICENSE_DATE_FORMAT.parse(dateUntilStr);
        } catch (ParseException e) {
            LOG.debug(LicenseBundle.getText("license.error.invalid"), e);
            return null;
        }
        return dateUntil;
    }

    public static boolean checkActiveLicenseDate(Date untilDateFormat) {
        // The current time must be strictly before the limit; a null limit is never active.
        return untilDateFormat != null && new Date().getTime() < untilDateFormat.getTime();
    }

    public void processLicense(Project project) {
        com.javax0.license3j.licensor.License license = loadLicenseFromFile();
        // With no usable license and no start time, the trial dialog is shown and no hourly
        // re-check is scheduled; once a start time exists, the expiry test runs and the method
        // re-queues itself every hour.
        if (license == null) {
            if (getState().getInitDate() == null) {
                showLicenseTrialDialog(project);
                return;
            }

            if (isEvaluationExpired()) {
                showLicenseExpirationDialog(project, LicenseBundle.getText("license.message.expired.trial"));
            }

            new Alarm().addRequest(() -> processLicense(project), HOUR);
            return;
        }
        // Reloads and decodes the file again instead of reusing the license object from above.
        if (!validateLicenseFile())
            showLicenseExpirationDialog(project, LicenseBundle.getText("license.message.expired"));
    }

    public static void showLicenseTrialDialog(Project project) {
        // Any other exit code, such as a cancelled dialog, falls through and does nothing.
        switch (showLicenseEntryScreen(project)) {
            case EXIT_CODE:
                ApplicationManagerEx.getApplicationEx().exit(true, true);
                break;
            case ACCEPT_EVALUATE_CODE:
                new SFUINotifier()
                        .withMessageType(MessageType.INFO)
                        .showMessage(EVALUATION_PERIOD_MESSAGE);
                break;
            case DISABLE_AND_RESTART_CODE:
                disableAndRestart();
                break;
        }
    }

    private static void showLicenseExpirationDialog(Project project, String message) {
        new ExpirationDialog(project, message).show();
        // Half an hour later disableAndRestartWithDialog runs, which returns early if a valid
        // license has been saved in the meantime.
        new Alarm().addRequest(() -> disableAndRestartWithDialog(project), HALF_HOUR);
        isAlarmStarted = true;
    }

    private static void disableAndRestartWithDialog(Project project) {
        // Checking first lets a license entered during the half-hour delay cancel the shutdown.
        if (validateLicenseFile()) return;

        int choice = Messages.showOkCancelDialog(LicenseBundle.getText("license.message.expired.close", LicenseBundle.getText("license.product.name")),
                LicenseBundle.getText("license.message.expired.title"), LicenseBundle.getText("license.message.expired.buttons.register"), "Ok", AllIcons.General.Error);
        // The register button is the OK choice and reopens the entry screen; either way the
        // license is verified again afterwards, so an invalid or skipped entry still leads to
        // disable and restart.
        if (choice == Messages.OK)
            showLicenseTrialDialog(project);

        verifyAndOrDisableAndRestart();
    }

    private static void verifyAndOrDisableAndRestart() {
        if (!validateLicenseFile()) disableAndRestart();
    }

    private static void disableAndRestart() {
        try {
            // Adds the plugin's id to disabled_plugins.txt in the config directory; the restart
            // below runs even if this write fails.
            PluginManagerCore.savePluginsList(java.util.Collections.singletonList(PluginId.getId(NORVADEX_PLUGIN_ID)), java.nio.file.Paths.get(PathManager.getConfigPath(), "disabled_plugins.txt"), true);
        } catch (IOException e) {
            LOG.debug("Failed to disable the plugin.", e);
        }
        ApplicationManagerEx.getApplicationEx().restart(true);
    }

    public boolean isEvaluationExpired() {
        long currentTime = new Date().getTime();
        // Expired when the start time is later than now, as after the clock is set back, or when
        // now is past the one-month limit; the start time must be non-null, which processLicense
        // checks before calling.
        return getState().getInitDate() > currentTime || currentTime > getEvaluationExpirationDate().getTime();
    }

    private Date getEvaluationExpirationDate() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(getState().getInitDate()));
        // Calendar month arithmetic clamps the day, so a start on the 31st ends on the 30th when
        // the next month has 30 days.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    public long getEvaluationRemainingDays() {
        long diffTime = getEvaluationExpirationDate().getTime() - new Date().getTime();
        // The conversion truncates: 36 hours left reports 1 day, and less than 24 hours reports 0
        // even though the evaluation has not yet expired.
        return diffTime > 0 ? TimeUnit.DAYS.convert(diffTime, TimeUnit.MILLISECONDS) : 0;
    }

    private static String getLicensePath() {
        // Resolves to license/license.out inside the IDE system directory, the same path for both
        // reads and writes.
        return PathManager.getSystemPath() + File.separatorChar + "license" + File.separator + LICENSE_FILE_NAME;
    }

    public boolean isAlarmStarted() {
        return isAlarmStarted;
    }

    /**
     * Serialized by the platform into jf.storage.xml, with the start time stored under the "init"
     * tag.
     */
    public static class State {
        @Tag("init")
        public Long myInitDate;

        public Long getInitDate() {
            return myInitDate;
        }

        public void setInitDate(Long initDate) {
            myInitDate = initDate;
        }
    }
}
