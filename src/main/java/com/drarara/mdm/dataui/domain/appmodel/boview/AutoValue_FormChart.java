/*
 * Holds an immutable description of a chart placed on a form, made of twelve properties, and the
 * builder that assembles it. Callers fill a Builder through chained setters, each returning the
 * same builder, then call build. build checks that every required property is present before
 * handing the values to the private constructor. Required object properties are rejected as null
 * at their setters, and build rejects any left unset, while flexValue, labelKey, documentation and
 * height may stay null. equals, hashCode and toString all walk the same twelve properties in
 * declaration order, so instances built from equal inputs compare equal and hash alike.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Concrete FormChart whose fields are final and set once by the constructor, so an instance never
 * changes after build; each getter returns its stored reference as is.
 */
final class AutoValue_FormChart extends FormChart {

  private final String name;

  @Nullable
  private final String flexValue;

  @Nullable
  private final MessageKey labelKey;

  @Nullable
  private final AtomicValueSource documentation;

  private final String dashboardApplicationName;

  private final String chartName;

  /**
   * Held as an ImmutableMap, so the entries cannot be changed through getParameters after
   * construction.
   */
  private final ImmutableMap<String, AtomicValueSource> parameters;

  @Nullable
  private final String height;

  private final AtomicValueSource visible;

  private final EmbeddedMode embedMode;

  private final LabelPlacement labelPlacement;

  private final boolean showLabelDivider;

  /**
   * Private, so instances come only from Builder.build; it does no checking of its own and relies
   * on build having already rejected nulls in the required properties.
   */
  private AutoValue_FormChart(
      String name,
      @Nullable String flexValue,
      @Nullable MessageKey labelKey,
      @Nullable AtomicValueSource documentation,
      String dashboardApplicationName,
      String chartName,
      ImmutableMap<String, AtomicValueSource> parameters,
      @Nullable String height,
      AtomicValueSource visible,
      EmbeddedMode embedMode,
      LabelPlacement labelPlacement,
      boolean showLabelDivider) {
    this.name = name;
    this.flexValue = flexValue;
    this.labelKey = labelKey;
    this.documentation = documentation;
    this.dashboardApplicationName = dashboardApplicationName;
    this.chartName = chartName;
    this.parameters = parameters;
    this.height = height;
    this.visible = visible;
    this.embedMode = embedMode;
    this.labelPlacement = labelPlacement;
    this.showLabelDivider = showLabelDivider;
  }

  @Override
  public String getName() {
    return name;
  }

  @Nullable
  @Override
  public String getFlexValue() {
    return flexValue;
  }

  @Nullable
  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Nullable
  @Override
  public AtomicValueSource getDocumentation() {
    return documentation;
  }

  @Override
  public String getDashboardApplicationName() {
    return dashboardApplicationName;
  }

  @Override
  public String getChartName() {
    return chartName;
  }

  @Override
  public ImmutableMap<String, AtomicValueSource> getParameters() {
    return parameters;
  }

  @Nullable
  @Override
  public String getHeight() {
    return height;
  }

  @Override
  public AtomicValueSource getVisible() {
    return visible;
  }

  @Override
  public EmbeddedMode getEmbedMode() {
    return embedMode;
  }

  @Override
  public LabelPlacement getLabelPlacement() {
    return labelPlacement;
  }

  @Override
  public boolean getShowLabelDivider() {
    return showLabelDivider;
  }

  @Override
  public String toString() {
    return "FormChart{"
        + "name=" + name
        + ", flexValue=" + flexValue
        + ", labelKey=" + labelKey
        + ", documentation=" + documentation
        + ", dashboardApplicationName=" + dashboardApplicationName
        + ", chartName=" + chartName
        + ", parameters=" + parameters
        + ", height=" + height
        + ", visible=" + visible
        + ", embedMode=" + embedMode
        + ", labelPlacement=" + labelPlacement
        + ", showLabelDivider=" + showLabelDivider
        + "}";
  }

