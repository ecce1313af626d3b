/*
 * Jackson module that, when registered on an ObjectMapper, hides the expression set on both the
 * golden and the master match node descriptors of the duplicate explanation model.
 */
package com.drarara.mdm.dataui.restapi.json.explain;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor;

/**
 * Module to setup the proper JSON serialization of JAVA data related classes for the REST API.
 */
public class ExplainModule extends Module {

    @Override
    public String getModuleName() {
        // The simple class name makes the module report itself as ExplainModule.
        return this.getClass().getSimpleName();
    }

    @Override
    public Version version() {
        // No version is tracked, so the module reports Jackson's unknown version.
        return Version.unknownVersion();
    }

    @Override
    public void setupModule(final SetupContext context) {
        context.setMixInAnnotations(ExplainDupsDescriptor.ExplainMatchesGoldenNodeDescriptor.class, ExplainMatchesGoldenNodeDescriptorMixin.class);
        context.setMixInAnnotations(ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor.class, ExplainMatchesMasterNodeDescriptorMixin.class);
    }

}
