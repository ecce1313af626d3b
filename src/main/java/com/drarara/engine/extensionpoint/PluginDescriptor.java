/*
 * Discovers plug-in classes with ServiceLoader and reads everything about them from a properties
 * bundle named after each class, loaded through that class's own class loader. findAll builds the
 * ID map for one service interface. Each getter then looks up the bundle again for the locale it
 * needs. The ID, name, provider and thread-safety flag come from the root locale, while the
 * description, legal notice and field labels follow the requested locale. getMetadata turns the
 * comma-separated name lists and per-field keys into Parameter and Field objects wrapped in
 * Metadata, and newInstance creates a new plug-in object on each call.
 */
package com.drarara.engine.extensionpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.ServiceLoader;

/**
 * A plug-in class found through a service file, with the resource bundle that describes it. The
 * bundle has the plug-in class's name (for example com/acme/MyEnricher.properties, plus
 * MyEnricher_fr.properties for French labels) and these keys:
 *
 * <pre>
 * id=com.acme.myenricher
 * name=My enricher
 * providerName=Acme
 * threadSafe=true
 * description=...
 * legalNotice=...
 * parameters=PARAM_A,PARAM_B
 * inputs=IN_TEXT
 * outputs=OUT_TEXT
 * parameter.PARAM_A.type=INTEGER      (a FieldType; STRING when absent)
 * parameter.PARAM_A.mandatory=true    (false when absent)
 * parameter.PARAM_A.label=Threshold   (the name when absent)
 * input.IN_TEXT.type=STRING
 * output.OUT_TEXT.type=STRING
 * </pre>
 */
class PluginDescriptor implements IRowTransformerDef, IRowValidatorDef {

	/**
	 * Only .properties files are searched. The bundle's base name is the plug-in class's own name,
	 * which the default class format would otherwise also try to load as a bundle class.
	 */
	private static final ResourceBundle.Control PROPERTIES_ONLY =
			ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

	/**
	 * Read from the root-locale bundle; this is the key under which findAll stores the descriptor.
	 */
	private final String id;
	private final Class<?> pluginClass;

	private PluginDescriptor(String id, Class<?> pluginClass) {
		this.id = id;
		this.pluginClass = pluginClass;
	}

	/**
	 * Finds, by ID, the implementations of the service listed in the service files of the class
	 * path. The classes are loaded but not instantiated.
	 */
	static Map<String, PluginDescriptor> findAll(Class<?> service) {
		Map<String, PluginDescriptor> res = new HashMap<>();
		// provider.type() gives the class without instantiating it. A bundle with no id key makes
		// getString throw MissingResourceException, which ends the whole scan.
		ServiceLoader.load(service).stream().forEach(provider -> {
			Class<?> type = provider.type();
			String id = bundle(type, Locale.ROOT).getString("id");
			// If two classes declare the same id, the one found later replaces the earlier one in
			// the map.
			res.put(id, new PluginDescriptor(id, type));
		});
		return Collections.unmodifiableMap(res);
	}

	/**
	 * A null locale means the JVM default. The plug-in's class loader is used so that bundles
	 * packaged next to the plug-in class are found.
	 */
	private static ResourceBundle bundle(Class<?> type, Locale locale) {
		return ResourceBundle.getBundle(type.getName(), locale == null ? Locale.getDefault() : locale,
				type.getClassLoader(), PROPERTIES_ONLY);
	}

