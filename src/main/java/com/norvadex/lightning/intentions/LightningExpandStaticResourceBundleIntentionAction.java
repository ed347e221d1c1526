/*
 * Reuses the Visualforce static-resource bundle expansion intention for Lightning by overriding
 * only the provider hook, so each call hands back a fresh Lightning archive path provider.
 */
package com.norvadex.lightning.intentions;

import com.norvadex.lightning.providers.LightningArchiveResourcePathProvider;
import com.norvadex.visualforce.intentions.VFExpandStaticResourceBundleIntentionAction;
import com.norvadex.visualforce.providers.VisualForceArchiveResourcePathProvider;

public class LightningExpandStaticResourceBundleIntentionAction extends VFExpandStaticResourceBundleIntentionAction {

    @Override
    protected VisualForceArchiveResourcePathProvider getProvider() {
        return new LightningArchiveResourcePathProvider();
    }

}
