/*
 * Hands the Visualforce file type to the platform together with its combined page and component
 * extension string.
 */
package com.norvadex.visualforce.expression;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class VisualforceFileTypeFactory extends FileTypeFactory {
    public void createFileTypes(@NotNull FileTypeConsumer consumer) {
        consumer.consume(VisualforceFileType.INSTANCE, VisualforceFileType.INSTANCE.getDefaultExtension());
    }
}
