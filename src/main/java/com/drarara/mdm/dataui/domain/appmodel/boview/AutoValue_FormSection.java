/*
 * Holds an immutable description of a form section: a layout direction, an ordered list of child
 * flex elements, a name, an optional flex value, a label message key and a value source for
 * visibility. The Builder rejects null for each required property as it is set, and build() checks
 * that all of them were given before calling the private constructor. toBuilder seeds a new
 * Builder from an existing section. Calling toBuilder, then one setter, then build yields a
 * changed copy and leaves the original as it was.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import javax.annotation.Nullable;

final class AutoValue_FormSection extends FormSection {

  private final LayoutDirection layoutDirection;

  /**
   * Stored as given. The builder only accepts an ImmutableList, so no defensive copy is made.
   */
  private final ImmutableList<FlexElement> children;

  private final String name;

  /**
   * This is the only property that may be null.
   */
  private final @Nullable String flexValue;

  private final MessageKey labelKey;

  private final AtomicValueSource visibleValueSource;

  private AutoValue_FormSection(
      LayoutDirection layoutDirection,
      ImmutableList<FlexElement> children,
      String name,
      @Nullable String flexValue,
      MessageKey labelKey,
      AtomicValueSource visibleValueSource) {
    this.layoutDirection = layoutDirection;
    this.children = children;
    this.name = name;
    this.flexValue = flexValue;
    this.labelKey = labelKey;
    this.visibleValueSource = visibleValueSource;
  }

  @Override
  public LayoutDirection getLayoutDirection() {
    return layoutDirection;
  }

  @Override
  public ImmutableList<FlexElement> getChildren() {
    return children;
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
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public AtomicValueSource getVisibleValueSource() {
    return visibleValueSource;
  }

  @Override
  public String toString() {
    return "FormSection{"
        + "layoutDirection=" + layoutDirection + ", "
        + "children=" + children + ", "
        + "name=" + name + ", "
        + "flexValue=" + flexValue + ", "
        + "labelKey=" + labelKey + ", "
        + "visibleValueSource=" + visibleValueSource
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormSection) {
      FormSection that = (FormSection) o;
      // Accepts any FormSection and compares all six properties. ImmutableList equality is element
      // by element in order, so the same children in a different order are not equal.
      return this.layoutDirection.equals(that.getLayoutDirection())
          && this.children.equals(that.getChildren())
          && this.name.equals(that.getName())
          && (this.flexValue == null ? that.getFlexValue() == null : this.flexValue.equals(that.getFlexValue()))
          && this.labelKey.equals(that.getLabelKey())
          && this.visibleValueSource.equals(that.getVisibleValueSource());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-and-XOR chain as equals' properties, in the same order. A
    // null flexValue contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= layoutDirection.hashCode();
    h$ *= 1000003;
    h$ ^= children.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (flexValue == null) ? 0 : flexValue.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= visibleValueSource.hashCode();
    return h$;
  }

  @Override
  public FormSection.Builder toBuilder() {
    return new AutoValue_FormSection.Builder(this);
  }

  /**
   * Fields start null. The no-argument constructor serves new sections, and the private copying
   * constructor serves toBuilder.
   */
  static final class Builder extends FormSection.Builder {
    private LayoutDirection layoutDirection;
    private ImmutableList<FlexElement> children;
    private String name;
    private String flexValue;
    private MessageKey labelKey;
    private AtomicValueSource visibleValueSource;
    Builder() {
    }
    /**
     * Copies all six values, including a null flexValue.
     */
    private Builder(FormSection source) {
      this.layoutDirection = source.getLayoutDirection();
      this.children = source.getChildren();
      this.name = source.getName();
      this.flexValue = source.getFlexValue();
      this.labelKey = source.getLabelKey();
      this.visibleValueSource = source.getVisibleValueSource();
    }
    @Override
    public FormSection.Builder layoutDirection(LayoutDirection layoutDirection) {
      if (layoutDirection == null) {
        throw new NullPointerException("Null layoutDirection");
      }
      this.layoutDirection = layoutDirection;
      return this;
    }
    /**
     * Takes an ImmutableList rather than any List, so it stores the argument directly, unlike
     * FormView's formTabs setter, which copies.
     */
    @Override
    public FormSection.Builder children(ImmutableList<FlexElement> children) {
      if (children == null) {
        throw new NullPointerException("Null children");
      }
      this.children = children;
      return this;
    }
    @Override
    public FormSection.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Has no null check: passing null clears a value copied in by toBuilder.
     */
    @Override
    public FormSection.Builder flexValue(String flexValue) {
      this.flexValue = flexValue;
      return this;
    }
    @Override
    public FormSection.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public FormSection.Builder visibleValueSource(AtomicValueSource visibleValueSource) {
      if (visibleValueSource == null) {
        throw new NullPointerException("Null visibleValueSource");
      }
      this.visibleValueSource = visibleValueSource;
      return this;
    }
    @Override
    public FormSection build() {
      // With only name set, this reports "Missing required properties: layoutDirection children
      // labelKey visibleValueSource".
      if (layoutDirection == null
          || children == null
          || name == null
          || labelKey == null
          || visibleValueSource == null) {
        StringBuilder missing = new StringBuilder();
        if (layoutDirection == null) {
          missing.append(" layoutDirection");
        }
        if (children == null) {
          missing.append(" children");
        }
        if (name == null) {
          missing.append(" name");
        }
        if (labelKey == null) {
          missing.append(" labelKey");
        }
        if (visibleValueSource == null) {
          missing.append(" visibleValueSource");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormSection(
          this.layoutDirection,
          this.children,
          this.name,
          this.flexValue,
          this.labelKey,
          this.visibleValueSource);
    }
  }

}
