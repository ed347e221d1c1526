// Stand-in for IntelliJ Platform's StorageScheme (not in the core jar).
package com.intellij.openapi.components;

public enum StorageScheme {
    DEFAULT, DIRECTORY_BASED
}
