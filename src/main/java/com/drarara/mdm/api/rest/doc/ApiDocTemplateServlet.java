/*
 * Serves API documentation files from the classpath under a configured path, and picks each
 * response's content type from the file extension. A request with no path, or with only "/", is
 * redirected to the default resource. The names sem-custom.js and index.html are rendered as
 * Mustache templates. Their data holds the sorted data location names, menu labels loaded once per
 * class, and the intro.html fragment. Other resources are copied byte for byte. Any failure is
 * logged and answered with status 500.
 */
package com.drarara.mdm.api.rest.doc;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.samskivert.mustache.Mustache;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
public class ApiDocTemplateServlet extends HttpServlet {

  //region templating
  private static final Logger logger = LoggerFactory.getLogger(ApiDocTemplateServlet.class);

  /**
   * Compared with the requested path after its leading slashes are stripped, so a file with one of
   * these names inside a subdirectory is copied rather than templated.
   */
  private static final List<String> TEMPLATED_RESOURCES = ImmutableList.of("sem-custom.js", "index.html");

  // Names used in the template
  private static final String INTRO_HTML = "intro-html";
  /**
   * Holds the sorted list of data location name strings; the flag below lets the template test for
   * an empty list.
   */
  private static final String DATA_LOCATIONS = "data-locations";
  private static final String HAS_DATA_LOCATIONS = "has-data-locations";
  //endregion

  //region Menu labels
  /**
   * Labels for the menu. These are not treated as translations for now.
   */
  private static final Properties MENU_LABELS = new Properties();
  private static final String MENU_LABELS_FILE = "texts/menu.properties";

  static {
    // A relative name resolves against this class's package. If the file is missing, the stream is
    // null and load throws, so the class fails to initialise instead of running without labels.
    try (InputStream is = ApiDocTemplateServlet.class.getResourceAsStream(MENU_LABELS_FILE)) {
      MENU_LABELS.load(is);
    } catch (Exception ignore) {
      throw new ExceptionInInitializerError("Unable to load file " + MENU_LABELS_FILE);
    }
  }
  //endregion

  enum ContentType {
    /**
     * The constant name is matched against the upper-cased file extension, so "app.min.JS" and
     * "app.min.js" both select JS.
     */
    HTML("text/html"), CSS("text/css"), JS("application/javascript"),
    ICO("image/x-icon"), YML("text/yaml"), MAP("application/octet-stream"),
    PNG("image/png");

    private final String mimeType;

    ContentType(String mimeType) {
      this.mimeType = mimeType;
    }
  }

  private final String resourcePath;
  private final String defaultResource;
  private final DataLocationAdminService dataLocationAdminService;

  public ApiDocTemplateServlet(
    DataLocationAdminService dataLocationAdminService,
    String resourcePath,
    String defaultResource
  ) {
    this.dataLocationAdminService = checkNotNull(dataLocationAdminService);
    this.resourcePath = checkNotNull(resourcePath);
    this.defaultResource = checkNotNull(defaultResource);
  }

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) {
    try {
      var pathInfo = request.getPathInfo();
      if (pathInfo == null || "/".equals(pathInfo)) {
        // Appends to the request URI, so "/doc" with default "index.html" redirects to
        // "/doc/index.html".
        response.sendRedirect(request.getRequestURI() + "/" + defaultResource);
        return;
      }

      // A failed check throws IllegalStateException, which the outer catch turns into status 500
      // rather than 404.
      checkState(pathInfo.startsWith("/"), "Expecting path info to start with '/': " + pathInfo);
      checkState(pathInfo.contains("."),
        "Expecting path info to contain an extension (not dot found): " + pathInfo);

      // Removes every leading slash, so "//a/b.css" becomes "a/b.css".
      final var requestedResource = pathInfo.replaceAll("^/*", "");

      final ContentType contentType;
      try {
        // Only the text after the last dot counts, so "x.tar.gz" gives "GZ", which valueOf
        // rejects, leading to the 404 below.
        contentType = ContentType.valueOf(requestedResource.substring(requestedResource.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT));
      } catch (IllegalArgumentException ignore) {
        // Resource type not found in enum
        logger.debug("{}: unexpected resource type (expected types: {})", requestedResource, Arrays.asList(ContentType.values()));
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        return;
      }

      // Headers must be set before getting the responseOutputStream
      response.setContentType(contentType.mimeType);
      response.setCharacterEncoding(StandardCharsets.UTF_8.name());

      // Loading resource
      try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(resourcePath + "/" + requestedResource)) {
        if (TEMPLATED_RESOURCES.contains(requestedResource)) {
          process(is, response);
        } else if (is != null) {
          // Is null if resource not found (.map files...)
          IOUtil.copyStreams(is, response.getOutputStream());
        }
      }

    } catch (Exception e) {
      logger.error("Unable to fulfill request {}", request.getPathInfo(), e);
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Get the data to be provided to the template engine.
   * <p>
   * These data will be replaced in template input using {{key}}
   * - key is the name of the data.
   */
  private Map<String, Object> templateData() throws IOException {
    // Built anew for each templated request, so data locations added or removed show up without a
    // restart.
    Map<String, Object> templateData = new HashMap<>();

    try {
      final var dataLocationNames = dataLocationAdminService.getDataLocationNames().stream().map(DataLocationName::nameString)
        .sorted().collect(Collectors.toList());

      templateData.put(DATA_LOCATIONS, dataLocationNames);
      templateData.put(HAS_DATA_LOCATIONS, !dataLocationNames.isEmpty());
    } catch (Exception e) {
      // On failure the location list key is left unset and only the flag is written.
      templateData.put(HAS_DATA_LOCATIONS, false);
      logger.debug(
        "Unable to get data locations. This is probably not an issue and simply means that no repository exists in the platform.",
        e);
    }

    // Menu labels
    MENU_LABELS.forEach((k, v) -> templateData.put((String) k, v));

    // Intro page
    try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(resourcePath + "/intro.html")) {
      // Written after the menu labels, so a label with this key is overwritten.
      templateData.put(INTRO_HTML, IOUtils.toString(is, StandardCharsets.UTF_8));
    }

    return templateData;
  }

  /**
   * Process a template, replaces patterns with actual data depending on the current data locations, etc.
   *
   * @param is       input.
   * @param response server response.
   */
  private void process(InputStream is, HttpServletResponse response) throws IOException {
    try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
      // Makes a variable missing from the data render as an empty string instead of failing
      // compilation or execution.
      final var mustache = Mustache.compiler().defaultValue("").compile(reader);
      // The writer encodes in UTF-8 because the character encoding was set before the writer was
      // obtained.
      mustache.execute(templateData(), response.getWriter());
    }
  }
}