	/**
	 * A missing key yields the default instead of an exception; the optional list and per-field
	 * keys rely on this.
	 */
	private static String get(ResourceBundle bundle, String key, String defaultValue) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return defaultValue;
		}
	}

	<T> T newInstance(Class<T> service) {
		try {
			// The class needs a no-argument constructor. cast throws ClassCastException if the
			// class does not implement the requested service.
			return service.cast(pluginClass.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot instantiate plug-in " + id + " (" + pluginClass.getName() + ")", e);
		}
	}

	/**
	 * An absent key gives null, so the provider name, description and legal notice may be null.
	 */
	private String get(String key, Locale locale) {
		return get(bundle(pluginClass, locale), key, null);
	}

	@Override
	public String getName() {
		// Falls back to the ID when the bundle has no name key.
		return get(bundle(pluginClass, Locale.ROOT), "name", id);
	}

	@Override
	public String getProviderName() {
		return get("providerName", Locale.ROOT);
	}

	@Override
	public boolean isThreadSafe() {
		// parseBoolean treats a missing key, or anything but "true" in any case, as not
		// thread-safe.
		return Boolean.parseBoolean(get("threadSafe", Locale.ROOT));
	}

	String getDescription(Locale locale) {
		return get("description", locale);
	}

	String getLegalNotice(Locale locale) {
		return get("legalNotice", locale);
	}

	/**
	 * Example: parameters=PARAM_A,PARAM_B with parameter.PARAM_A.type=INTEGER gives PARAM_A as a
	 * non-mandatory INTEGER labelled PARAM_A, and PARAM_B as a non-mandatory STRING labelled
	 * PARAM_B.
	 */
	Metadata getMetadata(Locale locale) {
		ResourceBundle bundle = bundle(pluginClass, locale);
		List<Parameter> parameters = new ArrayList<>();
		for (String name : names(bundle, "parameters")) {
			parameters.add(new Parameter(name, type(bundle, "parameter." + name), mandatory(bundle, "parameter." + name),
					get(bundle, "parameter." + name + ".label", name)));
		}
		return new Metadata(parameters, fields(bundle, "inputs", "input."), fields(bundle, "outputs", "output."),
				get(bundle, "description", null));
	}

	private static List<Field> fields(ResourceBundle bundle, String listKey, String prefix) {
		List<Field> fields = new ArrayList<>();
		for (String name : names(bundle, listKey)) {
			fields.add(new Field(name, type(bundle, prefix + name), mandatory(bundle, prefix + name),
					get(bundle, prefix + name + ".label", name)));
		}
		return fields;
	}

	private static List<String> names(ResourceBundle bundle, String key) {
		List<String> names = new ArrayList<>();
		// An absent key splits "" into one blank element, which is skipped, so an absent list
		// gives no fields. "A, ,B" gives A and B.
		for (String name : get(bundle, key, "").split(",")) {
			if (!name.isBlank()) {
				names.add(name.trim());
			}
		}
		return names;
	}

	private static FieldType type(ResourceBundle bundle, String fieldKey) {
		// The name must match an enum constant exactly after trimming; anything else makes valueOf
		// throw IllegalArgumentException while the metadata is built.
		return FieldType.valueOf(get(bundle, fieldKey + ".type", FieldType.STRING.name()).trim());
	}

	private static boolean mandatory(ResourceBundle bundle, String fieldKey) {
		// Only "true", in any case, marks a field mandatory; "yes" or "1" does not.
		return Boolean.parseBoolean(get(bundle, fieldKey + ".mandatory", "false").trim());
	}

	static class Metadata implements IRowTransformerMetadata, IRowValidatorMetadata {

		private final AbstractFieldList<Parameter> parameterList;
		private final AbstractFieldList<Field> inputFieldList;
		private final AbstractFieldList<Field> outputFieldList;
		private final String description;

		Metadata(List<Parameter> parameters, List<Field> inputs, List<Field> outputs, String description) {
			// Anonymous subclasses are needed because AbstractFieldList is abstract; each one
			// wraps its list read-only.
			this.parameterList = new AbstractFieldList<Parameter>(parameters) {
			};
			this.inputFieldList = new AbstractFieldList<Field>(inputs) {
			};
			this.outputFieldList = new AbstractFieldList<Field>(outputs) {
			};
			this.description = description;
		}

		@Override
		public AbstractFieldList<Parameter> getParameterList() {
			return parameterList;
		}

		@Override
		public AbstractFieldList<Field> getInputFieldList() {
			return inputFieldList;
		}

		@Override
		public AbstractFieldList<Field> getOutputFieldList() {
			return outputFieldList;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}
}
