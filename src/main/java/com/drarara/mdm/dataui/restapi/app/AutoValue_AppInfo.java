/*
 * Holds one application's display and capability settings: its name, label and title keys, an
 * optional title color, four image URLs, color theming, an optional default action, a map of
 * publishers and two availability flags. The getters carry Jackson annotations so the values can
 * be written as JSON. Instances are created only through the nested Builder, whose setters store
 * values and reject null for required references. Its build() checks that every required property
 * and both flags were supplied before calling the private constructor. equals and hashCode both
 * cover all thirteen properties, so the two stay consistent.
 */
package com.drarara.mdm.dataui.restapi.app;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.publisher.Publisher;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
final class AutoValue_AppInfo extends AppInfo {

  private final ApplicationName applicationName;

  private final MessageKey applicationLabel;

  private final MessageKey applicationTitle;

  /**
   * May be null; toString prints it as "null", equals treats two nulls as equal, and hashCode
   * counts it as 0.
   */
  private final @Nullable String applicationTitleColor;

  private final String applicationAvatarImageUrl;

  private final String applicationCoverImageUrl;

  private final String applicationLogoUrl;

  private final String applicationFavIconUrl;

  private final ColorTheming applicationColorTheming;

  /**
   * Optional; it is compared and hashed with the same null handling as the title color.
   */
  private final @Nullable AppAction defaultAction;

  /**
   * Keyed by String, with Publisher values; the ImmutableMap type keeps callers from adding or
   * removing entries after construction.
   */
  private final ImmutableMap<String, Publisher> publishers;

  /**
   * Both flags are primitives, so a missing value cannot show up as null; the Builder tracks
   * whether they were set with a separate bit mask instead.
   */
  private final boolean historyBrowsingAvailable;

  private final boolean documentationMainPageAvailable;

  /**
   * Performs no checks of its own and relies on Builder.build() having verified every non-null
   * property; it is private, so the Builder is the only way to create an instance.
   */
  private AutoValue_AppInfo(
      ApplicationName applicationName,
      MessageKey applicationLabel,
      MessageKey applicationTitle,
      @Nullable String applicationTitleColor,
      String applicationAvatarImageUrl,
      String applicationCoverImageUrl,
      String applicationLogoUrl,
      String applicationFavIconUrl,
      ColorTheming applicationColorTheming,
      @Nullable AppAction defaultAction,
      ImmutableMap<String, Publisher> publishers,
      boolean historyBrowsingAvailable,
      boolean documentationMainPageAvailable) {
    this.applicationName = applicationName;
    this.applicationLabel = applicationLabel;
    this.applicationTitle = applicationTitle;
    this.applicationTitleColor = applicationTitleColor;
    this.applicationAvatarImageUrl = applicationAvatarImageUrl;
    this.applicationCoverImageUrl = applicationCoverImageUrl;
    this.applicationLogoUrl = applicationLogoUrl;
    this.applicationFavIconUrl = applicationFavIconUrl;
    this.applicationColorTheming = applicationColorTheming;
    this.defaultAction = defaultAction;
    this.publishers = publishers;
    this.historyBrowsingAvailable = historyBrowsingAvailable;
    this.documentationMainPageAvailable = documentationMainPageAvailable;
  }

  @JsonProperty
  @Override
   ApplicationName getApplicationName() {
    return applicationName;
  }

  @JsonProperty
  @Override
   MessageKey getApplicationLabel() {
    return applicationLabel;
  }

  @JsonProperty
  @Override
   MessageKey getApplicationTitle() {
    return applicationTitle;
  }

  @JsonProperty
  @Override
   @Nullable String getApplicationTitleColor() {
    return applicationTitleColor;
  }

  @JsonProperty
  @Override
   String getApplicationAvatarImageUrl() {
    return applicationAvatarImageUrl;
  }

  @JsonProperty
  @Override
   String getApplicationCoverImageUrl() {
    return applicationCoverImageUrl;
  }

  @JsonProperty
  @Override
   String getApplicationLogoUrl() {
    return applicationLogoUrl;
  }

  @JsonProperty
  @Override
   String getApplicationFavIconUrl() {
    return applicationFavIconUrl;
  }

  @JsonProperty
  @Override
   ColorTheming getApplicationColorTheming() {
    return applicationColorTheming;
  }

  @JsonProperty
  @Override
   @Nullable AppAction getDefaultAction() {
    return defaultAction;
  }

  @JsonProperty
  @Override
   ImmutableMap<String, Publisher> getPublishers() {
    return publishers;
  }

  @JsonProperty
  @Override
   boolean isHistoryBrowsingAvailable() {
    return historyBrowsingAvailable;
  }

  @JsonProperty
  @Override
   boolean isDocumentationMainPageAvailable() {
    return documentationMainPageAvailable;
  }

