/*
 * Holds one immutable form tab: a layout direction, a list of child elements, a name, a label key,
 * an optional icon URL, a set of display modes and a value source for visibility. Instances come
 * either from the constructor, which rejects null for every field except the icon URL, or from the
 * nested Builder. The Builder collects values through chained setters, checks in autoBuild that
 * every required value is present, and only then passes them to the AutoValue_FormTab constructor.
 * toBuilder seeds a new Builder from an existing tab so a copy can differ in a few fields.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.EnumSet;

import javax.annotation.Nullable;

abstract class $AutoValue_FormTab extends FormTab {

  private final LayoutDirection layoutDirection;

  private final ImmutableList<FlexElement> children;

  private final String name;

  private final MessageKey labelKey;

  /**
   * The only field allowed to be null, so equals, hashCode and toString each handle the null case
   * for it.
   */
  private final @Nullable String iconUrl;

  private final EnumSet<DisplayMode> displayMode;

  private final AtomicValueSource visibleValueSource;

  /**
   * Checks run in parameter order and stop at the first null, so the exception names only the
   * first missing argument; iconUrl is stored without a check.
   */
  $AutoValue_FormTab(
      LayoutDirection layoutDirection,
      ImmutableList<FlexElement> children,
      String name,
      MessageKey labelKey,
      @Nullable String iconUrl,
      EnumSet<DisplayMode> displayMode,
      AtomicValueSource visibleValueSource) {
    if (layoutDirection == null) {
      throw new NullPointerException("Null layoutDirection");
    }
    this.layoutDirection = layoutDirection;
    if (children == null) {
      throw new NullPointerException("Null children");
    }
    this.children = children;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (labelKey == null) {
      throw new NullPointerException("Null labelKey");
    }
    this.labelKey = labelKey;
    this.iconUrl = iconUrl;
    if (displayMode == null) {
      throw new NullPointerException("Null displayMode");
    }
    this.displayMode = displayMode;
    if (visibleValueSource == null) {
      throw new NullPointerException("Null visibleValueSource");
    }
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
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public @Nullable String getIconUrl() {
    return iconUrl;
  }

  @Override
  public EnumSet<DisplayMode> getDisplayMode() {
    return displayMode;
  }

  @Override
  public AtomicValueSource getVisibleValueSource() {
    return visibleValueSource;
  }

  @Override
  public String toString() {
    return "FormTab{"
        + "layoutDirection=" + layoutDirection + ", "
        + "children=" + children + ", "
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "displayMode=" + displayMode + ", "
        + "visibleValueSource=" + visibleValueSource
        + "}";
  }

  /**
   * Compares against any FormTab through its getters rather than its fields, so another FormTab
   * implementation with the same values counts as equal; iconUrl matches when both sides are null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormTab) {
      FormTab that = (FormTab) o;
      return this.layoutDirection.equals(that.getLayoutDirection())
          && this.children.equals(that.getChildren())
          && this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && this.displayMode.equals(that.getDisplayMode())
          && this.visibleValueSource.equals(that.getVisibleValueSource());
    }
    return false;
  }

  /**
   * Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in that
   * field's hash, letting int overflow wrap; a null iconUrl contributes 0, so field order changes
   * the result.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= layoutDirection.hashCode();
    h$ *= 1000003;
    h$ ^= children.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= (iconUrl == null) ? 0 : iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= displayMode.hashCode();
    h$ *= 1000003;
    h$ ^= visibleValueSource.hashCode();
    return h$;
  }

  /**
   * Returns a Builder already holding every value of this tab, so only the changed fields need
   * setting before autoBuild.
   */
  @Override
  FormTab.Builder toBuilder() {
    return new $AutoValue_FormTab.Builder(this);
  }

  /**
   * Every field starts as null, and autoBuild uses null to mean not yet set; iconUrl is the one
   * field that may still be null at build time.
   */
  static class Builder extends FormTab.Builder {
    private LayoutDirection layoutDirection;
    private ImmutableList<FlexElement> children;
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private EnumSet<DisplayMode> displayMode;
    private AtomicValueSource visibleValueSource;
    Builder() {
    }
    /**
     * Copies references from the source, so the children list, display-mode set and value source
     * are shared with the original tab.
     */
    private Builder(FormTab source) {
      this.layoutDirection = source.getLayoutDirection();
      this.children = source.getChildren();
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.displayMode = source.getDisplayMode();
      this.visibleValueSource = source.getVisibleValueSource();
    }
    @Override
    FormTab.Builder layoutDirection(LayoutDirection layoutDirection) {
      if (layoutDirection == null) {
        throw new NullPointerException("Null layoutDirection");
      }
      this.layoutDirection = layoutDirection;
      return this;
    }
    @Override
    public FormTab.Builder children(ImmutableList<FlexElement> children) {
      if (children == null) {
        throw new NullPointerException("Null children");
      }
      this.children = children;
      return this;
    }
    @Override
    public FormTab.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FormTab.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    /**
     * Takes null without complaint, which lets a copy made through toBuilder drop an icon it had.
     */
    @Override
    public FormTab.Builder iconUrl(@Nullable String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public FormTab.Builder displayMode(EnumSet<DisplayMode> displayMode) {
      if (displayMode == null) {
        throw new NullPointerException("Null displayMode");
      }
      this.displayMode = displayMode;
      return this;
    }
    @Override
    public FormTab.Builder visibleValueSource(AtomicValueSource visibleValueSource) {
      if (visibleValueSource == null) {
        throw new NullPointerException("Null visibleValueSource");
      }
      this.visibleValueSource = visibleValueSource;
      return this;
    }
    /**
     * Fails as a whole when any required value is still null, listing every missing one rather
     * than only the first.
     */
    @Override
    FormTab autoBuild() {
      if (layoutDirection == null
          || children == null
          || name == null
          || labelKey == null
          || displayMode == null
          || visibleValueSource == null) {
        // Each missing name is appended with a leading space; with name and displayMode unset the
        // message reads "Missing required properties: name displayMode".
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
        if (displayMode == null) {
          missing.append(" displayMode");
        }
        if (visibleValueSource == null) {
          missing.append(" visibleValueSource");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormTab(
          this.layoutDirection,
          this.children,
          this.name,
          this.labelKey,
          this.iconUrl,
          this.displayMode,
          this.visibleValueSource);
    }
  }

}
