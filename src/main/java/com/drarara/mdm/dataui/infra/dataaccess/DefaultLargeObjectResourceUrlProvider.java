/*
 * Builds relative URLs under /api/internal-dataui/binaryResource that point to one large-object
 * value. The query context supplies the data location, entity and view type, and the caller
 * supplies the select expression and the record. An optional load id and an optional value hash
 * are appended after them. The expression, the serialized record id and the hash are URL-encoded,
 * while the context names, view type and load id are appended as given.
 */
package com.drarara.mdm.dataui.infra.dataaccess;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.lob.LargeObjectResourceUrlProvider;
import com.drarara.mdm.dataui.infra.jaxrs.RecordIDParamConverter;
import com.drarara.mdm.dataui.infra.json.datavalues.DataValuesModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

public class DefaultLargeObjectResourceUrlProvider implements LargeObjectResourceUrlProvider {

    /* ************************************************
     * CONSTANTS
     * ************************************************
     */

    public static final String LOB_RESOURCE_PATH = "/binaryResource";

    public static final String DLOC_PARAM = "dlocName";

    public static final String ENTITY_PARAM = "entityName";

    public static final String VIEWTYPE_PARAM = "viewType";

    public static final String RECORD_PARAM = "recordId";

    public static final String LOADID_PARAM = "loadId";

    public static final String SELECTEXPR_PARAM = "selectExpression";

    public static final String VALUE_HASH_PARAM = "hash";

    /**
     * Full request path: the internal API prefix followed by LOB_RESOURCE_PATH.
     */
    private static final String LOB_RESOURCE_URL = "/api/internal-dataui" + LOB_RESOURCE_PATH;

    /**
     * Record ids are serialized through this converter, whose ObjectMapper has DataValuesModule
     * registered. One instance is kept per provider.
     */
    private final RecordIDParamConverter recordIdParamConverter = new RecordIDParamConverter(new ObjectMapper().registerModule(new DataValuesModule()));
    /* ************************************************
     * BUSINESS METHODS IMPLEMENTATIONS
     * ************************************************
     */

    @Override
    public String getResourceUrl(final QueryContext context, final String expression, final RecordID recordId, @Nullable final String valueHash) {

        // Parameters always appear in this order: dlocName, entityName, viewType,
        // selectExpression, recordId. An example is
        // /api/internal-dataui/binaryResource?dlocName=D&entityName=E&viewType=V&selectExpression=a.b&recordId=…
        final StringBuilder url = new StringBuilder(LOB_RESOURCE_URL).append("?").//
                append(DLOC_PARAM).append('=').append(context.getDloc().nameString()).
                append('&').append(ENTITY_PARAM).append('=').append(context.getEntity().nameString()).
                append('&').append(VIEWTYPE_PARAM).append('=').append(context.getViewType().name()).
                append('&').append(SELECTEXPR_PARAM).append('=').append(encodeParam(expression)).
                append('&').append(RECORD_PARAM).append('=').append(encodeRecordId(recordId));

        // The load id is added only when the context has one, and it is appended without encoding.
        if (context.getLoadId().isPresent()) {
            url.append('&').append(LOADID_PARAM).append("=").append(context.getLoadId().get());
        }
        // The hash needs both a non-null value and a true result from the static
        // LongObjectToUrlAdapter switch. Otherwise the parameter is left out entirely.
        if (valueHash != null && LongObjectToUrlAdapter.longObjectResourceServletUseHash()) {
            url.append('&').append(VALUE_HASH_PARAM).append("=").append(encodeParam(valueHash));
        }
        return url.toString();
    }

    private String encodeRecordId(RecordID recordId) {
        // Serialization comes before encoding, so the query value is the percent-encoded output of
        // the converter.
        String serializedId = recordIdParamConverter.toString(recordId);
        return encodeParam(serializedId);
    }

    private String encodeParam(String serializedId) {
        try {
            // URLEncoder applies form encoding, so a space becomes '+' and '/' becomes %2F. For
            // example, "a b/c" is encoded as a+b%2Fc.
            return URLEncoder.encode(serializedId, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException ignore) {
            return serializedId; // UTF8 is always supported it should never happen
        }
    }


}
