/*
 * Holds an immutable layout node on a form: a layout direction, an ordered list of child
 * FlexElements, an optional flexValue and a name, plus a builder that creates and edits it.
 * Builder setters reject null for the three required properties, and build names any still unset.
 * toBuilder starts a new builder from an existing container, so it can be changed into a copy.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_FormContainer extends FormContainer {

  private final LayoutDirection layoutDirection;

  /**
   * Children keep their list order, and because the list takes part in equals and hashCode, the
   * same children in a different order make an unequal container.
   */
  private final ImmutableList<FlexElement> children;

  @Nullable
  private final String flexValue;

  private final String name;

  private AutoValue_FormContainer(
      LayoutDirection layoutDirection,
      ImmutableList<FlexElement> children,
      @Nullable String flexValue,
      String name) {
    this.layoutDirection = layoutDirection;
    this.children = children;
    this.flexValue = flexValue;
    this.name = name;
  }

  @Override
  public LayoutDirection getLayoutDirection() {
    return layoutDirection;
  }

  @Override
  public ImmutableList<FlexElement> getChildren() {
    return children;
  }

  @Nullable
  @Override
  public String getFlexValue() {
    return flexValue;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "FormContainer{"
        + "layoutDirection=" + layoutDirection
        + ", children=" + children
        + ", flexValue=" + flexValue
        + ", name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormContainer) {
      FormContainer that = (FormContainer) o;
      return this.layoutDirection.equals(that.getLayoutDirection())
          && this.children.equals(that.getChildren())
          && (this.flexValue == null ? that.getFlexValue() == null : this.flexValue.equals(that.getFlexValue()))
          && this.name.equals(that.getName());
    }
    return false;
  }

  /**
   * Mixes the four properties in equals order, multiplying by 1000003 before each XOR and treating
   * a null flexValue as 0. An empty children list has a List hash of 1, so at that step it only
   * flips the lowest bit.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= layoutDirection.hashCode();
    h *= 1000003;
    h ^= children.hashCode();
    h *= 1000003;
    h ^= (flexValue == null) ? 0 : flexValue.hashCode();
    h *= 1000003;
    h ^= name.hashCode();
    return h;
  }

  @Override
  public FormContainer.Builder toBuilder() {
    return new AutoValue_FormContainer.Builder(this);
  }

  static final class Builder extends FormContainer.Builder {
    private LayoutDirection layoutDirection;
    private ImmutableList<FlexElement> children;
    private String flexValue;
    private String name;
    Builder() {
    }
    /**
     * Copies the source's values by reference through its getters; the children list is shared
     * rather than copied, and being immutable it cannot be changed through either object.
     */
    private Builder(FormContainer source) {
      this.layoutDirection = source.getLayoutDirection();
      this.children = source.getChildren();
      this.flexValue = source.getFlexValue();
      this.name = source.getName();
    }
    @Override
    public FormContainer.Builder layoutDirection(LayoutDirection layoutDirection) {
      if (layoutDirection == null) {
        throw new NullPointerException("Null layoutDirection");
      }
      this.layoutDirection = layoutDirection;
      return this;
    }
    /**
     * Requires an ImmutableList, so the list is stored as given and cannot change after build.
     */
    @Override
    public FormContainer.Builder children(ImmutableList<FlexElement> children) {
      if (children == null) {
        throw new NullPointerException("Null children");
      }
      this.children = children;
      return this;
    }
    @Override
    public FormContainer.Builder flexValue(@Nullable String flexValue) {
      this.flexValue = flexValue;
      return this;
    }
    @Override
    public FormContainer.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FormContainer build() {
      // Only layoutDirection, children and name are required, and an empty children list passes
      // since only null is checked. A builder with just a name set fails with 'Missing required
      // properties: layoutDirection children'.
      if (this.layoutDirection == null
          || this.children == null
          || this.name == null) {
        StringBuilder missing = new StringBuilder();
        if (this.layoutDirection == null) {
          missing.append(" layoutDirection");
        }
        if (this.children == null) {
          missing.append(" children");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormContainer(
          this.layoutDirection,
          this.children,
          this.flexValue,
          this.name);
    }
  }

}
