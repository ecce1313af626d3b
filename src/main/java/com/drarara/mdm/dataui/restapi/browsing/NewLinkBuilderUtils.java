/*
 * Prepares value maps for link building. adaptQueryValues replaces null values, empty arrays and
 * empty iterables with the link builder's exclusion marker so those parameters are left out of the
 * query. convertTemplateValues turns each value, or each element of an iterable, into its string
 * form when the given ParamConverterProvider has a converter for it. adaptAndConvertQueryValues
 * runs the two in that order.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.rest.jaxrs.LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableMap;


import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nullable;

class NewLinkBuilderUtils {

    /**
     * Arrays and Iterables count as multi-valued; maps and other types do not.
     */
    private static boolean isCompositeType(final Class<?> type) {
        checkNotNull(type);
        return type.isArray() || Iterable.class.isAssignableFrom(type);
    }

    private static boolean isEmptyCompositeValue(final Object compositeValue) {
        checkNotNull(compositeValue);
        checkArgument(isCompositeType(compositeValue.getClass()));
        // Array.getLength also handles primitive arrays, which cannot be cast to Object[].
        if (compositeValue.getClass().isArray()) {
            return Array.getLength(compositeValue) == 0;
        } else {
            // Emptiness is tested by asking the iterator for a first element.
            return !((Iterable<?>) compositeValue).iterator().hasNext();
        }
    }

    // Null values and empty arrays/iterables are marked for exclusion from the query
    public static Map<String, Object> adaptQueryValues(final Map<String, Object> queryValues) {
        // Example: {a=null, b=[], c=[x]} becomes {a=marker, b=marker, c=[x]}; non-empty and
        // non-composite values pass through unchanged.
        return queryValues
                .entrySet().stream()
                .collect(toImmutableMap(
                        Entry::getKey,
                        e -> (e.getValue() == null ||
                                (isCompositeType(e.getValue().getClass())
                                        && isEmptyCompositeValue(e.getValue())))
                                ? QUERY_PARAM_EXCLUSION_VALUE
                                : e.getValue()));
    }

    public static Map<String, Object> convertTemplateValues(final Map<String, Object> templateValues,
                                                            final @Nullable ParamConverterProvider converterProvider) {
        // Iterables are copied element by element into a new list, each element converted on its
        // own; arrays are not expanded and go to resolvableValue as one value.
        return Collections.unmodifiableMap(
                templateValues
                        .entrySet().stream()
                        .collect(toImmutableMap(
                                Entry::getKey,
                                e -> {
                                    if (e.getValue() instanceof Iterable) {
                                        Collection<Object> values = new LinkedList<>();
                                        for (Object item : (Iterable<?>) e.getValue()) {
                                            values.add(resolvableValue(item, converterProvider));
                                        }
                                        return values;
                                    }
                                    return resolvableValue(e.getValue(), converterProvider);
                                })));
    }

    public static Map<String, Object> adaptAndConvertQueryValues(final Map<String, Object> queryValues,
                                                                 final @Nullable ParamConverterProvider provider) {
        // Adapting first means nulls and empty collections are already replaced by the marker
        // before conversion is attempted.
        return convertTemplateValues(adaptQueryValues(queryValues), provider);
    }

    @SuppressWarnings("unchecked")
    private static <T> Object resolvableValue(final T value, final @Nullable ParamConverterProvider provider) {
        // With no provider, or a null value, the value is returned unconverted.
        if (provider == null || value == null) {
            return value;
        } else {
            // The converter is looked up by the value's runtime class, with no generic type or
            // annotations, and the result is cast without a check to accept that value.
            ParamConverter<? super T> converter = (ParamConverter<? super T>) provider.getConverter(value.getClass(),null, null);
            if (converter != null) {
                return converter.toString(value);
            } else {
                return value;
            }

        }
    }
}
