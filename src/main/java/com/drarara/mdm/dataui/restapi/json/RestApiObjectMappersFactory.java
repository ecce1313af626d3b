/*
 * Builds the two Jackson ObjectMappers used by the REST layer: one for payloads and one for
 * parameter values. Both share the Guava, JDK 8 and domain serialization modules. The payload
 * mapper also gets HAL, Kotlin and an inner module that chains the API-specific modules, and it
 * pretty-prints its output and caps the length of strings it reads. The message source is used
 * only by the message-key module inside that inner module, so it is checked for null when the
 * factory is created.
 */
package com.drarara.mdm.dataui.restapi.json;

import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.google.common.base.Preconditions;
import com.drarara.commons.json.jackson.Jackson2ObjectMapperFactory;
import com.drarara.commons.rest.hal.HalModule;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.infra.json.corert.CoreRtModule;
import com.drarara.mdm.dataui.infra.json.datavalues.DataValuesModule;
import com.drarara.mdm.dataui.infra.json.searchfilters.SearchFiltersModule;
import com.drarara.mdm.dataui.infra.json.typesencoding.TypesEncodingModule;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;
import com.drarara.mdm.dataui.restapi.json.appnav.AppNavModule;
import com.drarara.mdm.dataui.restapi.json.authoring.AuthoringModule;
import com.drarara.mdm.dataui.restapi.json.browsing.BrowsingModule;
import com.drarara.mdm.dataui.restapi.json.data.DataModule;
import com.drarara.mdm.dataui.restapi.json.dups.DupsModule;
import com.drarara.mdm.dataui.restapi.json.explain.ExplainModule;
import com.drarara.mdm.dataui.restapi.json.graph.GraphModule;
import com.drarara.mdm.dataui.restapi.json.lov.LovModule;
import com.drarara.mdm.dataui.restapi.json.msgkey.MessageKeyModule;
import com.drarara.mdm.dataui.restapi.json.userprofile.UserProfileModule;
import com.drarara.mdm.dataui.restapi.json.views.ViewsModule;
import com.drarara.mdm.dataui.restapi.json.vs.ValueSourceModule;
import com.drarara.mdm.dataui.restapi.json.workflow.WorkflowModule;
import com.drarara.platform.infra.config.SystemProps;

import java.util.Arrays;

public class RestApiObjectMappersFactory {
	
	private final MessageSource messageSource;
	
	public RestApiObjectMappersFactory(MessageSource messageSource) {
		this.messageSource = Preconditions.checkNotNull(messageSource);
	}
	
	/**
	 * Replaces the factory's read constraints with a maximum string length taken from a system
	 * property. Any other read limits keep the builder's defaults.
	 */
	private void setStreamReadConstraints(ObjectMapper om) {
		om.getFactory().setStreamReadConstraints(
			StreamReadConstraints.builder().maxStringLength(SystemProps.getIntValue(SystemProps.Prop.REST_PAYLOAD_OBJECT_MAPPER_MAX_STRING_LENGTH)).build()
		);		
	}

	public ObjectMapper createPayloadsObjectMapper() {
		
		Jackson2ObjectMapperFactory omf = new Jackson2ObjectMapperFactory();

		omf.setIndentOutput(true);
		omf.setModules(Arrays.asList(
				new GuavaModule(),
				new Jdk8Module(),
				new HalModule(),
				new CoreRtModule(),
				new SearchFiltersModule(),
				new DataValuesModule(),
				new TypesEncodingModule(),
				new ApiModule(),
				new KotlinModule.Builder().build()));
		
		ObjectMapper om = omf.createObjectMapper();
		
		// Applied after creation because the constraints live on the mapper's JsonFactory. The
		// params mapper keeps the default string limit.
		setStreamReadConstraints(om);
		
		return om;
	}
	
	public ObjectMapper createParamsObjectMapper() {
		
		Jackson2ObjectMapperFactory omf = new Jackson2ObjectMapperFactory();

		// Compact output, and no HAL, Kotlin or API modules, so parameter values go through the
		// core type encodings only.
		omf.setIndentOutput(false);
		omf.setModules(Arrays.asList(
				new GuavaModule(),
				new Jdk8Module(),
				new CoreRtModule(),
				new SearchFiltersModule(),
				new DataValuesModule(),
				new TypesEncodingModule()));
		
		return omf.createObjectMapper();
	}
	
	/**
	 * A non-static inner class, so setupModule can reach the enclosing factory's message source.
	 * It registers the SimpleContent mixin and then lets each API module register into the same
	 * setup context, so together they act as one module.
	 */
	private class ApiModule extends Module {

		@Override
		public String getModuleName() {
			return this.getClass().getSimpleName();
		}

		@Override
		public Version version() {
			return Version.unknownVersion();
		}

		@Override
		public void setupModule(SetupContext context) {
			
			// Attaches the SimpleContentMixin annotations to SimpleContent for every mapper that
			// carries this module.
			context.setMixInAnnotations(SimpleContent.class, SimpleContentMixin.class);
			
			new AppNavModule().setupModule(context);
			new AuthoringModule().setupModule(context);
			new BrowsingModule().setupModule(context);
			new DataModule().setupModule(context);
			new DupsModule().setupModule(context);
			new ExplainModule().setupModule(context);
			new GraphModule().setupModule(context);
			new LovModule().setupModule(context);
			new MessageKeyModule(messageSource).setupModule(context);
			new UserProfileModule().setupModule(context);
			new ViewsModule().setupModule(context);
			new ValueSourceModule().setupModule(context);
			new WorkflowModule().setupModule(context);			
		}
	}
}
