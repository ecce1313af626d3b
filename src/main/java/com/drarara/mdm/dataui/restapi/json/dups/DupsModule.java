/*
 * Jackson module that, once registered on an ObjectMapper, attaches four mixins to the
 * duplicate-manager types and adds serializers for exclusion group ids and suggestion ids.
 */
package com.drarara.mdm.dataui.restapi.json.dups;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableColumn;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;

import java.util.Arrays;

/**
 * Module to setup the proper JSON serialization of JAVA data related classes for the REST API.
 */
public class DupsModule extends Module {

    @Override
    public String getModuleName() {
        // The simple class name makes the module report itself as DupsModule.
        return this.getClass().getSimpleName();
    }

    @Override
    public Version version() {
        return Version.unknownVersion();
    }

    @Override
    public void setupModule(final SetupContext context) {
        context.setMixInAnnotations(DupsManagerDefinition.class, DupsManagerDefinitionMixin.class);
        context.setMixInAnnotations(DupsTableColumn.class, DupsTableColumnMixin.class);
        // The master, golden and suggestion accessors are not named getX, so the JsonGetter on
        // them in the mixins is what makes them properties.
        context.setMixInAnnotations(DupsTableView.DisplayCardValueSources.class, DisplayCardValueSourcesMixin.class);
        context.setMixInAnnotations(DupsTableColumn.ComponentConfigs.class, ComponentConfigsMixin.class);
        // SimpleSerializers picks each serializer by the type that serializer passed to its
        // StdSerializer constructor.
        context.addSerializers(new SimpleSerializers(Arrays.asList(
                new ExclusionGroupIdSerializer(),
                new SuggestionIdSerializer())));
    }

}