  /**
   * Lists every property in declaration order under the label AppInfo; string concatenation turns
   * an absent title color or default action into the text "null".
   */
  @Override
  public String toString() {
    return "AppInfo{"
        + "applicationName=" + applicationName + ", "
        + "applicationLabel=" + applicationLabel + ", "
        + "applicationTitle=" + applicationTitle + ", "
        + "applicationTitleColor=" + applicationTitleColor + ", "
        + "applicationAvatarImageUrl=" + applicationAvatarImageUrl + ", "
        + "applicationCoverImageUrl=" + applicationCoverImageUrl + ", "
        + "applicationLogoUrl=" + applicationLogoUrl + ", "
        + "applicationFavIconUrl=" + applicationFavIconUrl + ", "
        + "applicationColorTheming=" + applicationColorTheming + ", "
        + "defaultAction=" + defaultAction + ", "
        + "publishers=" + publishers + ", "
        + "historyBrowsingAvailable=" + historyBrowsingAvailable + ", "
        + "documentationMainPageAvailable=" + documentationMainPageAvailable
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against AppInfo rather than this concrete class, and the other side's values are
    // read through its getters; a null argument fails instanceof, so the method returns false.
    if (o instanceof AppInfo) {
      AppInfo that = (AppInfo) o;
      // Each required reference is compared with equals directly, since build() guarantees it is
      // non-null; the two nullable fields use a null-safe ternary; the booleans use ==.
      return this.applicationName.equals(that.getApplicationName())
          && this.applicationLabel.equals(that.getApplicationLabel())
          && this.applicationTitle.equals(that.getApplicationTitle())
          && (this.applicationTitleColor == null ? that.getApplicationTitleColor() == null : this.applicationTitleColor.equals(that.getApplicationTitleColor()))
          && this.applicationAvatarImageUrl.equals(that.getApplicationAvatarImageUrl())
          && this.applicationCoverImageUrl.equals(that.getApplicationCoverImageUrl())
          && this.applicationLogoUrl.equals(that.getApplicationLogoUrl())
          && this.applicationFavIconUrl.equals(that.getApplicationFavIconUrl())
          && this.applicationColorTheming.equals(that.getApplicationColorTheming())
          && (this.defaultAction == null ? that.getDefaultAction() == null : this.defaultAction.equals(that.getDefaultAction()))
          && this.publishers.equals(that.getPublishers())
          && this.historyBrowsingAvailable == that.isHistoryBrowsingAvailable()
          && this.documentationMainPageAvailable == that.isDocumentationMainPageAvailable();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property, multiplies by 1000003 and then XORs in that property's
    // hash, with int overflow simply wrapping. After the first two steps h$ equals 1000003 ^
    // applicationName.hashCode(), and each later property mixes in the same way.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationLabel.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationTitle.hashCode();
    h$ *= 1000003;
    h$ ^= (this.applicationTitleColor == null) ? 0 : this.applicationTitleColor.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationAvatarImageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationCoverImageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationLogoUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationFavIconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationColorTheming.hashCode();
    h$ *= 1000003;
    h$ ^= (this.defaultAction == null) ? 0 : this.defaultAction.hashCode();
    h$ *= 1000003;
    h$ ^= this.publishers.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so a flag hashes
    // the same as its boxed form.
    h$ ^= this.historyBrowsingAvailable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.documentationMainPageAvailable ? 1231 : 1237;
    return h$;
  }

  /**
   * A mutable builder whose setters return this so calls can be chained. A setter may be called
   * again, and the last value wins.
   */
  static final class Builder extends AppInfo.Builder {
    private ApplicationName applicationName;
    private MessageKey applicationLabel;
    private MessageKey applicationTitle;
    private @Nullable String applicationTitleColor;
    private String applicationAvatarImageUrl;
    private String applicationCoverImageUrl;
    private String applicationLogoUrl;
    private String applicationFavIconUrl;
    private ColorTheming applicationColorTheming;
    private @Nullable AppAction defaultAction;
    private ImmutableMap<String, Publisher> publishers;
    private boolean historyBrowsingAvailable;
    private boolean documentationMainPageAvailable;
    /**
     * Bit 1 records that historyBrowsingAvailable was set and bit 2 records
     * documentationMainPageAvailable, because a primitive false cannot be told apart from "never
     * set"; a value of 3 means both were supplied.
     */
    private byte set$0;

    @Override
    AppInfo.Builder applicationName(ApplicationName applicationName) {
      // Rejecting null here throws at the call that passed it, instead of failing later inside
      // build().
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }

    @Override
    AppInfo.Builder applicationLabel(MessageKey applicationLabel) {
      if (applicationLabel == null) {
        throw new NullPointerException("Null applicationLabel");
      }
      this.applicationLabel = applicationLabel;
      return this;
    }

    @Override
    AppInfo.Builder applicationTitle(MessageKey applicationTitle) {
      if (applicationTitle == null) {
        throw new NullPointerException("Null applicationTitle");
      }
      this.applicationTitle = applicationTitle;
      return this;
    }

    /**
     * No null check is made; passing null is allowed and clears any color set earlier.
     */
    @Override
    AppInfo.Builder applicationTitleColor(@Nullable String applicationTitleColor) {
      this.applicationTitleColor = applicationTitleColor;
      return this;
    }

    @Override
    AppInfo.Builder applicationAvatarImageUrl(String applicationAvatarImageUrl) {
      if (applicationAvatarImageUrl == null) {
        throw new NullPointerException("Null applicationAvatarImageUrl");
      }
      this.applicationAvatarImageUrl = applicationAvatarImageUrl;
      return this;
    }

    @Override
    AppInfo.Builder applicationCoverImageUrl(String applicationCoverImageUrl) {
      if (applicationCoverImageUrl == null) {
        throw new NullPointerException("Null applicationCoverImageUrl");
      }
      this.applicationCoverImageUrl = applicationCoverImageUrl;
      return this;
    }

    @Override
    AppInfo.Builder applicationLogoUrl(String applicationLogoUrl) {
      if (applicationLogoUrl == null) {
        throw new NullPointerException("Null applicationLogoUrl");
      }
      this.applicationLogoUrl = applicationLogoUrl;
      return this;
    }

    @Override
    AppInfo.Builder applicationFavIconUrl(String applicationFavIconUrl) {
      if (applicationFavIconUrl == null) {
        throw new NullPointerException("Null applicationFavIconUrl");
      }
      this.applicationFavIconUrl = applicationFavIconUrl;
      return this;
    }

    @Override
    AppInfo.Builder applicationColorTheming(ColorTheming applicationColorTheming) {
      if (applicationColorTheming == null) {
        throw new NullPointerException("Null applicationColorTheming");
      }
      this.applicationColorTheming = applicationColorTheming;
      return this;
    }

    /**
     * Like the title color, null is accepted and replaces any earlier action.
     */
    @Override
    AppInfo.Builder defaultAction(@Nullable AppAction defaultAction) {
      this.defaultAction = defaultAction;
      return this;
    }

    @Override
    AppInfo.Builder publishers(ImmutableMap<String, Publisher> publishers) {
      if (publishers == null) {
        throw new NullPointerException("Null publishers");
      }
      this.publishers = publishers;
      return this;
    }

    @Override
    AppInfo.Builder historyBrowsingAvailable(boolean historyBrowsingAvailable) {
      this.historyBrowsingAvailable = historyBrowsingAvailable;
      // Setting the bit with OR leaves bit 2 untouched, and calling this again keeps set$0 the
      // same.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    AppInfo.Builder documentationMainPageAvailable(boolean documentationMainPageAvailable) {
      this.documentationMainPageAvailable = documentationMainPageAvailable;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    AppInfo build() {
      // Any missing reference or any unset flag sends control to the error path. For example, with
      // all references set but only historyBrowsingAvailable called, set$0 is 1, not 3, so the
      // build fails.
      if (set$0 != 3
          || applicationName == null
          || applicationLabel == null
          || applicationTitle == null
          || applicationAvatarImageUrl == null
          || applicationCoverImageUrl == null
          || applicationLogoUrl == null
          || applicationFavIconUrl == null
          || applicationColorTheming == null
          || publishers == null) {
        // Each missing name is appended with a leading space, references first and then flags. For
        // example: "Missing required properties: publishers documentationMainPageAvailable".
        StringBuilder missing = new StringBuilder();
        if (applicationName == null) {
          missing.append(" applicationName");
        }
        if (applicationLabel == null) {
          missing.append(" applicationLabel");
        }
        if (applicationTitle == null) {
          missing.append(" applicationTitle");
        }
        if (applicationAvatarImageUrl == null) {
          missing.append(" applicationAvatarImageUrl");
        }
        if (applicationCoverImageUrl == null) {
          missing.append(" applicationCoverImageUrl");
        }
        if (applicationLogoUrl == null) {
          missing.append(" applicationLogoUrl");
        }
        if (applicationFavIconUrl == null) {
          missing.append(" applicationFavIconUrl");
        }
        if (applicationColorTheming == null) {
          missing.append(" applicationColorTheming");
        }
        if (publishers == null) {
          missing.append(" publishers");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" historyBrowsingAvailable");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" documentationMainPageAvailable");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's state is not reset, so calling build() again returns a new, equal instance,
      // or one that differs only in properties changed in between.
      return new AutoValue_AppInfo(
          applicationName,
          applicationLabel,
          applicationTitle,
          applicationTitleColor,
          applicationAvatarImageUrl,
          applicationCoverImageUrl,
          applicationLogoUrl,
          applicationFavIconUrl,
          applicationColorTheming,
          defaultAction,
          publishers,
          historyBrowsingAvailable,
          documentationMainPageAvailable);
    }
  }

}
