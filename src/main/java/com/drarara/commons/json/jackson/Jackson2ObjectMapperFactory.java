/*
 * Builds Jackson ObjectMapper instances from settings held in the factory. Set the flags and the
 * modules first, then call createObjectMapper, which reads them at that moment. Each call returns
 * a new mapper, so changing a setting later affects only mappers created after the change. The
 * YAML flag chooses the underlying factory, and the other flags become Jackson features or the
 * inclusion rule.
 */
package com.drarara.commons.json.jackson;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

/**
 * Creates Jackson object mappers from a few settings: JSON or YAML, indented output, whether
 * unknown properties fail, whether null fields are written, and the modules to register.
 */
public class Jackson2ObjectMapperFactory {

    private boolean yamlMapper;
    private boolean indentOutput;
    /**
     * Starts as true, matching Jackson's own default, so unknown properties fail reading unless
     * this is turned off.
     */
    private boolean failOnUnknownProperties = true;
    private boolean ignoreNullFields;
    private List<Module> modules = new ArrayList<>();

    public boolean isYamlMapper() {
        return yamlMapper;
    }

    public void setYamlMapper(final boolean pYamlMapper) {
        this.yamlMapper = pYamlMapper;
    }

    public boolean isIndentOutput() {
        return indentOutput;
    }

    public void setIndentOutput(final boolean pIndentOutput) {
        this.indentOutput = pIndentOutput;
    }

    public boolean isFailOnUnknownProperties() {
        return failOnUnknownProperties;
    }

    public void setFailOnUnknownProperties(final boolean pFailOnUnknownProperties) {
        this.failOnUnknownProperties = pFailOnUnknownProperties;
    }

    public boolean isIgnoreNullFields() {
        return ignoreNullFields;
    }

    public void setIgnoreNullFields(final boolean pIgnoreNullFields) {
        this.ignoreNullFields = pIgnoreNullFields;
    }

    /**
     * Returns the live list, so adding to it changes which modules later mappers register.
     */
    public List<Module> getModules() {
        return modules;
    }

    public void setModules(final List<? extends Module> pModules) {
        // Copies into a new list, so later changes to the caller's list do not reach the factory;
        // a null argument throws NullPointerException.
        this.modules = new ArrayList<>(pModules);
    }

    /** A new mapper with the settings as they are now. */
    public ObjectMapper createObjectMapper() {
        final ObjectMapper mapper = yamlMapper ? new ObjectMapper(new YAMLFactory()) : new ObjectMapper();
        mapper.configure(SerializationFeature.INDENT_OUTPUT, indentOutput);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, failOnUnknownProperties);
        // Inclusion is changed only when the flag is true; otherwise the mapper keeps Jackson's
        // default and writes null fields.
        if (ignoreNullFields) {
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }
        // Modules are registered in list order, each time a mapper is created.
        mapper.registerModules(modules);
        return mapper;
    }
}
