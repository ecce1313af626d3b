/*
 * Holds an immutable description of a dashboard placed in a form: its name, an optional flex value
 * and height, the application, dashboard and tab it points at, a map of parameters to value
 * sources, and a value source for visibility. The nested Builder collects properties one call at a
 * time and rejects null for required ones as each is set. build() then checks that every required
 * property was supplied before it calls the private constructor, so instances come only from the
 * builder. Equality and hashing cover all eight properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_FormDashboard extends FormDashboard {

  private final String name;

  /**
   * flexValue and height are the only properties allowed to be null; equals, hashCode and build
   * all treat them as optional.
   */
  private final @Nullable String flexValue;

  private final String dashboardApplicationName;

  private final String dashboardName;

  private final String tabName;

  /**
   * Holds the immutable copy made in Builder.parameters, so later changes to the caller's map do
   * not reach this object.
   */
  private final ImmutableMap<String, AtomicValueSource> parameters;

  private final @Nullable String height;

  private final AtomicValueSource visible;

  /**
   * The constructor does no null checks of its own; it relies on Builder.build having checked
   * every required field first.
   */
  private AutoValue_FormDashboard(
      String name,
      @Nullable String flexValue,
      String dashboardApplicationName,
      String dashboardName,
      String tabName,
      ImmutableMap<String, AtomicValueSource> parameters,
      @Nullable String height,
      AtomicValueSource visible) {
    this.name = name;
    this.flexValue = flexValue;
    this.dashboardApplicationName = dashboardApplicationName;
    this.dashboardName = dashboardName;
    this.tabName = tabName;
    this.parameters = parameters;
    this.height = height;
    this.visible = visible;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public @Nullable String getFlexValue() {
    return flexValue;
  }

  @Override
  public String getDashboardApplicationName() {
    return dashboardApplicationName;
  }

  @Override
  public String getDashboardName() {
    return dashboardName;
  }

  @Override
  public String getTabName() {
    return tabName;
  }

  @Override
  public ImmutableMap<String, AtomicValueSource> getParameters() {
    return parameters;
  }

  @Override
  public @Nullable String getHeight() {
    return height;
  }

  @Override
  public AtomicValueSource getVisible() {
    return visible;
  }

  @Override
  public String toString() {
    // Null optional fields print as the text null, for example "height=null".
    return "FormDashboard{"
        + "name=" + name + ", "
        + "flexValue=" + flexValue + ", "
        + "dashboardApplicationName=" + dashboardApplicationName + ", "
        + "dashboardName=" + dashboardName + ", "
        + "tabName=" + tabName + ", "
        + "parameters=" + parameters + ", "
        + "height=" + height + ", "
        + "visible=" + visible
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any FormDashboard, not only this class, so another subclass
    // with the same property values counts as equal.
    if (o instanceof FormDashboard) {
      FormDashboard that = (FormDashboard) o;
      // Nullable fields use a null-safe test: two nulls match, but a null and a non-null value do
      // not.
      return this.name.equals(that.getName())
          && (this.flexValue == null ? that.getFlexValue() == null : this.flexValue.equals(that.getFlexValue()))
          && this.dashboardApplicationName.equals(that.getDashboardApplicationName())
          && this.dashboardName.equals(that.getDashboardName())
          && this.tabName.equals(that.getTabName())
          && this.parameters.equals(that.getParameters())
          && (this.height == null ? that.getHeight() == null : this.height.equals(that.getHeight()))
          && this.visible.equals(that.getVisible());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in one property's hash, and a
    // null optional field adds 0. After the first step h$ is 1000003 ^ name.hashCode(). Overflow
    // simply wraps. Because the fields are the ones equals compares, equal objects get equal
    // hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (flexValue == null) ? 0 : flexValue.hashCode();
    h$ *= 1000003;
    h$ ^= dashboardApplicationName.hashCode();
    h$ *= 1000003;
    h$ ^= dashboardName.hashCode();
    h$ *= 1000003;
    h$ ^= tabName.hashCode();
    h$ *= 1000003;
    h$ ^= parameters.hashCode();
    h$ *= 1000003;
    h$ ^= (height == null) ? 0 : height.hashCode();
    h$ *= 1000003;
    h$ ^= visible.hashCode();
    return h$;
  }

  /**
   * A mutable builder whose setters return this for chaining; calling a setter again overwrites
   * the earlier value.
   */
  static final class Builder extends FormDashboard.Builder {
    private String name;
    /**
     * flexValue and height stay null unless set, and build accepts that.
     */
    private String flexValue;
    private String dashboardApplicationName;
    private String dashboardName;
    private String tabName;
    private ImmutableMap<String, AtomicValueSource> parameters;
    private String height;
    private AtomicValueSource visible;
    @Override
    public FormDashboard.Builder name(String name) {
      // Required setters fail at once on null, so the exception points at the call that passed it
      // rather than at build.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FormDashboard.Builder flexValue(@Nullable String flexValue) {
      this.flexValue = flexValue;
      return this;
    }
    @Override
    public FormDashboard.Builder dashboardApplicationName(String dashboardApplicationName) {
      if (dashboardApplicationName == null) {
        throw new NullPointerException("Null dashboardApplicationName");
      }
      this.dashboardApplicationName = dashboardApplicationName;
      return this;
    }
    @Override
    public FormDashboard.Builder dashboardName(String dashboardName) {
      if (dashboardName == null) {
        throw new NullPointerException("Null dashboardName");
      }
      this.dashboardName = dashboardName;
      return this;
    }
    @Override
    public FormDashboard.Builder tabName(String tabName) {
      if (tabName == null) {
        throw new NullPointerException("Null tabName");
      }
      this.tabName = tabName;
      return this;
    }
    @Override
    public FormDashboard.Builder parameters(Map<String, AtomicValueSource> parameters) {
      // ImmutableMap.copyOf throws on a null map or on null keys or values, so that copy is the
      // null check here. There is no empty-map default, so build fails if this setter was never
      // called.
      this.parameters = ImmutableMap.copyOf(parameters);
      return this;
    }
    @Override
    public FormDashboard.Builder height(@Nullable String height) {
      this.height = height;
      return this;
    }
    @Override
    public FormDashboard.Builder visible(AtomicValueSource visible) {
      if (visible == null) {
        throw new NullPointerException("Null visible");
      }
      this.visible = visible;
      return this;
    }
    @Override
    public FormDashboard build() {
      // Every missing required property is gathered into a single message. If name and visible
      // were never set, the message is "Missing required properties: name visible".
      if (name == null
          || dashboardApplicationName == null
          || dashboardName == null
          || tabName == null
          || parameters == null
          || visible == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (dashboardApplicationName == null) {
          missing.append(" dashboardApplicationName");
        }
        if (dashboardName == null) {
          missing.append(" dashboardName");
        }
        if (tabName == null) {
          missing.append(" tabName");
        }
        if (parameters == null) {
          missing.append(" parameters");
        }
        if (visible == null) {
          missing.append(" visible");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormDashboard(
          this.name,
          this.flexValue,
          this.dashboardApplicationName,
          this.dashboardName,
          this.tabName,
          this.parameters,
          this.height,
          this.visible);
    }
  }

}
