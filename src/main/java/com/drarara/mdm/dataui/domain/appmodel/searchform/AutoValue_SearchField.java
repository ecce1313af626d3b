/*
 * Holds one search field's five values (property name, label message key, component name, value
 * descriptor and component property map), with equality and hashing over all five. The nested
 * Builder gathers each value through setters that reject null. SearchField.Builder.build reads the
 * component name and properties back through the package-private getters. It uses them to check
 * value-picker requirements and to replace the map with MapUtil.immutableCopy of it. Then it calls
 * autoBuild, which fails if any value is still unset. The constructor is private, so autoBuild is
 * the only way an instance is made.
 */
package com.drarara.mdm.dataui.domain.appmodel.searchform;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;

import java.util.Map;

final class AutoValue_SearchField extends SearchField {

  private final String name;

  private final MessageKey labelKey;

  private final String componentName;

  private final AtomicValueDescriptor valueDescriptor;

  private final Map<String, Object> componentProperties;

  /**
   * No null checks are done here because autoBuild has already rejected every null. equals and
   * hashCode rely on that, since they dereference all five fields directly.
   */
  private AutoValue_SearchField(
      String name,
      MessageKey labelKey,
      String componentName,
      AtomicValueDescriptor valueDescriptor,
      Map<String, Object> componentProperties) {
    this.name = name;
    this.labelKey = labelKey;
    this.componentName = componentName;
    this.valueDescriptor = valueDescriptor;
    this.componentProperties = componentProperties;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public String getComponentName() {
    return componentName;
  }

  @Override
  public AtomicValueDescriptor getValueDescriptor() {
    return valueDescriptor;
  }

  @Override
  public Map<String, Object> getComponentProperties() {
    return componentProperties;
  }

  @Override
  public String toString() {
    return "SearchField{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "componentName=" + componentName + ", "
        + "valueDescriptor=" + valueDescriptor + ", "
        + "componentProperties=" + componentProperties
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any SearchField through its getters, not only this class, so equal values
    // mean equal objects whatever the concrete subclass.
    if (o instanceof SearchField) {
      SearchField that = (SearchField) o;
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.componentName.equals(that.getComponentName())
          && this.valueDescriptor.equals(that.getValueDescriptor())
          && this.componentProperties.equals(that.getComponentProperties());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in declaration order, the running value is multiplied by 1000003 and then
    // XORed with that field's hash; int overflow simply wraps. For example, if name hashes to 5,
    // h$ is 1000003 ^ 5 = 1000006 before the labelKey step. The fields mixed in must stay the same
    // as those compared in equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.componentName.hashCode();
    h$ *= 1000003;
    h$ ^= this.valueDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= this.componentProperties.hashCode();
    return h$;
  }

  /**
   * Every setter throws NullPointerException on null, so a null field in this builder always means
   * the property was never set.
   */
  static final class Builder extends SearchField.Builder {
    private String name;
    private MessageKey labelKey;
    private String componentName;
    private AtomicValueDescriptor valueDescriptor;
    private Map<String, Object> componentProperties;
    @Override
    public SearchField.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public SearchField.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }

    @Override
    public SearchField.Builder componentName(String componentName) {
      if (componentName == null) {
        throw new NullPointerException("Null componentName");
      }
      this.componentName = componentName;
      return this;
    }

    /**
     * SearchField.Builder.build calls this first, before autoBuild. An unset component name
     * therefore fails here with this message, not with the missing-properties list.
     */
    @Override
    String getComponentName() {
      if (componentName == null) {
        throw new IllegalStateException("Property \"componentName\" has not been set");
      }
      return componentName;
    }

    @Override
    public SearchField.Builder valueDescriptor(AtomicValueDescriptor valueDescriptor) {
      if (valueDescriptor == null) {
        throw new NullPointerException("Null valueDescriptor");
      }
      this.valueDescriptor = valueDescriptor;
      return this;
    }

    @Override
    public SearchField.Builder componentProperties(Map<String, Object> componentProperties) {
      if (componentProperties == null) {
        throw new NullPointerException("Null componentProperties");
      }
      this.componentProperties = componentProperties;
      return this;
    }

    /**
     * build always calls this before autoBuild, to take the immutable copy. Unset properties
     * therefore fail here, and through build neither componentName nor componentProperties ever
     * reaches autoBuild's missing list.
     */
    @Override
    Map<String, Object> getComponentProperties() {
      if (componentProperties == null) {
        throw new IllegalStateException("Property \"componentProperties\" has not been set");
      }
      return componentProperties;
    }

    /**
     * Names every unset property in declaration order. For example, with only name and
     * valueDescriptor unset the message is "Missing required properties: name valueDescriptor".
     */
    @Override
    SearchField autoBuild() {
      if (this.name == null
          || this.labelKey == null
          || this.componentName == null
          || this.valueDescriptor == null
          || this.componentProperties == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.componentName == null) {
          missing.append(" componentName");
        }
        if (this.valueDescriptor == null) {
          missing.append(" valueDescriptor");
        }
        if (this.componentProperties == null) {
          missing.append(" componentProperties");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current references, so the builder can be changed and built again
      // without affecting this instance.
      return new AutoValue_SearchField(
          this.name,
          this.labelKey,
          this.componentName,
          this.valueDescriptor,
          this.componentProperties);
    }
  }

}
