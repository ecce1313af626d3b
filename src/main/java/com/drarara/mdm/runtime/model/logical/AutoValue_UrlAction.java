/*
 * Holds one immutable URL action: the display properties shared by app actions (application, name,
 * icon, image, label color, required role) plus a url and a target. Instances come only from the
 * nested Builder. Its build() checks that every non-nullable property was supplied before calling
 * the private constructor, so a built object never has a null required field. equals, hashCode and
 * toString all walk the twelve properties in the same declaration order. equals accepts any
 * UrlAction by reading its accessors.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_UrlAction extends UrlAction {

  private final String applicationName;

  private final String name;

  @Nullable
  private final String icon;

  @Nullable
  private final String iconColor;

  @Nullable
  private final String image;

  private final ImageAlign imageAlign;

  private final ImageMode imageMode;

  @Nullable
  private final String labelColor;

  /**
   * A primitive, so it can never be null; the builder records in a separate bit whether it was
   * ever set.
   */
  private final boolean useCustomLabel;

  @Nullable
  private final String requiredRole;

  private final String url;

  private final UrlAction.UrlActionTarget target;

  /**
   * Private and performs no checks of its own. Its only caller is Builder.build(), which has
   * already rejected null for applicationName, name, imageAlign, imageMode, url and target.
   */
  private AutoValue_UrlAction(
      String applicationName,
      String name,
      @Nullable String icon,
      @Nullable String iconColor,
      @Nullable String image,
      ImageAlign imageAlign,
      ImageMode imageMode,
      @Nullable String labelColor,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      String url,
      UrlAction.UrlActionTarget target) {
    this.applicationName = applicationName;
    this.name = name;
    this.icon = icon;
    this.iconColor = iconColor;
    this.image = image;
    this.imageAlign = imageAlign;
    this.imageMode = imageMode;
    this.labelColor = labelColor;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.url = url;
    this.target = target;
  }

  @Override
  public String applicationName() {
    return applicationName;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  @Nullable
  public String icon() {
    return icon;
  }

  @Override
  @Nullable
  public String iconColor() {
    return iconColor;
  }

  @Override
  @Nullable
  public String image() {
    return image;
  }

  @Override
  public ImageAlign imageAlign() {
    return imageAlign;
  }

  @Override
  public ImageMode imageMode() {
    return imageMode;
  }

  @Override
  @Nullable
  public String labelColor() {
    return labelColor;
  }

  @Override
  public boolean useCustomLabel() {
    return useCustomLabel;
  }

  @Override
  @Nullable
  public String requiredRole() {
    return requiredRole;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public UrlAction.UrlActionTarget target() {
    return target;
  }

  @Override
  public String toString() {
    // Prints every property in declaration order, and a null nullable field prints as the text
    // null, for example icon=null.
    return "UrlAction{"
        + "applicationName=" + applicationName + ", "
        + "name=" + name + ", "
        + "icon=" + icon + ", "
        + "iconColor=" + iconColor + ", "
        + "image=" + image + ", "
        + "imageAlign=" + imageAlign + ", "
        + "imageMode=" + imageMode + ", "
        + "labelColor=" + labelColor + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "url=" + url + ", "
        + "target=" + target
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any UrlAction, not only this class, because the other side is read through its
    // accessors. Required fields are dereferenced directly because build() guarantees they are
    // non-null. Each nullable field is compared null-safely: it matches only when both sides are
    // null or equals() holds.
    if (o instanceof UrlAction) {
      UrlAction that = (UrlAction) o;
      return this.applicationName.equals(that.applicationName())
          && this.name.equals(that.name())
          && (this.icon == null ? that.icon() == null : this.icon.equals(that.icon()))
          && (this.iconColor == null ? that.iconColor() == null : this.iconColor.equals(that.iconColor()))
          && (this.image == null ? that.image() == null : this.image.equals(that.image()))
          && this.imageAlign.equals(that.imageAlign())
          && this.imageMode.equals(that.imageMode())
          && (this.labelColor == null ? that.labelColor() == null : this.labelColor.equals(that.labelColor()))
          && this.useCustomLabel == that.useCustomLabel()
          && (this.requiredRole == null ? that.requiredRole() == null : this.requiredRole.equals(that.requiredRole()))
          && this.url.equals(that.url())
          && this.target.equals(that.target());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in the same order equals compares them: each step multiplies by 1000003 and
    // then XORs in one field's hash, using 0 for a null field and 1231 or 1237 for true or false.
    // After the first pair, h$ is 1000003 XOR applicationName.hashCode(), and int overflow simply
    // wraps. Every field that equals compares feeds in, so equal objects hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (icon == null) ? 0 : this.icon.hashCode();
    h$ *= 1000003;
    h$ ^= (iconColor == null) ? 0 : this.iconColor.hashCode();
    h$ *= 1000003;
    h$ ^= (image == null) ? 0 : this.image.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageMode.hashCode();
    h$ *= 1000003;
    h$ ^= (labelColor == null) ? 0 : this.labelColor.hashCode();
    h$ *= 1000003;
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.url.hashCode();
    h$ *= 1000003;
    h$ ^= this.target.hashCode();
    return h$;
  }

  /**
   * Mutable, chainable builder: each setter stores its value and returns this. Values can be
   * overwritten freely until build(), and build() can be called again to get a fresh instance.
   */
  static final class Builder extends UrlAction.Builder {
    private String applicationName;
    private String name;
    private String icon;
    private String iconColor;
    private String image;
    private ImageAlign imageAlign;
    private ImageMode imageMode;
    private String labelColor;
    private boolean useCustomLabel;
    private String requiredRole;
    private String url;
    private UrlAction.UrlActionTarget target;
    /**
     * Bit 1 records that useCustomLabel was called, because the boolean field's default of false
     * cannot tell unset apart from an explicit false.
     */
    private byte set$0;
    @Override
    public UrlAction.Builder applicationName(String applicationName) {
      // Required properties fail fast here with NullPointerException instead of at build();
      // nullable ones such as icon accept null silently.
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public UrlAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public UrlAction.Builder icon(String icon) {
      this.icon = icon;
      return this;
    }
    @Override
    public UrlAction.Builder iconColor(String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public UrlAction.Builder image(String image) {
      this.image = image;
      return this;
    }
    @Override
    public UrlAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public UrlAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public UrlAction.Builder labelColor(String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public UrlAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // Marks the flag as supplied regardless of the value passed, so an explicit false counts as
      // set.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public UrlAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public UrlAction.Builder url(String url) {
      if (url == null) {
        throw new NullPointerException("Null url");
      }
      this.url = url;
      return this;
    }
    @Override
    public UrlAction.Builder target(UrlAction.UrlActionTarget target) {
      if (target == null) {
        throw new NullPointerException("Null target");
      }
      this.target = target;
      return this;
    }
    @Override
    public UrlAction build() {
      // Tests the six required references and the useCustomLabel bit in one condition. On failure
      // it names each missing property in declaration order with a leading space. For example, a
      // builder lacking useCustomLabel and url throws IllegalStateException with "Missing required
      // properties: useCustomLabel url".
      if (set$0 != (byte) 1
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null
          || this.url == null
          || this.target == null) {
        StringBuilder missing = new StringBuilder();
        if (this.applicationName == null) {
          missing.append(" applicationName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.imageAlign == null) {
          missing.append(" imageAlign");
        }
        if (this.imageMode == null) {
          missing.append(" imageMode");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if (this.url == null) {
          missing.append(" url");
        }
        if (this.target == null) {
          missing.append(" target");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the current builder values straight into final fields; later setter calls only
      // reassign builder fields, so an already built instance keeps its values.
      return new AutoValue_UrlAction(
          this.applicationName,
          this.name,
          this.icon,
          this.iconColor,
          this.image,
          this.imageAlign,
          this.imageMode,
          this.labelColor,
          this.useCustomLabel,
          this.requiredRole,
          this.url,
          this.target);
    }
  }

}
