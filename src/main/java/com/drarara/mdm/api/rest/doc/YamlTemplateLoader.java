package com.drarara.mdm.api.rest.doc;

import static com.google.common.base.Preconditions.checkNotNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Helper class to load templated YAML files without using a template
 * engine library.
 * <p>
 * Supports text properties, string substitution and enum injections.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class YamlTemplateLoader {

  /**
   * Matches a whole value in angle brackets with no spaces, e.g. "<title>" captures "title"; "<?>"
   * also matches, with "?" captured.
   */
  private static final Pattern CONSTANT_PROPERTY_PATTERN = Pattern.compile("^<([^ ]*)>$");

  /**
   * Replace properties that were a string like '<?>'.
   * The path being the property name.
   */
  private static final String YAML_PATH_PROPERTY_PATTERN = "<?>";

  /**
   * e.g. "enum: [ '<<fqn.ClassName' ]".
   */
  private static final String ENUM_INJECTION_PREFIX = "<<";

  private final YAMLMapper mapper;

  YamlTemplateLoader(YAMLMapper mapper) {
    this.mapper = checkNotNull(mapper);
  }

  /**
   * Apply properties to YAML template, then load the properties.
   *
   * @param yaml       .
   * @param properties .
   * @return the evaluated YAML.
   * @throws RuntimeException when unable to evaluate or load YAML.
   */
  Map<String, Object> evaluateAndLoad(String yaml, Properties properties) {
    checkNotNull(yaml);
    checkNotNull(properties);

    try {
      final Map<String, Object> map = mapper.readValue(yaml, new TypeReference<>() {
      });
      // Evaluation rewrites the loaded map in place and returns that same map.
      return evaluateMap(map, "", properties);
    } catch (IOException e) {
      throw new RuntimeException("Unable to evaluate YAML template", e);
    }
  }

  /**
   * Inflates properties from the YAML template then apply the properties
   * to the same YAML template and load the properties.
   * <p>
   * Properties will be inflated when value matches '{@value #CONSTANT_PROPERTY_PATTERN}',
   * using the capture group as property name, unless the property is exactly '{@value #YAML_PATH_PROPERTY_PATTERN}',
   * in which case the property will be the YAML path of the property.
   *
   * @param yaml .
   * @return the evaluated YAML.
   * @throws RuntimeException when unable to evaluate or load YAML.
   */
  Map<String, Object> evaluateAndLoadAsTemplate(String yaml) {
    checkNotNull(yaml);

    try {
      final Map<String, Object> map = mapper.readValue(yaml, new TypeReference<>() {
      });

      final var properties = new Properties();
      // "<?>" at info.title yields property info.title=info.title, and "<name>" yields name=name,
      // so evaluation turns each placeholder into its own name or path.
      final PropertyInflator inflator = (path, value) -> {
        if (YAML_PATH_PROPERTY_PATTERN.equals(value)) {
          return new PropertyInflator.Property(path, path);
        }

        final var matcher = CONSTANT_PROPERTY_PATTERN.matcher(value);

        if (matcher.matches()) {
          return new PropertyInflator.Property(matcher.group(1), matcher.group(1));
        }

        return null;
      };
      // Inflation walks the whole tree first, because evaluation replaces the placeholder values
      // it reads.
      inflatePropertiesFromMap(map, "", properties, inflator);

      return evaluateMap(map, "", properties);
    } catch (IOException e) {
      throw new RuntimeException("Unable to evaluate YAML template", e);
    }
  }

  /**
   * Inflates properties from YAML template. Inflated properties all have the same given value.
   * <p>
   * Properties will be inflated when value matches '{@value #CONSTANT_PROPERTY_PATTERN}',
   * using the capture group as property name, unless the property is exactly '{@value #YAML_PATH_PROPERTY_PATTERN}',
   * in which case the property will be the YAML path of the property.
   *
   * @param yaml          .
   * @param propertyValue the property value for all the inflated values.
   * @return the inflated properties
   * @throws RuntimeException when unable to inflate or load YAML.
   */
  Properties inflatePropertiesFromYaml(String yaml, String propertyValue) {
    checkNotNull(yaml);
    checkNotNull(propertyValue);

    final PropertyInflator inflator = (path, value) -> {
      // Values are trimmed here, so " <title> " is inflated as well.
      if (YAML_PATH_PROPERTY_PATTERN.equals(value.trim())) {
        return new PropertyInflator.Property(path, propertyValue);
      }

      final var matcher = CONSTANT_PROPERTY_PATTERN.matcher(value.trim());

      if (matcher.matches()) {
        return new PropertyInflator.Property(HtmlUtils.unescape(matcher.group(1)), propertyValue);
      }

      return null;
    };

    try {
      final Map<String, Object> map = mapper.readValue(yaml, new TypeReference<>() {
      });

      final var properties = new Properties();
      inflatePropertiesFromMap(map, "", properties, inflator);
      return properties;

    } catch (IOException e) {
      throw new RuntimeException("Unable to inflate properties from YAML template", e);
    }
  }

  /**
   * Inflate properties from a loaded object.
   *
   * @param value      .
   * @param path       in the original file, e.g. length.sub.
   * @param properties .
   * @param inflator   .
   */
  private void inflateProperties(Object value, String path, Properties properties, PropertyInflator inflator) {
    // Only String, Boolean, Integer, ArrayList and Map are accepted; any other type, such as Long
    // or Double, throws.
    if (value instanceof String) {
      inflatePropertyFromString((String) value, path, properties, inflator);
    } else if (value instanceof Boolean || value instanceof Integer) {
      // Nothing to evaluate (no enums as ints or booleans for the time being)
    } else if (value instanceof ArrayList) {
      inflatePropertiesFromList((ArrayList<Object>) value, path, properties, inflator);
    } else if (value instanceof Map) {
      inflatePropertiesFromMap((Map<String, Object>) value, path, properties, inflator);
    } else {
      throw new UnsupportedOperationException(
        value.getClass() + ": unexpected type in loaded YAML");
    }
  }

  /**
   * Inflate properties from a loaded map.
   */
  private void inflatePropertiesFromMap(Map<String, Object> map, String path, Properties properties, PropertyInflator inflator) {
    for (var k : map.keySet()) {
      inflateProperties(map.get(k), path(path, k), properties, inflator);
    }
  }

  /**
   * Inflate properties from a loaded list.
   */
  private void inflatePropertiesFromList(ArrayList<Object> list, String path, Properties properties, PropertyInflator inflator) {
    for (var v : list) {
      // Every element of a list shares the "[*]" segment, so all elements of tags map to the
      // single path "tags.[*]".
      inflateProperties(v, path(path, "[*]"), properties, inflator);
    }
  }

  /**
   * Inflate properties from a loaded String.
   */
  private void inflatePropertyFromString(String s, String path, Properties properties, PropertyInflator inflator) {
    final var property = inflator.inflate(path, s);

    if (property != null) {
      // A later property with the same name overwrites an earlier one.
      properties.put(property.name, property.value);
    }
  }

  /**
   * Evaluate a loaded object, depending on its type.
   *
   * @param value      to evaluate.
   * @param path       in the original file, e.g. length.sub.
   * @param properties .
   */
  private Object evaluate(@Nullable Object value, String path, Properties properties) {
    if (value instanceof String) {
      return evaluateString((String) value, path, properties);
    } else if (value instanceof Boolean) {
      return evaluateBoolean((Boolean) value, path, properties);
    } else if (value instanceof Integer) {
      return evaluateInteger((Integer) value, path, properties);
    } else if (value instanceof ArrayList) {
      return evaluateList((ArrayList<Object>) value, path, properties);
    } else if (value instanceof Map) {
      return evaluateMap((Map<String, Object>) value, path, properties);
    } else if (value == null) {
      // Names the path so an empty YAML value can be located in the template.
      throw new NullPointerException("Value at path " + path + " is null!");
    } else {
      throw new UnsupportedOperationException(
        value.getClass() + ": unexpected type in loaded YAML");
    }
  }

  /**
   * Apply properties to the given loaded map.
   */
  private Map<String, Object> evaluateMap(Map<String, Object> map, String path, Properties properties) {
    // Writes each evaluated value back, so the map must be mutable.
    map.replaceAll((k, v) -> evaluate(map.get(k), path(path, k), properties));
    return map;
  }

  /**
   * Apply properties to the given loaded list, and
   * check if it's a special list object like for enums.
   */
  private ArrayList<Object> evaluateList(ArrayList<Object> list, String path, Properties properties) {

    // Checking for enums
    // e.g. "enum: [ '<<fqn.ClassName' ]"
    if (path.endsWith(".enum") && list.size() == 1 && (list.get(0) instanceof String)
      && ((String) list.get(0)).startsWith(ENUM_INJECTION_PREFIX)) {

      // Applies only when the path ends in ".enum" and the list is exactly one string starting
      // with "<<"; the list becomes the enum's constant names in declaration order.
      final var enumName = ((String) list.get(0)).substring(ENUM_INJECTION_PREFIX.length());
      try {
        final var enumClass = Class.forName(enumName);
        return Arrays.stream(enumClass.getEnumConstants())
          .map(e -> ((Enum<?>) e).name())
          .collect(Collectors.toCollection(ArrayList::new));
      } catch (ClassNotFoundException e) {
        throw new RuntimeException(
          "Unable to inject enum at location '" + path + "': class " + enumName + " not found.");
      }
    }

    // Elements are evaluated under the shared "[*]" path, like in inflatePropertiesFromList.
    list.replaceAll(v -> evaluate(v, path(path, "[*]"), properties));

    return list;
  }

  /**
   * Apply properties to the given loaded String.
   */
  private static String evaluateString(String s, String path, Properties properties) {
    String evaluated = null;

    // An unresolved "<?>" becomes "<" + path + ">", e.g. "<info.title>"; an unresolved "<name>" is
    // returned unchanged.
    if (YAML_PATH_PROPERTY_PATTERN.equals(s)) {
      // if no property, put default value
      evaluated = properties.getProperty(path);

      if (evaluated == null) {
        evaluated = "<" + path + ">";
      }
    } else {
      final var matcher = CONSTANT_PROPERTY_PATTERN.matcher(s);

      if (matcher.matches()) {
        evaluated = properties.getProperty(matcher.group(1));
      }
    }

    return evaluated == null ? s : evaluated;
  }

  /**
   * Apply properties to the given loaded Boolean.
   */
  private static Boolean evaluateBoolean(Boolean b, String path, Properties properties) {
    // Overridden only by a property named with the exact path; any text other than "true",
    // ignoring case, gives false.
    String evaluated = properties.getProperty(path);
    return evaluated == null ? b : Boolean.parseBoolean(evaluated);
  }

  /**
   * Apply properties to the given loaded Integer.
   */
  private static Integer evaluateInteger(Integer i, String path, Properties properties) {
    String evaluated = properties.getProperty(path);
    // A property that is not a valid integer throws NumberFormatException.
    return evaluated == null ? i : Integer.parseInt(evaluated);
  }

  private static String path(String parentPath, String path) {
    // Root keys get no prefix: path("", "info") is "info", and path("info", "title") is
    // "info.title".
    return parentPath.isEmpty() ? path : parentPath + "." + path;
  }

  @FunctionalInterface
  private interface PropertyInflator {

    /**
     * Returns null when the value is not a placeholder, so no property is added.
     */
    @Nullable
    Property inflate(String path, String value);

    class Property {
      final String name;
      final String value;

      Property(String name, String value) {
        this.name = name;
        this.value = value;
      }
    }
  }

}
