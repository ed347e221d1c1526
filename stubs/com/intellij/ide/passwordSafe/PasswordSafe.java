// Stand-in for IntelliJ Platform's PasswordSafe (not in the core jar): only the members this plug-in calls. The
// secrets are kept apart from the settings, in credentials.properties under the IDE's config folder (unencrypted).
package com.intellij.ide.passwordSafe;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.application.PathManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A process-wide singleton rather than an application service; unlike the platform's safe, which
 * can use the system keychain or a KeePass database, each call here reads the whole file anew and
 * set rewrites it.
 */
public final class PasswordSafe {
    private static final PasswordSafe INSTANCE = new PasswordSafe();

    @NotNull
    public static PasswordSafe getInstance() {
        return INSTANCE;
    }

    @Nullable
    public synchronized Credentials get(@NotNull CredentialAttributes attributes) {
        Properties store = load();
        String key = attributes.getServiceName();
        return store.containsKey(key + ".password") ? new Credentials(store.getProperty(key + ".user"), store.getProperty(key + ".password")) : null;
    }

    /** Stores the credentials under the attributes' service name; null ones remove the entry. */
    public synchronized void set(@NotNull CredentialAttributes attributes, @Nullable Credentials credentials) {
        Properties store = load();
        String key = attributes.getServiceName();
        store.remove(key + ".user");
        store.remove(key + ".password");
        if (credentials != null && credentials.getPasswordAsString() != null) {
            if (credentials.getUserName() != null) store.setProperty(key + ".user", credentials.getUserName());
            store.setProperty(key + ".password", credentials.getPasswordAsString());
        }
        File file = file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "password safe");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Properties load() {
        Properties store = new Properties();
        File file = file();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }

    private static File file() {
        return new File(PathManager.getConfigPath(), "credentials.properties");
    }
}
