// Stand-in for IntelliJ Platform's LookupImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.lookup.impl;

public class LookupImpl {
    public void performGuardedChange(Runnable change) {
        // Just runs it; IntelliJ also guards the lookup.
        change.run();
    }
}