  /**
   * Accepts any FormChart, not only this class, and reads the other side through its getters;
   * required fields call equals directly, while the four nullable ones treat two nulls as equal
   * and a null against a value as unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormChart) {
      FormChart that = (FormChart) o;
      return this.name.equals(that.getName())
          && (this.flexValue == null ? that.getFlexValue() == null : this.flexValue.equals(that.getFlexValue()))
          && (this.labelKey == null ? that.getLabelKey() == null : this.labelKey.equals(that.getLabelKey()))
          && (this.documentation == null ? that.getDocumentation() == null : this.documentation.equals(that.getDocumentation()))
          && this.dashboardApplicationName.equals(that.getDashboardApplicationName())
          && this.chartName.equals(that.getChartName())
          && this.parameters.equals(that.getParameters())
          && (this.height == null ? that.getHeight() == null : this.height.equals(that.getHeight()))
          && this.visible.equals(that.getVisible())
          && this.embedMode.equals(that.getEmbedMode())
          && this.labelPlacement.equals(that.getLabelPlacement())
          && this.showLabelDivider == that.getShowLabelDivider();
    }
    return false;
  }

  /**
   * Folds each property into h in the same order as equals: multiply by 1000003, then XOR that
   * property's hash, with null counted as 0, and int overflow simply wraps. After the first two
   * steps, for example, h is 1000003 ^ name.hashCode().
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= (flexValue == null) ? 0 : flexValue.hashCode();
    h *= 1000003;
    h ^= (labelKey == null) ? 0 : labelKey.hashCode();
    h *= 1000003;
    h ^= (documentation == null) ? 0 : documentation.hashCode();
    h *= 1000003;
    h ^= dashboardApplicationName.hashCode();
    h *= 1000003;
    h ^= chartName.hashCode();
    h *= 1000003;
    h ^= parameters.hashCode();
    h *= 1000003;
    h ^= (height == null) ? 0 : height.hashCode();
    h *= 1000003;
    h ^= visible.hashCode();
    h *= 1000003;
    h ^= embedMode.hashCode();
    h *= 1000003;
    h ^= labelPlacement.hashCode();
    h *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode gives, so the
    // primitive field hashes as its boxed form would.
    h ^= showLabelDivider ? 1231 : 1237;
    return h;
  }

  /**
   * Mutable and not synchronized; it starts with every field null or false, and build does not
   * reset it, so it can be changed and built again to make further instances.
   */
  static final class Builder extends FormChart.Builder {
    private String name;
    private String flexValue;
    private MessageKey labelKey;
    private AtomicValueSource documentation;
    private String dashboardApplicationName;
    private String chartName;
    private ImmutableMap<String, AtomicValueSource> parameters;
    private String height;
    private AtomicValueSource visible;
    private EmbeddedMode embedMode;
    private LabelPlacement labelPlacement;
    private boolean showLabelDivider;
    /**
     * Bit 0 records whether showLabelDivider has been set, because a boolean field defaults to
     * false and cannot otherwise tell an explicit false from a setter that was never called.
     */
    private byte set$0;

    @Override
    public FormChart.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public FormChart.Builder flexValue(@Nullable String flexValue) {
      this.flexValue = flexValue;
      return this;
    }

    @Override
    public FormChart.Builder labelKey(@Nullable MessageKey labelKey) {
      this.labelKey = labelKey;
      return this;
    }

    @Override
    public FormChart.Builder documentation(@Nullable AtomicValueSource documentation) {
      this.documentation = documentation;
      return this;
    }

    @Override
    public FormChart.Builder dashboardApplicationName(String dashboardApplicationName) {
      if (dashboardApplicationName == null) {
        throw new NullPointerException("Null dashboardApplicationName");
      }
      this.dashboardApplicationName = dashboardApplicationName;
      return this;
    }

    @Override
    public FormChart.Builder chartName(String chartName) {
      if (chartName == null) {
        throw new NullPointerException("Null chartName");
      }
      this.chartName = chartName;
      return this;
    }

    /**
     * Takes a copy via ImmutableMap.copyOf, so later changes to the caller's map do not reach the
     * built chart; entry order follows the source map's iteration order.
     */
    @Override
    public FormChart.Builder parameters(Map<String, AtomicValueSource> parameters) {
      this.parameters = ImmutableMap.copyOf(parameters);
      return this;
    }

    @Override
    public FormChart.Builder height(@Nullable String height) {
      this.height = height;
      return this;
    }

    @Override
    public FormChart.Builder visible(AtomicValueSource visible) {
      if (visible == null) {
        throw new NullPointerException("Null visible");
      }
      this.visible = visible;
      return this;
    }

    @Override
    public FormChart.Builder embedMode(EmbeddedMode embedMode) {
      if (embedMode == null) {
        throw new NullPointerException("Null embedMode");
      }
      this.embedMode = embedMode;
      return this;
    }

    @Override
    public FormChart.Builder labelPlacement(LabelPlacement labelPlacement) {
      if (labelPlacement == null) {
        throw new NullPointerException("Null labelPlacement");
      }
      this.labelPlacement = labelPlacement;
      return this;
    }

    @Override
    public FormChart.Builder showLabelDivider(boolean showLabelDivider) {
      this.showLabelDivider = showLabelDivider;
      // Marks the flag even when the value is false, which is what lets build accept an explicit
      // false.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public FormChart build() {
      // Fails if any required property is missing; set$0 must be exactly 1 because bit 0 is the
      // only flag in use.
      if (set$0 != 1
          || this.name == null
          || this.dashboardApplicationName == null
          || this.chartName == null
          || this.parameters == null
          || this.visible == null
          || this.embedMode == null
          || this.labelPlacement == null) {
        // Collects every missing name instead of stopping at the first, each with a leading space.
        // A builder with only name and showLabelDivider set fails with 'Missing required
        // properties: dashboardApplicationName chartName parameters visible embedMode
        // labelPlacement'.
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.dashboardApplicationName == null) {
          missing.append(" dashboardApplicationName");
        }
        if (this.chartName == null) {
          missing.append(" chartName");
        }
        if (this.parameters == null) {
          missing.append(" parameters");
        }
        if (this.visible == null) {
          missing.append(" visible");
        }
        if (this.embedMode == null) {
          missing.append(" embedMode");
        }
        if (this.labelPlacement == null) {
          missing.append(" labelPlacement");
        }
        // showLabelDivider is tested through its flag bit rather than for null, and it is listed
        // last whatever order the setters were called in.
        if ((set$0 & 1) == 0) {
          missing.append(" showLabelDivider");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormChart(
          this.name,
          this.flexValue,
          this.labelKey,
          this.documentation,
          this.dashboardApplicationName,
          this.chartName,
          this.parameters,
          this.height,
          this.visible,
          this.embedMode,
          this.labelPlacement,
          this.showLabelDivider);
    }
  }

}
