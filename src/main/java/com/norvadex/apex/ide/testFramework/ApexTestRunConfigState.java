/*
 * Holds the settings of one Apex test run: which kind of test to run, plus the method name,
 * directory, test file, suite path and class-to-methods map that the chosen kind may draw on.
 * Getters turn unset strings into empty strings and create the map on first read, so callers never
 * receive null. Instances can be cloned, compared and hashed, with equality depending on the kind.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.hash.HashMap;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTestRunConfigState implements Cloneable {
    /**
     * Defaults to CLASS, so two freshly created states compare equal.
     */
    private ApexTestKind myTestKind = ApexTestKind.CLASS;
    private String myMethodName;
    private String myDirectoryPath;
    private String myTestFilePath;
    private String myTestSuitePath;
    /**
     * Stays null until getClassToMethodsMap first runs, which stores a new empty map and returns
     * that same instance, so entries added to the returned map persist in this state.
     */
    private Map<String, List<String>> myClassToMethodsMap;

    @NotNull
    public ApexTestKind getTestKind() {
        return this.myTestKind;
    }

    public void setTestKind(@NotNull ApexTestKind testKind) {
        this.myTestKind = testKind;
    }

    @NotNull
    public String getMethodName() {
        // Null and empty both come back as the empty string, so equals and hashCode treat an unset
        // value and an empty one alike; the other path getters do the same.
        return StringUtil.notNullize(this.myMethodName);
    }

    public void setMethodName(@Nullable String methodName) {
        this.myMethodName = methodName;
    }

    @NotNull
    public String getDirectoryPath() {
        return StringUtil.notNullize(this.myDirectoryPath);
    }

    public void setDirectoryPath(@Nullable String directoryPath) {
        this.myDirectoryPath = directoryPath;
    }

    @NotNull
    public String getTestFilePath() {
        return StringUtil.notNullize(this.myTestFilePath);
    }

    public void setTestFilePath(String testFilePath) {
        this.myTestFilePath = testFilePath;
    }

    @NotNull
    public String getTestSuitePath() {
        return StringUtil.notNullize(this.myTestSuitePath);
    }

    public void setTestSuitePath(String testSuitePath) {
        this.myTestSuitePath = testSuitePath;
    }

    public Map<String, List<String>> getClassToMethodsMap() {
        if (this.myClassToMethodsMap == null) {
            this.myClassToMethodsMap = new HashMap<>();
        }
        return myClassToMethodsMap;
    }

    public void setClassToMethodsMap(Map<String, List<String>> classToMethodsMap) {
        this.myClassToMethodsMap = classToMethodsMap;
    }

    @Override
    protected final ApexTestRunConfigState clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares this state's
            // class-to-methods map instance, while the strings and the enum it shares are
            // immutable.
            return (ApexTestRunConfigState) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class comparison means an instance of any other class, subclasses included,
        // never equals this one.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        ApexTestRunConfigState that = (ApexTestRunConfigState)obj;
        // Comparison ignores case on every path and the method name, and compares the
        // class-to-methods map only for the custom kind, which runs what that map names.
        return this.myTestKind == that.myTestKind
                && (this.myTestKind != ApexTestKind.CUSTOM || this.getClassToMethodsMap().equals(that.getClassToMethodsMap()))
                && StringUtil.equalsIgnoreCase(this.getMethodName(), that.getMethodName())
                && StringUtil.equalsIgnoreCase(this.getDirectoryPath(), that.getDirectoryPath())
                && StringUtil.equalsIgnoreCase(this.getTestSuitePath(), that.getTestSuitePath())
                && StringUtil.equalsIgnoreCase(this.getTestFilePath(), that.getTestFilePath());
    }

    @Override
    public int hashCode() {
        // Case-insensitive to stay consistent with equals()
        int result = this.myTestKind != null ? this.myTestKind.hashCode() : 0;
        // The map is left out of the hash, which keeps it consistent with equals: two CUSTOM
        // states that differ only in their maps are unequal but get the same hash.
        result = 31 * result + StringUtil.stringHashCodeInsensitive(this.getMethodName());
        result = 31 * result + StringUtil.stringHashCodeInsensitive(this.getDirectoryPath());
        result = 31 * result + StringUtil.stringHashCodeInsensitive(this.getTestSuitePath());
        result = 31 * result + StringUtil.stringHashCodeInsensitive(this.getTestFilePath());
        return result;
    }

    @Override
    public String toString() {
        // Reads the raw fields, so an unset value prints as null here even though its getter
        // returns an empty string.
        return "[TestKind=" + this.myTestKind + "; Directory=" + this.myDirectoryPath + "; TestFilePath=" + this.myTestFilePath + "; Method=" + this.myMethodName + "; TestSuite=" + this.myTestSuitePath + "]";
    }
}
