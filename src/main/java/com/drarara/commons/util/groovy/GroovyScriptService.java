/*
 * Compiles Groovy expression text into Script classes with one shared GroovyShell and runs a fresh
 * script instance against the caller's Binding on each call. With caching on, the class for each
 * text is kept in a concurrent map for the service's life; with it off, every call parses the text
 * again.
 */
package com.drarara.commons.util.groovy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.runtime.InvokerHelper;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

/**
 * Evaluates Groovy expressions against a binding, keeping each text's compiled script when asked
 * to.
 */
public class GroovyScriptService {

    private final boolean cacheScripts;
    private final GroovyShell shell;
    /**
     * Keyed by the exact expression text, and entries are never removed, so every distinct text
     * adds an entry.
     */
    private final Map<String, Class<? extends Script>> scripts = new ConcurrentHashMap<>();

    public GroovyScriptService(final boolean pCacheScripts) {
        this(pCacheScripts, null);
    }

    /**
     * @param pCompilerConfiguration the compiler settings; null for the base settings
     */
    public GroovyScriptService(final boolean pCacheScripts, final CompilerConfiguration pCompilerConfiguration) {
        this.cacheScripts = pCacheScripts;
        this.shell = new GroovyShell(GroovyScriptService.class.getClassLoader(),
                pCompilerConfiguration != null ? pCompilerConfiguration
                        : CompilerConfigurationFactory.createBaseCompilerConfig());
    }

    public Object evaluate(final String pExpression, final Binding pBinding) {
        final Class<? extends Script> scriptClass = cacheScripts
                ? scripts.computeIfAbsent(pExpression, text -> shell.parse(text).getClass())
                : shell.parse(pExpression).getClass();
        // A new instance on each call, so calls share only the Binding the caller passes and no
        // script state.
        return InvokerHelper.createScript(scriptClass, pBinding).run();
    }
}
