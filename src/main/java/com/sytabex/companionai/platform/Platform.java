package com.sytabex.companionai.platform;

import com.sytabex.companionai.platform.services.Services;

import java.nio.file.Path;

/**
 * Cross-loader platform utilities.
 *
 * Each delegates to {@link Services#PLATFORM}.
 */
public final class Platform {
    private Platform() {}

    /** The loader's config directory. */
    public static Path configDir() {
        // The loader resolves this path; callers create their own files beneath it.
        return Services.PLATFORM.configDir();
    }
}
