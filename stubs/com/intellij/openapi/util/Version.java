// Stand-in for IntelliJ Platform's Version (not in the core jar): a major.minor.bugfix triple ordered by its parts.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public final class Version implements Comparable<Version> {
    public final int major;
    public final int minor;
    public final int bugfix;

    public Version(int major, int minor, int bugfix) {
        this.major = major;
        this.minor = minor;
        this.bugfix = bugfix;
    }

    public boolean lessThan(int major, int minor) {
        return this.major < major || this.major == major && this.minor < minor;
    }

    /**
     * "major.minor", with ".bugfix" only when it is not 0.
     */
    @NotNull
    public String toCompactString() {
        return bugfix == 0 ? major + "." + minor : major + "." + minor + "." + bugfix;
    }

    @Override
    public int compareTo(@NotNull Version other) {
        if (major != other.major) return Integer.compare(major, other.major);
        if (minor != other.minor) return Integer.compare(minor, other.minor);
        return Integer.compare(bugfix, other.bugfix);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        return (major * 31 + minor) * 31 + bugfix;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + bugfix;
    }
}
