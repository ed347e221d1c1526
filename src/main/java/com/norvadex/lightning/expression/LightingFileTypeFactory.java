/*
 * Registers the Lightning file type for its default extension string, a semicolon-joined list that
 * the consumer splits into separate extensions.
 */
package com.norvadex.lightning.expression;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class LightingFileTypeFactory extends FileTypeFactory {
    @Override
    public void createFileTypes(@NotNull FileTypeConsumer consumer) {
        consumer.consume(LightningFileType.INSTANCE, LightningFileType.INSTANCE.getDefaultExtension());
    }
}
