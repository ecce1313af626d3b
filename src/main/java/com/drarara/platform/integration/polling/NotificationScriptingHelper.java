/*
 * Evaluates Groovy notification scripts against a caller-supplied Binding. Unless the secured
 * system property is set to false, the shared script service compiles them under a restricted
 * configuration. On the first non-blank script, `evaluate` builds a prefix that declares every
 * notification property as a typed local of the same name, caches it in `PREFIX`, and puts it
 * before each script. `evaluateBoolean` turns the result into a strict true or false check.
 */
package com.drarara.platform.integration.polling;

import com.drarara.commons.util.groovy.CompilerConfigurationFactory;
import com.drarara.commons.util.groovy.GroovyScriptService;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;

import groovy.lang.Binding;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.ImportCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;

public class NotificationScriptingHelper {
	/**
	 * Read once at class load, with true as the default, so changing the property later has no
	 * effect.
	 */
	private static final boolean SECURED = SystemProperties.booleanProp("com.drarara.mdm.scripting.secured", true);
	/**
	 * When `SECURED` is false, the service receives null instead of the restricted configuration.
	 */
	private static final GroovyScriptService SCRIPT_SERVICE =new GroovyScriptService(true, 
																						  SECURED ? createCompilerConfiguration() : null);
	private static String PREFIX = null;
	

	/**
	 * A null or blank script skips compilation and returns `Boolean.TRUE`, so an empty condition
	 * passes.
	 */
	public static final Object evaluate(final String script, Binding binding) {
		if (!StringUtils.hasText(script)) {
			return true;
		}
		
		// The prefix is built once and reused by every later call.
		if(PREFIX == null){
			final StringBuilder builder = new StringBuilder();
			// Emits lines such as `String JobName=JobName;`. The binding therefore needs a
			// variable for every name declared here, deprecated ones included, or Groovy fails
			// with a missing property. Set iteration order does not matter because each line
			// stands alone.
			for(String prop: NotificationContentHelper.STRING_PROPERTIES){
				builder.append("String ");
				builder.append(prop).append('=').append(prop).append(';').append('\n');
			}
			builder.append("String "); 
			builder.append(NotificationContentHelper.BATCH_STATUS).append('=').append(NotificationContentHelper.BATCH_STATUS).append(';').append('\n');
			builder.append("String "); 
			builder.append(NotificationContentHelper.ACTIVITY_PRIORITY).append('=').append(NotificationContentHelper.ACTIVITY_PRIORITY).append(';').append('\n');
			for(String prop: NotificationContentHelper.NUMBER_PROPERTIES){
				builder.append("Long "); 
		        builder.append(prop).append('=').append(prop).append(';').append('\n'); 
			}
			builder.append("Set ");
			String prop = NotificationContentHelper.ENTITY_NAMES;
	        builder.append(prop).append('=').append(prop).append(';').append('\n');
	        
	        builder.append("Map ");
	        prop = NotificationContentHelper.JOB_PARAMETERS;
	        builder.append(prop).append('=').append(prop).append(';').append('\n');
	        
			PREFIX = builder.toString();
		} 
		return SCRIPT_SERVICE.evaluate(PREFIX + script,binding);
	}
	
	/**
	 * Only a result equal to `Boolean.TRUE` counts. A script yielding `1`, `"true"` or null gives
	 * false, while a blank script gives true.
	 */
	public static final boolean evaluateBoolean(final String script, Binding binding) {
		return Boolean.TRUE.equals(evaluate(script,binding));
	}
	
	/**
	 * Builds the configuration used when `SECURED` is true: the static members of `java.lang.Math`
	 * are imported and a `SecureASTCustomizer` limits what scripts may contain.
	 */
	static CompilerConfiguration createCompilerConfiguration(){
		// With the static star import, scripts can call methods such as `max` or `abs` without a
		// qualifier.
		final ImportCustomizer imports = new ImportCustomizer().addStaticStars("java.lang.Math");
		final SecureASTCustomizer secure = new SecureASTCustomizer();
	    secure.setClosuresAllowed(true);
	    // Scripts may use closures but may not declare methods, and `java.lang.Math` is the only
	    // import allowed.
	    secure.setMethodDefinitionAllowed(false);
	    secure.setImportsWhitelist(Arrays.asList("java.lang.Math"));
	    // Groovy token type ids allowed in notification scripts
	    secure.setTokensWhitelist(Arrays.asList(
	    		200, 201, 202, 203, 205, 206, 250, 260,
	    		123, 120, 124, 125, 126, 127,
	    		341, 164, 168, 1103, 162, 166,
	    		1901, 561, 100
	    	));
	    // Constants in a script must be of these types.
	    secure.setConstantTypesClassesWhiteList(Arrays.asList(
	    		Object.class,
	    		Integer.class,
	    		int.class,
	    		Long.class,
	    		long.class,
	    		String.class,
	    		Set.class,
	    		Map.class,
	    		List.class
	    		));
	    // Method calls are allowed only on receivers of these classes. `Object` is absent here
	    // even though it is allowed for constants.
	    secure.setReceiversClassesWhiteList(Arrays.asList(
	    		Integer.class,
	    		Long.class,
	    		String.class,
	    		Math.class,
	    		Set.class,
	    		Map.class,
	    		List.class
	    		));
	    // Both customizers are added on top of the shared base configuration from
	    // `CompilerConfigurationFactory`.
	    final CompilerConfiguration config = CompilerConfigurationFactory.createBaseCompilerConfig();
	    config.addCompilationCustomizers(new CompilationCustomizer[]{imports, secure});
	    return config;
	}
	 
}
