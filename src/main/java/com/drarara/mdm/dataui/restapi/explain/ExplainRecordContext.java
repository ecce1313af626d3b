/*
 * Binds four path segments of an explain-record request (data location, application, entity and
 * qualified action name) to fields through JAX-RS path parameters. The same name constants key the
 * map that toUriParams returns, so a URI template that uses those names can be filled from it. The
 * entity and action fields are also combined into an ExplainRecordName on each request for one.
 */
package com.drarara.mdm.dataui.restapi.explain;

import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordName;

import jakarta.ws.rs.PathParam;

import java.util.Map;

public class ExplainRecordContext {

    /**
     * These constants are both the path parameter names in the annotations and the keys in
     * toUriParams, so renaming one changes both the expected URI template variable and the map
     * key.
     */
    public static final String ENTITY_NAME_PARAM = "entityName";
    public static final String QUALIFIED_ACTION_NAME_PARAM = "qualifiedActionName";
    public static final String APP_NAME_PARAM = "appName";
    public static final String DLOC_NAME_PARAM = "dlocName";

    @PathParam(DLOC_NAME_PARAM)
    private DataLocationName dataLocationName;

    @PathParam(APP_NAME_PARAM)
    private ApplicationName applicationName;

    @PathParam(ENTITY_NAME_PARAM)
    private EntityName entityName;

    @PathParam(QUALIFIED_ACTION_NAME_PARAM)
    private String qualifiedActionName;

    public DataLocationName getDataLocationName() {
        return dataLocationName;
    }

    public void setDataLocationName(DataLocationName dataLocationName) {
        this.dataLocationName = dataLocationName;
    }

    public ApplicationName getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(ApplicationName applicationName) {
        this.applicationName = applicationName;
    }

    public EntityName getEntityName() {
        return entityName;
    }

    public void setEntityName(EntityName entityName) {
        this.entityName = entityName;
    }

    public String getQualifiedActionName() {
        return qualifiedActionName;
    }

    /**
     * The parameter name differs, but it sets qualifiedActionName, which feeds
     * getExplainRecordName and toUriParams.
     */
    public void setQualifiedActionName(String actionQualifiedName) {
        this.qualifiedActionName = actionQualifiedName;
    }

    /**
     * Built on every call from the entity name and the qualified action name, so it reflects any
     * setter calls made since.
     */
    public ExplainRecordName getExplainRecordName() {
        return ExplainRecordName.create(getEntityName(), getQualifiedActionName());
    }

    /**
     * Reads through the getters, so values set after injection are returned; values keep their
     * domain types rather than being converted to strings.
     */
    public Map<String, Object> toUriParams() {
        return MapBuilder.<String, Object>from(DLOC_NAME_PARAM, getDataLocationName())
                .put(APP_NAME_PARAM, getApplicationName())
                .put(ENTITY_NAME_PARAM, getEntityName())
                .put(QUALIFIED_ACTION_NAME_PARAM, getQualifiedActionName()).build();
    }
}
