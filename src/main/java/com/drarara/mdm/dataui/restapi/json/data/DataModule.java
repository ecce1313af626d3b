package com.drarara.mdm.dataui.restapi.json.data;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.dataui.domain.browsing.DataRecord;

/**
 * Module to setup the proper JSON serialization of JAVA data related classes for the REST API.
 */
public class DataModule extends Module {

    @Override
    public String getModuleName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public Version version() {
        return Version.unknownVersion();
    }

    @Override
    public void setupModule(final SetupContext context) {
        // Mixins only add Jackson annotations, so DataPage and DataRecord carry no JSON concerns
        // yet serialize as the mixins declare.
        context.setMixInAnnotations(DataPage.class, DataPageMixin.class);
        context.setMixInAnnotations(DataRecord.class, DataRecordMixin.class);
    }

}
