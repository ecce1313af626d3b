/*
 * Serves API documentation under "/api-docs" as YAML or JSON, built either from the data model or
 * from packaged template resources. getDocumentation turns the query parameters into a Domain,
 * optional location and entity names and boolean flags. generateDocumentation then either builds
 * the data document through OpenApiDataDocumentFactory or loads and evaluates the YAML template
 * for another domain. The result is serialized by the mapper for the chosen format. getEntities
 * separately lists label and name pairs for the entities of one data location. The mappers and the
 * template loader are built once in the constructor and shared by every request.
 */
package com.drarara.mdm.api.rest.doc;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.doc.openapi.OpenApiDataDocumentFactory;
import com.drarara.mdm.api.rest.doc.openapi.OpenApiDocumentScope;
import com.drarara.mdm.api.rest.doc.openapi.OpenApiDocumentV3;
import com.drarara.mdm.api.rest.doc.openapi.OpenApiResourceLoader;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;

@Path("/api-docs")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@ParametersAndReturnValuesAreNonnullByDefault
public class ApiDocController {

    /**
     * Each constant is used as the resource name for both the domain's template and its properties
     * file.
     */
    private static final String DOMAIN_WORKFLOW = "workflow";
    private static final String DOMAIN_PROBES = "probes";
    private static final String DOMAIN_ADMIN = "admin";
    private static final String DOMAIN_APP_BUILDER = "app_builder";
    private static final String DOMAIN_DASHBOARD_BUILDER = "dashboard_builder";

    private final ApiDocInfoProvider docInfoProvider;
    private final DataModelService dataModelService;
    private final OpenApiResourceLoader openApiResourceLoader;
    private final YAMLMapper yamlMapper;
    private final ObjectMapper jsonMapper;
    private final YamlTemplateLoader templateLoader;


    public ApiDocController(@Context final ApiDocInfoProvider docInfoProvider,
                            @Context final DataModelService dataModelService,
                            @Context final OpenApiResourceLoader openApiResourceLoader
    ) {
        // The injected collaborators are required up front so a missing one fails at construction
        // rather than on a request.
        this.docInfoProvider = Objects.requireNonNull(docInfoProvider);
        this.dataModelService = Objects.requireNonNull(dataModelService);
        this.openApiResourceLoader = Objects.requireNonNull(openApiResourceLoader);

        // YAML output drops null fields, keeps quotes on string values and omits the leading
        // document start marker. The same mapper also reads templates through the
        // YamlTemplateLoader.
        this.yamlMapper = new YAMLMapper();
        this.yamlMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        this.yamlMapper.configure(YAMLGenerator.Feature.MINIMIZE_QUOTES, false);
        this.yamlMapper.configure(YAMLGenerator.Feature.ALWAYS_QUOTE_NUMBERS_AS_STRINGS, true);
        this.yamlMapper.configure(YAMLGenerator.Feature.WRITE_DOC_START_MARKER, false);

        // JSON output also omits null fields, matching the YAML output.
        this.jsonMapper = new ObjectMapper();
        this.jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        this.templateLoader = new YamlTemplateLoader(this.yamlMapper);
    }

    /**
     * The request's base URI goes into the data document and into the "base-url" template
     * property.
     */
    String baseUrl(final UriInfo uriInfo) {
        return uriInfo.getBaseUri().toString();
    }

    @GET
    @Path("entities")
    public List<Object> getEntities(@QueryParam("data-location") final String dataLocationNameStr) {
        // A missing or empty data location is rejected with 400 before DataLocationName.valueOf
        // sees it.
        if (Strings.isNullOrEmpty(dataLocationNameStr)) {
            throw new BadRequestException("No data location specified");
        }
        final DataLocationName dataLocationName = DataLocationName.valueOf(dataLocationNameStr);
        return this.docInfoProvider
                .getEntities(dataLocationName)
                .stream()
                .map(iEntity -> {
                    // Each entity becomes a two-key map whose label is looked up separately per
                    // entity; HashMap leaves the key order in the output unspecified.
                    Map<String, String> entityDefinition = new HashMap<>();
                    entityDefinition.put("entityLabel", this.docInfoProvider.getEntityLabel(dataLocationName, iEntity.getEntityName()));
                    entityDefinition.put("entityName", iEntity.getName());
                    return entityDefinition;
                }).collect(Collectors.toList());
    }

