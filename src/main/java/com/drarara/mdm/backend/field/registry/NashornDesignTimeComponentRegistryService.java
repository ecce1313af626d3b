/*
 * Loads the component registry by running a JavaScript file in a Nashorn engine, taken either from
 * the bundle with symbolic name com.drarara.mdm.frontend or from a given stream. Loading happens
 * once, in the constructor. The script is evaluated, its type-name table is mapped onto
 * FormFieldComponentPropertyType, and each component descriptor becomes a RegistryProperties keyed
 * by component name. The private read helpers reach into script objects by calling getMember,
 * hasMember, keySet and values through InvocationUtils. After construction the two maps are only
 * read.
 */
package com.drarara.mdm.backend.field.registry;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.io.IOUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NashornDesignTimeComponentRegistryService implements DesignTimeComponentRegistryService {
	
	private static final Logger logger = LoggerFactory.getLogger(NashornDesignTimeComponentRegistryService.class);
	private final Map<String, RegistryProperties> componentRegistry = new ConcurrentHashMap<>();
	/**
	 * Maps a script-side type name to its enum constant. processEnum fills it before any
	 * descriptor is read, because the descriptors' propType values are looked up here.
	 */
	private final Map<String, FormFieldComponentPropertyType> dataTypes = new ConcurrentHashMap<>();
	
	 /**
	  * Left out of getComponentNames() only; these components stay in the registry and remain
	  * reachable through the other lookups.
	  */
	 private static final Set<String> runtimeOnlyComponentNames = ImmutableSet.of(ComponentName.displayCardField());

	 /**
	  * Evaluates registry.<simple class name>, here registry.FormFieldComponentPropertyType, and
	  * for each enum constant reads the member named after that constant; the member's value
	  * becomes the key. Example: DATE is stored under whatever string that object's DATE member
	  * holds. If two constants share a script value, only the later-declared one is kept.
	  */
	 private<T extends Enum<T>> void processEnum(ScriptEngine engine,Class<T> enumClass,Map<String, T> enumMap) throws ScriptException {
		final Object executedRegistry = engine.eval("registry." + enumClass.getSimpleName());
	    for (T value : EnumSet.allOf(enumClass)) {
	    	 enumMap.put(readProperty(executedRegistry, value.name(), String.class), value);
	    }
	 }
	    
	public NashornDesignTimeComponentRegistryService(BundleContext blueprintBundleContext) {
		// Only the first bundle with a matching symbolic name is read; if none matches, the
		// constructor returns with both maps empty.
		for(Bundle bundle : blueprintBundleContext.getBundles()) {
			if("com.drarara.mdm.frontend".equals(bundle.getSymbolicName())) {
				try {
					URL scriptUrl = bundle.getEntry("/packages/mdm-app/dist/field-registry/field-registry.js");
					// Thrown inside the try, so a missing file is also logged and rethrown,
					// wrapped in a second IllegalStateException.
					if(scriptUrl == null) {
						throw new IllegalStateException("Component Registry js file not found");
					}
					try (InputStream in = scriptUrl.openStream()) {
						String script = new String(IOUtil.toByteArray(in),StandardCharsets.UTF_8);
						loadFromScript(script);
					}
				} catch (Exception e) {
					logger.error("Unexpected error while loading component registry",e);
					throw new IllegalStateException(e);
				}
				   break;
			}
		}
	}
	
	public NashornDesignTimeComponentRegistryService(InputStream in) {
		try {
			// Decodes UTF-8, like the bundle constructor.
			String script = new String(IOUtil.toByteArray(in),StandardCharsets.UTF_8);
			loadFromScript(script);
		} catch (ScriptException e) {
			logger.error("Unexpected error while loading component registry",e);
			throw new IllegalStateException(e);
		}
	}
	
	private void loadFromScript(String script) throws ScriptException {
		// A new engine per load; its global scope holds the evaluated script and the registry
		// object read below.
		ScriptEngineFactory scriptEngineFactory = new NashornScriptEngineFactory();
		ScriptEngine engine = scriptEngineFactory.getScriptEngine();
		engine.eval(script);
		// Must run before the descriptor loop, because propType strings are resolved through
		// dataTypes.
		processEnum(engine, FormFieldComponentPropertyType.class, dataTypes);
		Object executedRegistry = engine.eval("registry.formFieldComponentsDescriptors");
		final Collection<Object> objects = readCollection(executedRegistry, Object.class);
		objects.forEach(
				som->{
				String componentName = readProperty(som, "componentName", String.class);
				ImmutableList.Builder<RegistryProperty> propertiesBuilder = ImmutableList.builder();
				Object properties = readProperty(som, "properties", Object.class);
				// Each key of the descriptor's properties object becomes one RegistryProperty
				// named by that key. The three flags are read as Boolean and unboxed into the
				// builder, so they must be present.
				readPropertyNames(properties).forEach(propName -> {
					Object property = readProperty(properties, propName, Object.class);
					RegistryProperty.Builder builder = RegistryProperty.builder()
							.propertyName(propName)
							.browsingEnabled(readProperty(property, "browsingEnabled", Boolean.class))
							.editingEnabled(readProperty(property, "editingEnabled", Boolean.class))
							.tableEnabled(readProperty(property, "tableEnabled", Boolean.class));
					// The default is taken whenever the member exists, whatever its value.
					if(hasProperty(property, "defaultValue")) {
						builder.withDefaultValue(readProperty(property, "defaultValue", Object.class));
					}
					Object propTypeProp = readProperty(property, "propType", Object.class);
					// propType is either one type name or an array of names.
					// Collections2.transform returns a lazy view, so each name is looked up in
					// dataTypes when withType iterates it, and an unknown name maps to null.
					if(isCollection(propTypeProp)) {
						builder.withType(
							Collections2.transform(
									 readCollection(propTypeProp, String.class), 
										type->dataTypes.get(type)
					        				));
					} else {
						builder.withType(dataTypes.get(propTypeProp));
					}
					// When present, propTypeParams must hold an enumDescriptor with an enumName
					// and a values array, which feed the property's enum fields.
					if(hasProperty(property, "propTypeParams")) {
						Object paramProp = readProperty(property, "propTypeParams", Object.class);
						Object enumProp = readProperty(paramProp, "enumDescriptor", Object.class);
						builder.enumName(readProperty(enumProp, "enumName", String.class));
						builder.withEnumValues(
								readCollection(readProperty(enumProp, "values", Object.class), String.class)
						);
					}
					// Read only when present; build throws IllegalStateException if no category
					// was ever set on the builder.
					if(hasProperty(property, "category")) {
						builder.category(readProperty(property, "category", String.class));
					} 
					propertiesBuilder.add(builder.build());
				});
				// create requires unique property names, which keySet guarantees within one
				// component.
				final RegistryProperties regProperties = RegistryProperties.create(propertiesBuilder.build());
				// A later descriptor with the same componentName replaces the earlier entry.
				componentRegistry.put(componentName, regProperties);
		});
	}

	private static Set<String> readPropertyNames(Object scriptMirrorObject){
	    // Calls keySet on the script object; the cast to Set<String> is unchecked.
	    return (Set<String>) InvocationUtils.invokeMethod(scriptMirrorObject, "keySet", null);
	}

	 /**
	  * clazz only fixes the return type; the cast is unchecked, so a value of another type fails
	  * with ClassCastException where the caller uses it.
	  */
	 private static <T> T readProperty(Object scriptMirrorObject ,String name, Class<T> clazz){
		 return (T) InvocationUtils.invokeMethod(scriptMirrorObject, "getMember", new String[]{name});
	 }
	
	 private static boolean hasProperty(Object scriptMirrorObject ,String name ){
		 return (Boolean) InvocationUtils.invokeMethod(scriptMirrorObject, "hasMember", new String[]{name});
	 }
	 
	 private static <T> Collection<T> readCollection(Object scriptMirrorObject , Class<T> clazz){
		 return (Collection<T>) InvocationUtils.invokeMethod(scriptMirrorObject, "values", null);
	 }
	 
	 /**
	  * A String is a plain value, not a script object, so it is answered directly before the
	  * object's array property is read.
	  */
	 private static boolean isCollection(Object scriptMirrorObject){
		 if(scriptMirrorObject instanceof String) {
			 return false;
		 }
		 return (Boolean) InvocationUtils.getSimpleProperty(scriptMirrorObject, "array");
	 }

	@Override
	public RegistryProperties getRegistryProperties(String blockName) {
		// Returns null for an unregistered name; ConcurrentHashMap throws NullPointerException for
		// a null name.
		return componentRegistry.get(blockName);
	}
	
	@Override
	public Set<String> getComponentNames() {
		// Builds a fresh set on each call, dropping the runtime-only names.
		return componentRegistry	
				.keySet()
				.stream()
				.filter(
						it->!runtimeOnlyComponentNames.contains(it)
				).collect(Collectors.toSet());
	}
	
	@Override
	public Set<String> getComponentNames(FormFieldComponentPropertyType type) {
		// Keeps components whose property named value lists the given type. The check relies on
		// every component having such a property. The result is a live key-set view over
		// componentRegistry, not a copy.
		return Maps.filterEntries(
				componentRegistry,
				entry->entry.getValue().getProperty("value").getTypes().contains(type)
		).keySet();
	}

	@Override
	public FormFieldComponentPropertyType getJavaType(String componentInterfaceName) {
		// The argument is a script-side type name as stored by processEnum; an unknown one gives
		// null.
		return dataTypes.get(componentInterfaceName);
	}

}
