package com.drarara.commons.util.groovy;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.runtime.InvokerHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import groovy.text.SimpleTemplateEngine;
import groovy.text.Template;

/**
 * Evaluates Groovy scripts and Groovy templates ({@code <% %>}, {@code <%= %>}, {@code ${}})
 * against bindings. Scripts and templates are compiled once per text and kept; each evaluation
 * runs anew on its own binding, so one service can be used by several threads.
 */
public class GroovyEvaluatorService {

    /** What the service keeps between calls. */
    public enum Options {
        /** Compiled scripts and templates are kept for the service's life; results are not kept. */
        HARD_CACHING_AND_EVALUATIONS_NOT_CACHED
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(GroovyEvaluatorService.class);

    private final GroovyShell shell;
    private final SimpleTemplateEngine templateEngine;
    private final Map<String, Class<? extends Script>> scripts = new ConcurrentHashMap<>();
    private final Map<String, Template> templates = new ConcurrentHashMap<>();
    private final AtomicLong evaluations = new AtomicLong();

    /**
     * @param pClassLoader the loader of the classes the scripts use; null for this class's loader
     * @param pCompilerConfiguration the compiler settings; null for the base settings
     */
    public GroovyEvaluatorService(final ClassLoader pClassLoader, final CompilerConfiguration pCompilerConfiguration,
            final Options pOptions) {
        final ClassLoader loader = pClassLoader != null ? pClassLoader : GroovyEvaluatorService.class.getClassLoader();
        final CompilerConfiguration config = pCompilerConfiguration != null ? pCompilerConfiguration
                : CompilerConfigurationFactory.createBaseCompilerConfig();
        this.shell = new GroovyShell(loader, config);
        this.templateEngine = new SimpleTemplateEngine(shell);
    }

    /** Runs the script with the bindings as its variables and returns its result. */
    public Object evaluateScript(final String pScript, final Map<String, Object> pBindings) {
        final Class<? extends Script> scriptClass = scripts.computeIfAbsent(pScript,
                text -> shell.parse(text).getClass());
        evaluations.incrementAndGet();
        return InvokerHelper.createScript(scriptClass, new Binding(pBindings)).run();
    }

    /** Fills the template with the bindings (a copy: the template adds its output writer to them). */
    public String evaluateString(final String pTemplate, final Map<String, Object> pBindings) {
        final Template template = templates.computeIfAbsent(pTemplate, text -> {
            try {
                return templateEngine.createTemplate(text);
            } catch (final ClassNotFoundException e) {
                throw new IllegalArgumentException("Invalid template: " + e.getMessage(), e);
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        evaluations.incrementAndGet();
        return template.make(new HashMap<>(pBindings)).toString();
    }

    /** Logs how many scripts and templates were compiled and how many evaluations ran. */
    public void logUsage() {
        LOGGER.info("Groovy evaluator: {} script(s) and {} template(s) compiled, {} evaluation(s)", scripts.size(),
                templates.size(), evaluations.get());
    }
}
