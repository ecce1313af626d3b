/*
 * Holds the optional parentId query parameter bound from a request and writes it back as a
 * parameter map under the same name, so generated links carry the parent along.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.drarara.commons.util.collections.MapUtil.toMap;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import jakarta.ws.rs.QueryParam;

import java.util.Map;

import javax.annotation.Nullable;

public class ParentIdInfo {

    public static final String PARENT_ID_PARAM = "parentId";

    @QueryParam(PARENT_ID_PARAM)
    private RecordID parentId;

    @Nullable
    public RecordID getParentId() {
        return parentId;
    }

    public void setParentId(@Nullable RecordID parentId) {
        this.parentId = parentId;
    }

    /**
     * The key is PARENT_ID_PARAM, matching the binding annotation, so a link built from this map
     * binds back to the same field.
     */
    public Map<String, Object> toUriParams() {
        return MapUtil.immutableCopy(toMap(
                PARENT_ID_PARAM, getParentId())
        );
    }
}
