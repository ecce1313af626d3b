/*
 * Builds two Jackson ObjectMappers through Jackson2ObjectMapperFactory: an indented one for
 * payloads and a compact one for params. Both register the Guava and Jdk8 modules. Only the
 * payload mapper adds HalModule and the nested ApiModule, which wires in the custom serializers,
 * deserializers and mixins for the dashboard types. Each call creates a new mapper, so callers get
 * their own instance.
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory;
import com.drarara.commons.rest.hal.HalModule;
import com.drarara.mdm.dashboard.builder.core.DashboardApp;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands;
import com.drarara.mdm.dashboard.builder.restapi.resources.NewDashboardAppCommand;
import com.drarara.mdm.dashboard.builder.restapi.resources.RenameDashboardAppCommand;
import com.drarara.mdm.dashboard.core.RevisionId;
import com.drarara.mdm.dashboard.core.YamlContent;

import java.util.Arrays;

public class RestApiObjectMappersFactory {
	
	/**
	 * Factory of the {@link ObjectMapper} for handling payloads.
	 */
	public ObjectMapper createPayloadsObjectMapper() {
		Jackson2ObjectMapperFactory omf = new Jackson2ObjectMapperFactory();
		omf.setIndentOutput(true);
		// HalModule and ApiModule are registered only here, so the command deserializers and the
		// RevisionId and YamlContent mixins take effect only through the payload mapper.
		omf.setModules(Arrays.asList(new com.fasterxml.jackson.databind.Module[] { new GuavaModule(), new Jdk8Module(),
				new HalModule(), new ApiModule() }));
		
		return omf.createObjectMapper();
	}
	
	/**
	 * Factory of the {@link ObjectMapper} for handling params.
	 */
	public ObjectMapper createParamsObjectMapper() {
		Jackson2ObjectMapperFactory omf = new Jackson2ObjectMapperFactory();
		omf.setIndentOutput(false);
		// With no HalModule or ApiModule, params are read with default mapping only, and the
		// command deserializers and mixins registered by ApiModule do not apply.
		omf.setModules(Arrays.asList(new com.fasterxml.jackson.databind.Module[] { new GuavaModule(), new Jdk8Module() }));
		
		return omf.createObjectMapper();
	}

	/**
	 * The class is non-static inner, so it can only be created through an instance of the factory,
	 * as createPayloadsObjectMapper does.
	 */
	@SuppressWarnings("serial")
	class ApiModule extends com.fasterxml.jackson.databind.Module {

		@Override
		public String getModuleName() {
			return getClass().getSimpleName();
		}

		@Override
		public Version version() {
			return Version.unknownVersion();
		}

		@Override
		public void setupModule(SetupContext context) {
			context.addSerializers(new SimpleSerializers(Arrays.asList(new JsonSerializer[] {
					new DashboardObjectSerializer(),
					new ConflictingChangeReportSerializer()
			})));
			
			// Deserializers are looked up by exact target class. ImmutableMap.of rejects duplicate
			// keys, so each command type can appear only once.
			context.addDeserializers(new SimpleDeserializers(ImmutableMap.of(
					ModifyDashboardAppCommands.class, new ModifyDashboardAppCommandsDeserializer(),
					NewDashboardAppCommand.class, new NewDashboardAppCommandDeserializer(),
					RenameDashboardAppCommand.class, new RenameDashboardAppCommandDeserializer()
			)));
			
			// With these mixins, RevisionId is written as its long value and YamlContent as its
			// string, rather than as JSON objects.
			context.setMixInAnnotations(YamlContent.class, YamlContentMixin.class);
			context.setMixInAnnotations(RevisionId.class, RevisionIdMixin.class);
			context.setMixInAnnotations(DashboardApp.class, DashboardAppMixin.class);
		}
	}

}
