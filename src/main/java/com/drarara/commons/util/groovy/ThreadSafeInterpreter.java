package com.drarara.commons.util.groovy;

import java.util.Map;

import org.codehaus.groovy.control.CompilerConfiguration;

/**
 * Fills Groovy templates ({@code <% %>}, {@code <%= %>}, {@code ${}}) with bindings; one
 * instance serves several threads.
 */
public class ThreadSafeInterpreter {

    private final GroovyEvaluatorService evaluator;

    /**
     * @param pClassLoader the loader of the classes the templates use; null for this class's loader
     * @param pCacheTemplates kept for the callers' sake: compiled templates are always kept
     * @param pCompilerConfiguration the compiler settings; null for the base settings
     */
    public ThreadSafeInterpreter(final ClassLoader pClassLoader, final boolean pCacheTemplates,
            final CompilerConfiguration pCompilerConfiguration) {
        this.evaluator = new GroovyEvaluatorService(pClassLoader, pCompilerConfiguration,
                GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED);
    }

    public String interpret(final String pTemplate, final Map<String, Object> pBindings) {
        return evaluator.evaluateString(pTemplate, pBindings);
    }
}
