/*
 * Supplies JAX-RS converters between raw parameter strings and typed resource method parameters. A
 * StringWrapper subtype is built from the text through a constructor, and its value is written
 * back unchanged. A primitive, or a type whose package starts with the dashboard prefix, is read
 * and written as JSON through the injected ObjectMapper. Every other type gets null, which leaves
 * conversion to other providers. The class also acts as a context resolver that hands back this
 * same instance.
 */
package com.drarara.mdm.dashboard.runtime.restapi.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.commons.util.lang.StringWrapper;

import jakarta.ws.rs.ext.ContextResolver;
import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;
import jakarta.ws.rs.ext.Provider;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

@Provider
public class DefaultParamConverterProvider implements ParamConverterProvider,ContextResolver<DefaultParamConverterProvider> {

    /**
     * Treats the parameter text as JSON and reads it into rawType, so a value such as {"a":1}
     * becomes an object of that class. Any Jackson failure is rethrown unchecked, with the type's
     * simple name and the raw text in the message.
     */
    public static class MapperBasedParamConverter<T> implements ParamConverter<T> {

        private final ObjectMapper objectMapper;
        private final Class<T> rawType;

        MapperBasedParamConverter(ObjectMapper objectMapper, Class<T> rawType) {
            this.objectMapper = objectMapper;
            this.rawType = rawType;
        }

        public T fromString(String stringValue) {
            try {
                return this.objectMapper.readValue(stringValue, rawType);
            } catch (Exception e) {
                throw new RuntimeException(String.format("Unable to deserialize [%s] from [%s]", this.rawType.getSimpleName()  , stringValue), e);
            }
        }

        public String toString(T value) {
            System.out.println("Serialize: "+value);
            try {
                return this.objectMapper.writeValueAsString(value);
            } catch (Exception e) {
                throw new RuntimeException(String.format("Unable to serialize [%s] as string", this.rawType.getSimpleName()  , value), e);
            }
        }
    }

    private final ObjectMapper objectMapper;

    public DefaultParamConverterProvider(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @SuppressWarnings("unchecked")
    public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {

        // This check runs first, so a StringWrapper subtype inside the dashboard package still
        // gets the wrapper converter rather than the JSON one.
        if (StringWrapper.class.isAssignableFrom(rawType)) {
            return new ParamConverter<T>() {

                public T fromString(String stringValue) {
                    try {
                        // String wrappers are built through their single-string constructor
                        return (T) rawType.getConstructors()[0].newInstance(stringValue);
                    } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                            | InvocationTargetException | SecurityException e) {
                        throw new RuntimeException(
                                String.format("Unable to deserialize [%s] from [%s]", rawType.getSimpleName(),
                                        stringValue),
                                e);
                    }
                }

                public String toString(T value) {
                    // The wrapped string is returned as it is, so fromString and toString
                    // round-trip through the same text.
                    return ((StringWrapper) value).getValue();
                }
            };
        }
        // Only primitives and the dashboard's own types are handled by the JSON mapper
        if(rawType.isPrimitive() ||  rawType.getPackage().getName().startsWith("com.drarara.mdm.dashboard")) {
            // Primitives are tested before getPackage() because a primitive class has no package
            // and getPackage() returns null for it. For an int parameter, the text 42 is read by
            // Jackson as the number 42.
            return new MapperBasedParamConverter<>(objectMapper, rawType);
        }
        // A null converter tells the JAX-RS runtime that this provider does not handle the type.
        return null;
    }

    @Override
    public DefaultParamConverterProvider getContext(Class<?> type) {
        // Every requested type resolves to this one provider instance.
        return this;
    }

}
