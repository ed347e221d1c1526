// Stand-in for IntelliJ Platform's NonNavigatable (not in the core jar): only the members this plug-in calls.
package com.intellij.pom;

public class NonNavigatable implements Navigatable {
    public static final Navigatable INSTANCE = new NonNavigatable();

    @Override
    public void navigate(boolean requestFocus) {
    }

    @Override
    public boolean canNavigate() {
        return false;
    }

    @Override
    public boolean canNavigateToSource() {
        return false;
    }
}
