// Stand-in for IntelliJ Platform's VcsRevisionNumber (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.history;

public interface VcsRevisionNumber extends Comparable<VcsRevisionNumber> {
    VcsRevisionNumber NULL = new VcsRevisionNumber() {
        @Override
        public String asString() {
            return "";
        }

        @Override
        public int compareTo(VcsRevisionNumber o) {
            return 0;
        }
    };

    String asString();
}
