package com.drarara.commons.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;

/**
 * Builds the href of a link from a JAX-RS path template and the query parameters of a resource
 * method. Parameter values fill the template variables ({@code {name}} or
 * {@code {name: regex}}) and the query parameters of the method, {@code @BeanParam} fields
 * included; a query value of
 * {@link com.drarara.commons.rest.jaxrs.LinkBuilder#QUERY_PARAM_EXCLUSION_VALUE} leaves its
 * parameter out. Values are written through the JAX-RS parameter converters when a provider is
 * given, else by their string form. Variables without a value stay in the href as an RFC 6570
 * template (path variables as {@code {name}}, query parameters as {@code {?a,b}}) and make the link
 * templated.
 */
public class LinkBuilder {

    private static final Pattern VARIABLE = Pattern.compile("\\{\\s*(\\w[\\w.-]*)\\s*(?::[^{}]*(?:\\{[^{}]*\\}[^{}]*)*)?\\}");

    private final Optional<ParamConverterProvider> converterProvider;
    private final URI baseUri;
    private final String pathTemplate;
    private final List<String> queryParamNames;
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    /**
     * @param pConverterProvider the converters of parameter values
     * @param pBaseUri the base URI of the REST application, or null for a link relative to it
     * @param pResourcePath the path (template) of the resource, relative to the base URI, or an
     *        absolute URI
     * @param pMethod the resource method whose {@code @Path} is appended and whose query parameters
     *        are added, or null
     */
    public LinkBuilder(final Optional<ParamConverterProvider> pConverterProvider, final URI pBaseUri,
            final String pResourcePath, final Method pMethod) {
        this(pConverterProvider, pBaseUri,
                joinPaths(pResourcePath, pMethod == null ? null : pMethod.getAnnotation(Path.class)),
                queryParamNames(pMethod));
    }

    protected LinkBuilder(final Optional<ParamConverterProvider> pConverterProvider, final URI pBaseUri,
            final String pPathTemplate, final List<String> pQueryParamNames) {
        this.converterProvider = pConverterProvider;
        this.baseUri = pBaseUri;
        this.pathTemplate = pPathTemplate;
        this.queryParamNames = pQueryParamNames;
    }

    private static String joinPaths(final String pPath, final Path pMethodPath) {
        return pMethodPath == null ? pPath : joinPaths(pPath, pMethodPath.value());
    }

    /** Joins two path templates with one slash between them. */
    public static String joinPaths(final String pLeft, final String pRight) {
        if (pRight == null || pRight.isEmpty() || pRight.equals("/")) {
            return pLeft == null ? "" : pLeft;
        }
        if (pLeft == null || pLeft.isEmpty()) {
            return pRight;
        }
        final String left = pLeft.endsWith("/") ? pLeft.substring(0, pLeft.length() - 1) : pLeft;
        return left + (pRight.startsWith("/") ? pRight : "/" + pRight);
    }

    /** The names of the query parameters of a resource method, {@code @BeanParam} fields included. */
    public static List<String> queryParamNames(final Method pMethod) {
        final Set<String> names = new LinkedHashSet<>();
        if (pMethod != null) {
            for (final Parameter parameter : pMethod.getParameters()) {
                final QueryParam queryParam = parameter.getAnnotation(QueryParam.class);
                if (queryParam != null) {
                    names.add(queryParam.value());
                } else if (parameter.isAnnotationPresent(BeanParam.class)) {
                    for (Class<?> type = parameter.getType(); type != null && type != Object.class;
                            type = type.getSuperclass()) {
                        for (final Field field : type.getDeclaredFields()) {
                            if (field.isAnnotationPresent(QueryParam.class)) {
                                names.add(field.getAnnotation(QueryParam.class).value());
                            }
                        }
                        for (final Method setter : type.getDeclaredMethods()) {
                            if (setter.isAnnotationPresent(QueryParam.class)) {
                                names.add(setter.getAnnotation(QueryParam.class).value());
                            }
                        }
                    }
                }
            }
        }
        return new ArrayList<>(names);
    }

