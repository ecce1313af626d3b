/*
 * Answers requests about one field of one record: whether the field exposes a master value source,
 * and what its master values are. Each instance is bound at construction to a data access context,
 * a form field, a record id and an optional load id, and is built by
 * FieldInstanceControllerFactory. getFieldInstanceInfo uses isMasterBasedRecord to decide whether
 * to publish the master value source and a link to getFieldMasterValues. getFieldMasterValues asks
 * the master values provider for the values and passes the load id only when one is set.
 */
package com.drarara.mdm.dataui.restapi.fields;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.mastervalues.MasterValue;
import com.drarara.mdm.dataui.domain.mastervalues.MasterValuesProvider;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class FieldInstanceController extends AbstractDataUIRestResourceController {

    /**
     * Only the AuthoringType column is queried when checking a record; isMasterBasedRecord reads
     * the same name back from the result row.
     */
    private static final ExpressionSet AUTHORING_TYPE_EXPRESSION_SET = ExpressionSet.from("AuthoringType");

    private final DataModelService dataModelService;
    private final DataQueryService dataQueryService;
    private final MasterValuesProvider masterValuesProvider;

    private final FormField formField;
    private final DataAccessContext dataAccessContext;
    /**
     * Null means no load id is set; the queries then use the plain context instead of one built
     * with a load id.
     */
    @Nullable
    private final LoadId loadId;
    private final RecordID recordID;

    /**
     * Package-private, so instances come through the factory; every argument except loadId is
     * null-checked here.
     */
    FieldInstanceController(DataModelService dataModelService,
                            DataQueryService dataQueryService,
                            MasterValuesProvider masterValuesProvider,
                            DataAccessContext dataAccessContext,
                            FormField formField,
                            LoadId loadId,
                            RecordID recordID) {

        this.dataModelService = Preconditions.checkNotNull(dataModelService);
        this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
        this.masterValuesProvider = Preconditions.checkNotNull(masterValuesProvider);

        this.dataAccessContext = Preconditions.checkNotNull(dataAccessContext);
        this.formField = Preconditions.checkNotNull(formField);
        this.loadId = loadId;
        this.recordID = Preconditions.checkNotNull(recordID);
    }

    @GET
    public Representation getFieldInstanceInfo() {
        final SimpleContent.Builder resourceContentBuilder = SimpleContent.builder();
        final List<Link> resourceLinks = new LinkedList<>();

        // The master value source and the link are added only for master-based records; otherwise
        // the response has empty content and no links.
        if (isMasterBasedRecord()) {
            // A master-based record whose form field has no master value source fails here with a
            // NullPointerException rather than returning a partial response.
            final ValueSource masterValueSource = Preconditions.checkNotNull(formField.getMasterValueSource(), "masterValueSource should not be null for a master-based record");
            resourceContentBuilder.addProperty("masterValueSource", masterValueSource);
            resourceLinks.add(linkTo(this.getClass(), "getFieldMasterValues").withRel("field-master-values"));
        }
        return new Representation(resourceContentBuilder.build()).addLinks(resourceLinks);

    }

    @GET
    @Path("master-values")
    public Representation getFieldMasterValues() {
        // Checked again because this endpoint can be requested without getFieldInstanceInfo being
        // called first.
        final ValueSource masterValueSource = Preconditions.checkNotNull(formField.getMasterValueSource(),
                "master value source should not be null for this form field (%s)", formField.getName());
        final Collection<MasterValue> masterValues;
        // The two provider overloads differ only by the trailing load id argument, which is passed
        // when loadId is set.
        if (loadId == null) {
            masterValues = masterValuesProvider.getMasterValues(dataAccessContext.getDloc(),
                    dataAccessContext.getEntity(),
                    recordID,
                    formField.getFieldValueSource(),
                    masterValueSource);
        } else {
            masterValues = masterValuesProvider.getMasterValues(dataAccessContext.getDloc(),
                    dataAccessContext.getEntity(),
                    recordID,
                    formField.getFieldValueSource(),
                    masterValueSource,
                    loadId);
        }
        return new Representation(SimpleContent.builder().addProperty("masterValues", masterValues).build(), linkTo(this.getClass(), "getFieldMasterValues").toUri());
    }

    /**
     * Returns false without querying when isMultiPub is false for the entity; otherwise it returns
     * true only if the record's AuthoringType is OVERRIDE.
     */
    private boolean isMasterBasedRecord() {
        if (!dataModelService.forEntity().isMultiPub(dataAccessContext.getDloc(), dataAccessContext.getEntity())) {
            return false;
        }
        // Reads a single row found by record id; the query context includes loadId when it is set.
        final DataRow dataRow = dataQueryService.queryForSingleton(
                loadId != null ? QueryContext.create(dataAccessContext, loadId) : QueryContext.create(dataAccessContext),
                AUTHORING_TYPE_EXPRESSION_SET,
                dataModelService.forFilterCondition().getFindByIdFilterCondition(recordID, dataAccessContext));

        // The constant is compared first, so a null AuthoringType value yields false instead of an
        // exception.
        return "OVERRIDE".equals(dataRow.dataMap().get("AuthoringType"));
    }

}
