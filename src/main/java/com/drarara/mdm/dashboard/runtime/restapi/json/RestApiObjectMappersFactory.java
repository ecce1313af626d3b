/*
 * Builds two Jackson ObjectMappers for the REST API. Both ignore unknown properties and skip null
 * fields. Both register the Guava, JDK8, java.time, Kotlin, string-wrapper and API modules. The
 * first mapper also adds HAL support and indented output, while the second stays compact and has
 * no HAL module.
 */
package com.drarara.mdm.dashboard.runtime.restapi.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory;
import com.drarara.commons.json.jackson.StringWrapperModule;
import com.drarara.commons.rest.hal.HalModule;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.MeasuresLocation;
import com.drarara.mdm.dashboard.runtime.infra.repository.yaml.pivotquery.MeasureLocationDeserializer;
import com.drarara.mdm.dashboard.runtime.infra.sql.DataSet;

import java.util.Arrays;

public class RestApiObjectMappersFactory {


    public ObjectMapper createPayloadsObjectMapper(){

        final Jackson2ObjectMapperFactory omf = new Jackson2ObjectMapperFactory();
        // Unknown JSON properties are skipped instead of failing, so input with extra fields still
        // deserializes.
        omf.setFailOnUnknownProperties(false);
        omf.setIndentOutput(true);
        omf.setIgnoreNullFields(true);
        omf.setModules(Arrays.asList(new GuavaModule(),
                new Jdk8Module(), new JavaTimeModule(),new KotlinModule.Builder().build(),new HalModule(),new StringWrapperModule(),new ApiModule()));

        return omf.createObjectMapper();

    }

    public ObjectMapper createParamsObjectMapper(){

        final Jackson2ObjectMapperFactory omf = new Jackson2ObjectMapperFactory();
        // Without indentation, each written value stays on a single line.
        omf.setIndentOutput(false);
        omf.setFailOnUnknownProperties(false);
        omf.setIgnoreNullFields(true);
        // HalModule is left out here, unlike in the payload mapper.
        omf.setModules(Arrays.asList(new GuavaModule(), new Jdk8Module(), new JavaTimeModule(),new KotlinModule.Builder().build(),new StringWrapperModule(),new ApiModule()));

        return omf.createObjectMapper();

    }


    /**
     * Each factory call creates its own ApiModule instance, and every instance registers the same
     * deserializer and mix-in.
     */
    private static class ApiModule extends SimpleModule {

        ApiModule() {
            super("Dashboard Runtime Rest API module");
            configure();
        }

        private void configure(){
            // MeasuresLocation values are read with the same deserializer class that the YAML
            // pivot-query repository package provides.
            addDeserializer(MeasuresLocation.class, new MeasureLocationDeserializer());
            // Makes Jackson apply DataSetMixin's annotations as if they were declared on DataSet
            // itself.
            setMixInAnnotation(DataSet.class,DataSetMixin.class);
        }
    }

}
