package com.drarara.mdm.dataui.restapi.core;

import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;

import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers that turn export content into a file download response.
 */
public final class DataExportUtils {

    private static final String HTTP_HEADERS_X_FILENAME = "X-Filename";

    private static final String CONTENT_TYPE_TEXT_CSV = "text/csv";
    private static final String CONTENT_TYPE_APPLICATION_XLS = "application/vnd.ms-excel";
    private static final String CONTENT_TYPE_APPLICATION_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private static final String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";

    private DataExportUtils() {
        // Helper class, no instantiation possible.
    }

    /**
     * Generate a response as a file.
     *
     * @param entity           the actual content.
     * @param exportConfig     the export config that should be used.
     * @param exportFileBaseName the base name of the file (without extension).
     * @return the built response.
     */
    public static Response generateResponseFromString(final Object entity, final ExportConfig exportConfig,
                                                      final String exportFileBaseName) {
        Preconditions.checkNotNull(entity);
        Preconditions.checkNotNull(exportConfig);

        final String contentType;
        // A null format throws NullPointerException here. Formats not listed get a generic binary
        // type, but the file extension below still comes from the format.
        switch (exportConfig.exportFormat()) {
            case CSV:
                contentType = CONTENT_TYPE_TEXT_CSV;
                break;
            case XLS:
                contentType = CONTENT_TYPE_APPLICATION_XLS;
                break;
            case XLSX:
                contentType = CONTENT_TYPE_APPLICATION_XLSX;
                break;
            default:
                contentType = CONTENT_TYPE_APPLICATION_OCTET_STREAM;
        }

        // For example, the base name "My data é" gives the X-Filename "My%20data%20%C3%A9."
        // followed by the format's extension. Without the expose header, browser scripts on
        // another origin cannot read X-Filename.
        return Response.ok(entity)
                .header(HttpHeaders.CONTENT_TYPE, contentType)
                // File name is encoded UTF-8 and the '+' space symbol is replaced with %20 (we do not want them encoded anyway)
                .header(HTTP_HEADERS_X_FILENAME,
                        URLEncoder.encode(exportFileBaseName, StandardCharsets.UTF_8).replace("+", "%20") + "."
                                + exportConfig.exportFormat().extension())
                .header("Access-Control-Expose-Headers", HTTP_HEADERS_X_FILENAME) // Custom (X-Filename is not part of the simple or CORS simple HTTP Headers)
                .build();
    }
}
