/*
 * Jackson module that gathers the public REST API's custom JSON handling. It registers bare-value
 * serializers for ids and names, serializers for record data, and deserializers for integration
 * actions and variable provider properties. It also adds mix-ins that reshape the load, validation
 * and id types. The constructor runs configure, so the module is complete before it is given to an
 * ObjectMapper. The certification-step mix-in depends on a system property read at that moment.
 */
package com.drarara.mdm.api.infra.json;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.drarara.mdm.api.infra.mixin.BatchIdMixin;
import com.drarara.mdm.api.infra.mixin.IntegrationJobNameMixin;
import com.drarara.mdm.api.infra.mixin.LoadIdMixin;
import com.drarara.mdm.api.infra.mixin.LoadInfoListMixin;
import com.drarara.mdm.api.infra.mixin.LoadInfoMixin;
import com.drarara.mdm.api.infra.mixin.ValidationMixin;
import com.drarara.mdm.api.rest.data.integration.DataIntegrationActionDeserializer;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction;
import com.drarara.mdm.api.rest.data.integration.results.LoadInfo;
import com.drarara.mdm.api.rest.data.integration.results.LoadInfoList;
import com.drarara.mdm.api.rest.data.integration.results.PersistResult;
import com.drarara.mdm.api.rest.data.integration.results.RecordWithoutCertificationSteps;
import com.drarara.mdm.api.rest.data.integration.results.Validation;
import com.drarara.mdm.api.rest.platform.admin.metadata.VariableProviderPropertiesRepresentation;
import com.drarara.mdm.api.rest.platform.admin.metadata.VariableProviderPropertiesRepresentationSerde;
import com.drarara.mdm.api.rest.platform.security.SecretRepresentationSerde;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.namedquery.NamedQueryRecordDataSerializer;
import com.drarara.platform.infra.config.SystemProps;

public class PublicRestApiModule extends SimpleModule {

    public PublicRestApiModule() {
        super("Public REST API module");
        // Doing every registration here means a plain new PublicRestApiModule() is already fully
        // configured.
        this.configure();
    }

    private void configure() {
        // The one-argument addSerializer takes the target class from each serializer's handled
        // type, which its constructor sets.
        addSerializer(new RecordDataSerializer());
        addSerializer(new NamedQueryRecordDataSerializer());
        addSerializer(new LoadIdSerializer());
        addSerializer(new BatchIdSerializer());
        addSerializer(new IntegrationJobNameSerializer());
        addSerializer(new EntityNameSerializer());
        addSerializer(new DataLocationNameSerializer());
        addDeserializer(DataIntegrationAction.class, new DataIntegrationActionDeserializer());
        SecretRepresentationSerde.INSTANCE.addToModule(this);        
        this.addSerializer(VariableProviderPropertiesRepresentationSerde.Serializer.INSTANCE);
        this.addDeserializer(VariableProviderPropertiesRepresentation.class, VariableProviderPropertiesRepresentationSerde.Deserializer.INSTANCE);

        // Mix-ins attach Jackson annotations to these classes without changing them. Each nested
        // LoadInfo type needs its own pairing, because a mix-in applies only to the class it is
        // paired with.
        setMixInAnnotation(LoadInfo.class, LoadInfoMixin.class);
        setMixInAnnotation(LoadInfo.IntegrationJob.class, LoadInfoMixin.IntegrationJobMixin.class);
        setMixInAnnotation(LoadInfo.IntegrationJob.Task.class, LoadInfoMixin.IntegrationJobMixin.TaskMixin.class);
        setMixInAnnotation(LoadInfoList.class, LoadInfoListMixin.class);
        setMixInAnnotation(BatchId.class, BatchIdMixin.class);
        setMixInAnnotation(LoadId.class, LoadIdMixin.class);
        setMixInAnnotation(IntegrationJobName.class, IntegrationJobNameMixin.class);
        setMixInAnnotation(Validation.class, ValidationMixin.class);

        // The property is read once, when the module is built. When it is true,
        // PersistResult.Record is serialized with the RecordWithoutCertificationSteps annotations;
        // otherwise it keeps its own.
        if (SystemProps.getBooleanValue(SystemProps.Prop.REST_API_HIDE_CERTIFICATION_STEPS_IN_RESPONSES)) {
            setMixInAnnotation(PersistResult.Record.class, RecordWithoutCertificationSteps.class);
        }
    }
}
