/*
 * Builds FieldInstanceController objects. The three data services are supplied once at
 * construction and shared by all of them, while each call supplies the context, load id, form
 * field and record id.
 */
package com.drarara.mdm.dataui.restapi.fields;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.mastervalues.MasterValuesProvider;

import javax.annotation.Nullable;

/**
 * Holds the shared services and creates one controller per field instance. Every argument but the
 * load id is non-null by default, and the controller constructor checks each of them.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class FieldInstanceControllerFactory {

    private final DataModelService dataModelService;
    private final MasterValuesProvider masterValuesProvider;
    private final DataQueryService dataQueryService;

    /**
     * The three services are null-checked here, so every controller built later receives non-null
     * services.
     */
    public FieldInstanceControllerFactory(DataModelService dataModelService,
                                          DataQueryService dataQueryService,
                                          MasterValuesProvider masterValuesProvider) {
        this.dataModelService = Preconditions.checkNotNull(dataModelService);
        this.masterValuesProvider = Preconditions.checkNotNull(masterValuesProvider);
        this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
    }

    /**
     * Argument order differs from the controller constructor: context, loadId, formField, recordID
     * here become context, formField, loadId, recordID there. Reordering either signature must
     * keep this mapping intact, since the types of loadId and formField differ but the positions
     * are easy to confuse.
     */
    public FieldInstanceController createFieldInstanceController(DataAccessContext context, @Nullable LoadId loadId, FormField formField, RecordID recordID
    ) {
        return new FieldInstanceController(dataModelService, dataQueryService, masterValuesProvider, context, formField, loadId, recordID);
    }

}