    @GET
    public Response getDocumentation(@QueryParam("domain") final String domainStr,
                                     @Nullable @QueryParam("format") final String formatStr,
                                     @Nullable @QueryParam("data-location") final String dataLocationNameStr,
                                     @Nullable @QueryParam("entity") final String entityNameStr,
                                     @Nullable @QueryParam("named-query") final String namedQuery,
                                     @Nullable @QueryParam("publish-data") final String publishData,
                                     @Nullable @QueryParam("advanced") final String advanced,
                                     @Nullable @QueryParam("templated") final String templated,
                                     @Context final UriInfo uriInfo) {
        // The domain is mandatory. Location and entity become null when absent or empty.
        final Domain domain = domain(domainStr);
        final DataLocationName dataLocationName = dataLocationName(dataLocationNameStr);
        final EntityName entityName = entityName(entityNameStr);

        // Each flag is true for any non-empty value, so "advanced=false" still turns advanced on.
        final Object document = generateDocumentation(domain, dataLocationName, entityName,
                baseUrl(uriInfo), !Strings.isNullOrEmpty(namedQuery), !Strings.isNullOrEmpty(publishData),
                !Strings.isNullOrEmpty(advanced), !Strings.isNullOrEmpty(templated));
        // Without a format the YAML body is returned inline. With a format, even an empty one,
        // which format() maps to YAML, the body becomes a download named after the raw domain
        // parameter; for example, domain=data&format=json gives "data.json".
        if (formatStr == null) {
            return Response.ok(mapJsonDocument(document, OutputFormat.YAML), OutputFormat.YAML.contentType).build();
        } else {
            final OutputFormat format = format(formatStr);
            return Response.ok(mapJsonDocument(document, format),
                            format.contentType)
                    .header("Access-Control-Expose-Headers", "Content-Disposition")
                    .header("Content-Disposition", "attachment; filename=" + domainStr + "." + format.fileExtension)
                    .build();
        }
    }

    private Object generateDocumentation(final Domain domain, @Nullable final DataLocationName dataLocationName, @Nullable final EntityName entityName, final String baseUrl, final boolean namedQuery, final boolean publishData, final boolean advanced, final boolean templated) {
        // Every current Domain constant has a case, so the default branch is reached only by a
        // constant without one. With templated set, the non-data domains pass null properties and
        // take the raw-template path.
        switch (domain) {
            case WORKFLOW:
                return generateDocumentation(DOMAIN_WORKFLOW, templated ? null : DOMAIN_WORKFLOW, baseUrl);
            case PROBES:
                return generateDocumentation(DOMAIN_PROBES, templated ? null : DOMAIN_PROBES, baseUrl);
            case DATA:
                return generateDataDocumentation(dataLocationName, entityName, baseUrl, advanced, templated, namedQuery, publishData);
            case ADMIN:
                return generateDocumentation(DOMAIN_ADMIN, templated ? null : DOMAIN_ADMIN, baseUrl);
            case APP_BUILDER:
                return generateDocumentation(DOMAIN_APP_BUILDER, templated ? null : DOMAIN_APP_BUILDER, baseUrl);
            case DASHBOARD_BUILDER:
                return generateDocumentation(DOMAIN_DASHBOARD_BUILDER, templated ? null : DOMAIN_DASHBOARD_BUILDER, baseUrl);
            default:
                throw new UnsupportedOperationException(domain + ": not yet supported");
        }
    }

    private OpenApiDocumentV3 generateDataDocumentation(@Nullable final DataLocationName dataLocationName, @Nullable final EntityName entityName, final String baseUrl, final boolean advanced, final boolean templated, final boolean namedQuery, final boolean publishData) {
        // The scope constructor takes publishData before namedQuery, the reverse of this method's
        // parameter order. Location and entity may be null here.
        final OpenApiDocumentScope openApiDocumentScope = new OpenApiDocumentScope(dataLocationName,
                entityName,
                publishData,
                namedQuery);
        final OpenApiDataDocumentFactory openApi = new OpenApiDataDocumentFactory(docInfoProvider,
                dataModelService,
                baseUrl,
                advanced,
                templated,
                openApiDocumentScope);

        return openApi.getDocument();
    }