    public LinkBuilder withParameters(final Map<String, ?> pParameters) {
        parameters.putAll(pParameters);
        return this;
    }

    public LinkBuilder withParameter(final String pName, final Object pValue) {
        parameters.put(pName, pValue);
        return this;
    }

    public Link withRel(final String pRel) {
        final Href href = buildHref();
        return new Link(pRel, href.text, href.templated);
    }

    public Link withSelfRel() {
        return withRel(LinkRels.SELF);
    }

    /** The href; it may hold template variables for the parameters without a value. */
    public String toUri() {
        return buildHref().text;
    }

    private static final class Href {
        private final String text;
        private final boolean templated;

        private Href(final String pText, final boolean pTemplated) {
            this.text = pText;
            this.templated = pTemplated;
        }
    }

    private Href buildHref() {
        boolean templated = false;
        final StringBuilder path = new StringBuilder();
        final Matcher matcher = VARIABLE.matcher(pathTemplate);
        int last = 0;
        while (matcher.find()) {
            path.append(pathTemplate, last, matcher.start());
            final String name = matcher.group(1);
            final Object value = parameters.get(name);
            if (value == null || value == com.drarara.commons.rest.jaxrs.LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE) {
                path.append('{').append(name).append('}');
                templated = true;
            } else {
                path.append(encode(toText(value), false));
            }
            last = matcher.end();
        }
        path.append(pathTemplate.substring(last));

        final StringBuilder query = new StringBuilder();
        final List<String> missing = new ArrayList<>();
        for (final String name : queryParamNames) {
            if (!parameters.containsKey(name)) {
                missing.add(name);
                continue;
            }
            final Object value = parameters.get(name);
            if (value == null || value == com.drarara.commons.rest.jaxrs.LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE) {
                continue;
            }
            for (final Object item : items(value)) {
                query.append(query.length() == 0 ? '?' : '&').append(encode(name, true)).append('=')
                        .append(encode(toText(item), true));
            }
        }
        if (!missing.isEmpty()) {
            query.append(query.length() == 0 ? "{?" : "{&").append(String.join(",", missing)).append('}');
            templated = true;
        }

        String href = path.toString();
        if (!href.contains("://")) {
            if (baseUri != null) {
                href = joinPaths(baseUri.toString(), href);
            } else if (!href.startsWith("/")) {
                href = "/" + href;
            }
        }
        return new Href(href + query, templated);
    }

    private static List<Object> items(final Object pValue) {
        final List<Object> items = new ArrayList<>();
        if (pValue instanceof Iterable) {
            ((Iterable<?>) pValue).forEach(items::add);
        } else if (pValue.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(pValue); i++) {
                items.add(Array.get(pValue, i));
            }
        } else {
            items.add(pValue);
        }
        return items;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private String toText(final Object pValue) {
        if (converterProvider.isPresent()) {
            final ParamConverter converter = converterProvider.get().getConverter(pValue.getClass(), pValue.getClass(),
                    new Annotation[0]);
            if (converter != null) {
                return converter.toString(pValue);
            }
        }
        return pValue instanceof Enum ? ((Enum<?>) pValue).name() : String.valueOf(pValue);
    }

    /** Percent-encodes a path segment or a query name or value (UTF-8). */
    private static String encode(final String pText, final boolean pQuery) {
        final StringBuilder result = new StringBuilder();
        for (final byte b : pText.getBytes(StandardCharsets.UTF_8)) {
            final char c = (char) (b & 0xFF);
            final boolean unreserved = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~".indexOf(c) >= 0;
            final boolean allowed = unreserved || (pQuery ? "!$'()*,;:@/?".indexOf(c) >= 0 : "!$&'()*+,;=:@".indexOf(c) >= 0);
            if (allowed) {
                result.append(c);
            } else {
                result.append('%').append(String.format("%02X", b & 0xFF));
            }
        }
        return result.toString();
    }
}
