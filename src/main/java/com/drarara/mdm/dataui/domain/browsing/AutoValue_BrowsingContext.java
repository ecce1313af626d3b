/*
 * Concrete value class for BrowsingContext. It holds the data location, application name, BoView,
 * view type, optional as-of date, optional locale and user name, and defines value equality,
 * hashing and toString over all seven. Its builder rejects null for each required property as soon
 * as that property is set, and accepts null for the date and locale. autoBuild checks that every
 * required property was set before creating the instance.
 */
package com.drarara.mdm.dataui.domain.browsing;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;

import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

final class AutoValue_BrowsingContext extends BrowsingContext {

  private final DataLocationName dataLocationName;
  private final ApplicationName applicationName;
  private final BoView boView;
  private final DataAccessViewType viewType;
  /**
   * Nullable; equals and hashCode treat an absent date as a value of its own, so two contexts
   * without a date can still be equal.
   */
  private final @Nullable Date asOfDate;
  private final @Nullable Locale locale;
  private final String userName;

  /**
   * Receives only values that passed autoBuild, so the five required fields are non-null here and
   * the accessors return them without checks.
   */
  private AutoValue_BrowsingContext(
      DataLocationName dataLocationName,
      ApplicationName applicationName,
      BoView boView,
      DataAccessViewType viewType,
      @Nullable Date asOfDate,
      @Nullable Locale locale,
      String userName) {
    this.dataLocationName = dataLocationName;
    this.applicationName = applicationName;
    this.boView = boView;
    this.viewType = viewType;
    this.asOfDate = asOfDate;
    this.locale = locale;
    this.userName = userName;
  }

  @Override
  public DataLocationName getDataLocationName() {
    return dataLocationName;
  }

  @Override
  public ApplicationName getApplicationName() {
    return applicationName;
  }

  @Override
  public BoView getBoView() {
    return boView;
  }

  @Override
  public DataAccessViewType getViewType() {
    return viewType;
  }

  @Nullable
  @Override
  public Date getAsOfDate() {
    return asOfDate;
  }

  @Nullable
  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public String getUserName() {
    return userName;
  }

  @Override
  public String toString() {
    return "BrowsingContext{"
        + "dataLocationName=" + dataLocationName + ", "
        + "applicationName=" + applicationName + ", "
        + "boView=" + boView + ", "
        + "viewType=" + viewType + ", "
        + "asOfDate=" + asOfDate + ", "
        + "locale=" + locale + ", "
        + "userName=" + userName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BrowsingContext) {
      BrowsingContext that = (BrowsingContext) o;
      // Required fields use plain equals because they cannot be null; the date and locale use
      // null-aware checks, so two contexts that both lack a locale compare equal on that field.
      return ((this.dataLocationName.equals(that.getDataLocationName())))
           && ((this.applicationName.equals(that.getApplicationName())))
           && ((this.boView.equals(that.getBoView())))
           && ((this.viewType.equals(that.getViewType())))
           && ((this.asOfDate == null) ? (that.getAsOfDate() == null) : this.asOfDate.equals(that.getAsOfDate()))
           && ((this.locale == null) ? (that.getLocale() == null) : this.locale.equals(that.getLocale()))
           && (this.userName.equals(that.getUserName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-and-XOR fold over the seven fields in declaration order,
    // with a null date or locale adding 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= boView.hashCode();
    h$ *= 1000003;
    h$ ^= viewType.hashCode();
    h$ *= 1000003;
    h$ ^= ((asOfDate == null) ? 0 : (asOfDate.hashCode()));
    h$ *= 1000003;
    h$ ^= ((locale == null) ? 0 : (locale.hashCode()));
    h$ *= 1000003;
    h$ ^= userName.hashCode();
    return h$;
  }

  static final class Builder extends BrowsingContext.Builder {
    private DataLocationName dataLocationName;
    private ApplicationName applicationName;
    private BoView boView;
    private DataAccessViewType viewType;
    private Date asOfDate;
    private Locale locale;
    private String userName;
    /**
     * Each required setter throws NullPointerException naming the property at the call, so a null
     * is reported where it is set rather than at build time.
     */
    @Override
    public BrowsingContext.Builder dataLocationName(DataLocationName dataLocationName) {
      if (dataLocationName == null) {
        throw new NullPointerException("Null dataLocationName");
      }
      this.dataLocationName = dataLocationName;
      return this;
    }
    @Override
    public BrowsingContext.Builder applicationName(ApplicationName applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public BrowsingContext.Builder boView(BoView boView) {
      if (boView == null) {
        throw new NullPointerException("Null boView");
      }
      this.boView = boView;
      return this;
    }
    @Override
    public BrowsingContext.Builder viewType(DataAccessViewType viewType) {
      if (viewType == null) {
        throw new NullPointerException("Null viewType");
      }
      this.viewType = viewType;
      return this;
    }
    /**
     * Date and locale accept null, which also clears any value set earlier on this builder.
     */
    @Override
    public BrowsingContext.Builder asOfDate(@Nullable Date asOfDate) {
      this.asOfDate = asOfDate;
      return this;
    }
    @Override
    public BrowsingContext.Builder locale(@Nullable Locale locale) {
      this.locale = locale;
      return this;
    }
    @Override
    public BrowsingContext.Builder userName(String userName) {
      if (userName == null) {
        throw new NullPointerException("Null userName");
      }
      this.userName = userName;
      return this;
    }
    /**
     * Package-private; it creates the instance after checking the five required properties and
     * lists every one that is missing. Example: setting only boView and userName fails with
     * "Missing required properties: dataLocationName applicationName viewType".
     */
    @Override
    BrowsingContext autoBuild() {
      if (this.dataLocationName == null
          || this.applicationName == null
          || this.boView == null
          || this.viewType == null
          || this.userName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.dataLocationName == null) {
          missing.append(" dataLocationName");
        }
        if (this.applicationName == null) {
          missing.append(" applicationName");
        }
        if (this.boView == null) {
          missing.append(" boView");
        }
        if (this.viewType == null) {
          missing.append(" viewType");
        }
        if (this.userName == null) {
          missing.append(" userName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BrowsingContext(
          this.dataLocationName,
          this.applicationName,
          this.boView,
          this.viewType,
          this.asOfDate,
          this.locale,
          this.userName);
    }
  }

}
