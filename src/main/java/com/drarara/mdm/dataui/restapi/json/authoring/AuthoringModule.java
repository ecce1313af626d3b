/*
 * Jackson module that bundles the authoring JSON setup. When it is registered with an
 * ObjectMapper, setupModule attaches each mixin in this package to its domain class. It also adds
 * serializers for CollectionData and ValidationId and the custom deserializer for
 * AuthoringFormChangedData. The mixins only take effect through this registration, so a new mixin
 * needs a line here as well.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Enricher;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormData;
import com.drarara.mdm.dataui.restapi.authoring.StepperInfo;

import java.util.Arrays;
import java.util.Map;

public class AuthoringModule
	extends Module
{

	@Override
	public String getModuleName()
	{
		// The module name is the simple class name, "AuthoringModule" here; a subclass would
		// report its own name.
		return this.getClass().getSimpleName();
	}

	@Override
	public Version version()
	{
		// No version is given, so Jackson sees an unknown version.
		return Version.unknownVersion();
	}

	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	@Override
	public void setupModule(final SetupContext context)
	{
		// Each call lends the annotations of the second class to the first, which keeps the domain
		// classes free of Jackson annotations.
		context.setMixInAnnotations(StepperAction.class, StepperActionMixin.class);
		context.setMixInAnnotations(StepperDefinition.class, StepperDefinitionMixin.class);
		context.setMixInAnnotations(FieldMetadata.class, FieldMetadataMixin.class);
		context.setMixInAnnotations(Enricher.class, EnricherMixin.class);
		context.setMixInAnnotations(ReferencePickerConfig.class, ReferencePickerConfigMixin.class);
		context.setMixInAnnotations(MasterAuthoringConfig.class, MasterAuthoringConfigMixin.class);
		context.setMixInAnnotations(LegacyWorkflowName.class, LegacyWorkflowNameMixin.class);

		context.setMixInAnnotations(AuthoringForm.class, AuthoringFormMixin.class);
		context.setMixInAnnotations(AuthoringFormData.class, AuthoringFormDataMixin.class);
		context.setMixInAnnotations(AuthoringFormChangedData.class, AuthoringFormChangedDataMixin.class);
		context.setMixInAnnotations(StepperInfo.class, StepperInfoMixin.class);

		// SimpleSerializers matches each serializer by the type passed to its StdSerializer
		// constructor, here CollectionData and ValidationId.
		context.addSerializers(new SimpleSerializers(Arrays.asList(new CollectionDataSerializer(), new ValidationIdSerializer())));
		// This entry is what makes Jackson use the custom Deserializer for
		// AuthoringFormChangedData, since the mixin declares no deserializer annotation.
		context.addDeserializers(new SimpleDeserializers(Map.of(AuthoringFormChangedData.class, new AuthoringFormChangedDataMixin.Deserializer())));
	}
}
