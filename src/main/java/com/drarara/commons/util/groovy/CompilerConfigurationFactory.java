package com.drarara.commons.util.groovy;

import java.nio.charset.StandardCharsets;

import org.codehaus.groovy.control.CompilerConfiguration;

/**
 * The Groovy compiler settings that the platform's scripts and templates start from.
 */
public final class CompilerConfigurationFactory {

    private CompilerConfigurationFactory() {
    }

    /** A new, modifiable configuration: UTF-8 sources, the default customizers. */
    public static CompilerConfiguration createBaseCompilerConfig() {
        final CompilerConfiguration config = new CompilerConfiguration();
        config.setSourceEncoding(StandardCharsets.UTF_8.name());
        return config;
    }
}