    /**
     * The template is read fully as UTF-8. With a properties name, the properties resource for the
     * same domain is loaded, and "base-url" is set after loading, so it overrides any value in
     * that file.
     */
    private Map<String, Object> generateDocumentation(final String domainTemplate, @Nullable final String domainProperties, final String baseUrl) {
        try (final InputStream templateInputStream = this.openApiResourceLoader.getTemplates(domainTemplate)) {
            try (final StringWriter writer = new StringWriter()) {
                IOUtils.copy(templateInputStream, writer, StandardCharsets.UTF_8);
                final String yamlTemplate = writer.toString();
                if (domainProperties == null) {
                    return this.templateLoader.evaluateAndLoadAsTemplate(yamlTemplate);
                } else {
                    try (final InputStream propertiesInputStream = this.openApiResourceLoader.getProperties(domainTemplate)) {
                        final Properties yamlProperties = new Properties();
                        yamlProperties.load(propertiesInputStream);
                        yamlProperties.setProperty("base-url", baseUrl);
                        return this.templateLoader.evaluateAndLoad(yamlTemplate, yamlProperties);
                    } catch (final RuntimeException e) {
                        throw new RuntimeException("Cannot generate documentation from domain " + domainTemplate, e);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Unable to generate admin documentation", e);
        }
    }

    private String mapJsonDocument(final Object openApiDocument, final OutputFormat format) {
        try {
            // JSON uses the plain ObjectMapper, and every other format uses the YAML mapper.
            return (format == OutputFormat.JSON ? this.jsonMapper : this.yamlMapper).writeValueAsString(openApiDocument);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Unable to generate Swagger documentation", e);
        }
    }

    private Domain domain(@Nullable final String domain) {
        if (Strings.isNullOrEmpty(domain)) {
            throw new BadRequestException("No domain specified");
        }
        try {
            // Matching ignores case and uses Locale.ROOT; for example, "app_builder" maps to
            // APP_BUILDER. An unknown name gets a 400 that lists every Domain value.
            return Domain.valueOf(domain.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignore) {
            throw new BadRequestException(domain.toLowerCase() + ": no such domain. Known domains: " + Joiner.on(", ").join(Domain.values()));
        }
    }

    private OutputFormat format(@Nullable final String format) {
        // An empty format falls back to YAML, the same as an absent one. Unknown names get a 400
        // that lists the known formats.
        if (Strings.isNullOrEmpty(format)) {
            return OutputFormat.YAML;
        }
        try {
            return OutputFormat.valueOf(format.toUpperCase());
        } catch (IllegalArgumentException ignore) {
            throw new BadRequestException(format.toLowerCase() + ": no such output format. Known format: " + Joiner.on(", ").join(OutputFormat.values()));
        }
    }

    @Nullable
    private DataLocationName dataLocationName(@Nullable final String dataLocationName) {
        // Null here leaves the location out of the data document's scope.
        return Strings.isNullOrEmpty(dataLocationName) ? null : DataLocationName.valueOf(dataLocationName);
    }

    @Nullable
    private EntityName entityName(@Nullable final String entityName) {
        // Null here leaves the entity out of the data document's scope.
        return Strings.isNullOrEmpty(entityName) ? null : EntityName.valueOf(entityName);
    }

    /**
     * fileExtension names the downloaded file, and contentType is the response media type,
     * replacing the class-level JSON default.
     */
    enum OutputFormat {
        YAML("yaml", "application/yaml"),
        JSON("json", "application/json");

        private final String fileExtension;
        private final String contentType;

        OutputFormat(final String fileExtension, final String contentType) {
            this.fileExtension = fileExtension;
            this.contentType = contentType;
        }
    }

    /**
     * The constant names are matched against the upper-cased "domain" parameter, so renaming one
     * changes the accepted value.
     */
    private enum Domain {
        WORKFLOW, PROBES, DATA, ADMIN, APP_BUILDER, DASHBOARD_BUILDER
    }
}
