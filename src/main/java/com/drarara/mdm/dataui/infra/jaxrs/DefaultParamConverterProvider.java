/*
 * Supplies JAX-RS parameter converters for four types, handing the same ObjectMapper to the three
 * JSON-based converters and using DateParamConverter for dates. getConverter tests the raw
 * parameter type in a fixed order and builds a new converter on each call; any other type yields
 * null, which tells the runtime this provider has no converter for it. The class also acts as a
 * ContextResolver whose getContext returns this same instance for every requested type.
 */
package com.drarara.mdm.dataui.infra.jaxrs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;

import jakarta.ws.rs.ext.ContextResolver;
import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;
import jakarta.ws.rs.ext.Provider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Date;

@Provider
public class DefaultParamConverterProvider implements ParamConverterProvider, ContextResolver<DefaultParamConverterProvider> {

   private final ObjectMapper objectMapper;

   /**
    * Constructor.
    */
   public DefaultParamConverterProvider(ObjectMapper objectMapper) {
      this.objectMapper = objectMapper;
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverterProvider#getConverter(java.lang.Class, java.lang.reflect.Type, java.lang.annotation.Annotation[])
    */
   @Override
   public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
      // isAssignableFrom matches subclasses too, so a subtype of SearchFilter gets this converter,
      // which still deserializes to the base SearchFilter class.
      if (SearchFilter.class.isAssignableFrom(rawType)) {
         return (ParamConverter<T>) new SearchFilterParamConverter(objectMapper);
      }
      if (RecordID.class.isAssignableFrom(rawType)) {
         return (ParamConverter<T>) new RecordIDParamConverter(objectMapper);
      }
      if (FilterCriteria.class.isAssignableFrom(rawType)) {
         return (ParamConverter<T>) new FilterCriteriaParamConverter(objectMapper);
      }
      if (Date.class.isAssignableFrom(rawType)) {
         return (ParamConverter<T>) new DateParamConverter();
      }
      return null;
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ContextResolver#getContext(java.lang.Class)
    */
   @Override
   public DefaultParamConverterProvider getContext(Class<?> type) {
      return this;
   }

}
