/*
 * Holds the data for one welcome page: sixteen values, of which the license warning text and
 * manage-license label may be null and the other fourteen, including the list of data applications
 * and the collection of dashboard applications, may not. The nested builder collects values in any
 * order and refuses null at once in each required setter, and build() checks that all fourteen
 * were set before calling the private constructor. Accessors return the stored values directly,
 * and equals, hashCode and toString each walk the sixteen values in declaration order.
 */
package com.drarara.mdm.welcome;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Implements each abstract accessor of WelcomePageInfo by returning one final field; no field is
 * reassigned after construction.
 */
final class AutoValue_WelcomePageInfo extends WelcomePageInfo {

  /**
   * Optional; null when its setter was never called or was given null, and equals and hashCode
   * both accept null here.
   */
  @Nullable
  private final String licenseWarningText;

  /**
   * Optional like licenseWarningText, with the same null handling in equals and hashCode.
   */
  @Nullable
  private final String manageLicenseLabel;

  /**
   * This and every field below it are non-null in any built instance, because their setters reject
   * null and build() rejects unset ones.
   */
  private final String faviconUrl;

  private final String headerImageUrl;

  private final String pageTitle;

  private final String workbenchLabel;

  private final String workflowBuilderLabel;

  private final String dashboardBuilderLabel;

  private final String discoveryLabel;

  private final String noApplicationAvailableLabel;

  private final String setupLabel;

  private final String restApiDocumentationLabel;

  private final String welcomePageLogoutLabel;

  private final String unavailableAppTooltip;

  /**
   * Held as the very list object passed to the builder; list equality is order-sensitive, so the
   * same entries in another order make two pages unequal.
   */
  private final List<DataAppInfo> dataApplications;

  /**
   * Held as the passed collection object; equality depends on that object's own equals, since a
   * plain Collection defines no value equality while List and Set implementations do.
   */
  private final Collection<DashboardAppInfo> dashboardApplications;

  /**
   * Private, so instances come only from Builder.build(), which has checked the fourteen required
   * arguments; they are assigned here without further checks.
   */
  private AutoValue_WelcomePageInfo(
      @Nullable String licenseWarningText,
      @Nullable String manageLicenseLabel,
      String faviconUrl,
      String headerImageUrl,
      String pageTitle,
      String workbenchLabel,
      String workflowBuilderLabel,
      String dashboardBuilderLabel,
      String discoveryLabel,
      String noApplicationAvailableLabel,
      String setupLabel,
      String restApiDocumentationLabel,
      String welcomePageLogoutLabel,
      String unavailableAppTooltip,
      List<DataAppInfo> dataApplications,
      Collection<DashboardAppInfo> dashboardApplications) {
    this.licenseWarningText = licenseWarningText;
    this.manageLicenseLabel = manageLicenseLabel;
    this.faviconUrl = faviconUrl;
    this.headerImageUrl = headerImageUrl;
    this.pageTitle = pageTitle;
    this.workbenchLabel = workbenchLabel;
    this.workflowBuilderLabel = workflowBuilderLabel;
    this.dashboardBuilderLabel = dashboardBuilderLabel;
    this.discoveryLabel = discoveryLabel;
    this.noApplicationAvailableLabel = noApplicationAvailableLabel;
    this.setupLabel = setupLabel;
    this.restApiDocumentationLabel = restApiDocumentationLabel;
    this.welcomePageLogoutLabel = welcomePageLogoutLabel;
    this.unavailableAppTooltip = unavailableAppTooltip;
    this.dataApplications = dataApplications;
    this.dashboardApplications = dashboardApplications;
  }

  /**
   * Returns null when no warning text was supplied, so callers need to handle that case.
   */
  @Nullable
  @Override
  public String getLicenseWarningText() {
    return licenseWarningText;
  }

  /**
   * May be null in the same way as getLicenseWarningText.
   */
  @Nullable
  @Override
  public String getManageLicenseLabel() {
    return manageLicenseLabel;
  }

  @Override
  public String getFaviconUrl() {
    return faviconUrl;
  }

  @Override
  public String getHeaderImageUrl() {
    return headerImageUrl;
  }

  @Override
  public String getPageTitle() {
    return pageTitle;
  }

  @Override
  public String getWorkbenchLabel() {
    return workbenchLabel;
  }

  @Override
  public String getWorkflowBuilderLabel() {
    return workflowBuilderLabel;
  }

  @Override
  public String getDashboardBuilderLabel() {
    return dashboardBuilderLabel;
  }

  @Override
  public String getDiscoveryLabel() {
    return discoveryLabel;
  }

  @Override
  public String getNoApplicationAvailableLabel() {
    return noApplicationAvailableLabel;
  }

  @Override
  public String getSetupLabel() {
    return setupLabel;
  }

  @Override
  public String getRestApiDocumentationLabel() {
    return restApiDocumentationLabel;
  }

  @Override
  public String getWelcomePageLogoutLabel() {
    return welcomePageLogoutLabel;
  }

  @Override
  public String getUnavailableAppTooltip() {
    return unavailableAppTooltip;
  }

  /**
   * Returns the stored list itself, not a copy, so changes made through it also change what equals
   * and hashCode see on this instance.
   */
  @Override
  public List<DataAppInfo> getDataApplications() {
    return dataApplications;
  }

  /**
   * Returns the stored collection object itself, the same one that was given to the builder.
   */
  @Override
  public Collection<DashboardAppInfo> getDashboardApplications() {
    return dashboardApplications;
  }

  /**
   * Prints all sixteen values in declaration order as name=value pairs; nulls print as "null", and
   * the two application groups print through their own toString, which for entries built by their
   * builders gives the forms defined in those classes.
   */
  @Override
  public String toString() {
    return "WelcomePageInfo{"
        + "licenseWarningText=" + licenseWarningText + ", "
        + "manageLicenseLabel=" + manageLicenseLabel + ", "
        + "faviconUrl=" + faviconUrl + ", "
        + "headerImageUrl=" + headerImageUrl + ", "
        + "pageTitle=" + pageTitle + ", "
        + "workbenchLabel=" + workbenchLabel + ", "
        + "workflowBuilderLabel=" + workflowBuilderLabel + ", "
        + "dashboardBuilderLabel=" + dashboardBuilderLabel + ", "
        + "discoveryLabel=" + discoveryLabel + ", "
        + "noApplicationAvailableLabel=" + noApplicationAvailableLabel + ", "
        + "setupLabel=" + setupLabel + ", "
        + "restApiDocumentationLabel=" + restApiDocumentationLabel + ", "
        + "welcomePageLogoutLabel=" + welcomePageLogoutLabel + ", "
        + "unavailableAppTooltip=" + unavailableAppTooltip + ", "
        + "dataApplications=" + dataApplications + ", "
        + "dashboardApplications=" + dashboardApplications
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any WelcomePageInfo subclass can match, since the other side is read through its getters.
    // The two optional texts match when both are null or both are equal; the other fourteen use
    // equals directly, relying on this side never holding null.
    if (o instanceof WelcomePageInfo) {
      WelcomePageInfo that = (WelcomePageInfo) o;
      // Clauses run left to right and stop at the first mismatch, so a differing license text
      // skips the remaining fifteen comparisons, including the element-by-element list comparison.
      return ((this.licenseWarningText == null) ? (that.getLicenseWarningText() == null) : this.licenseWarningText.equals(that.getLicenseWarningText()))
          && ((this.manageLicenseLabel == null) ? (that.getManageLicenseLabel() == null) : this.manageLicenseLabel.equals(that.getManageLicenseLabel()))
          && (this.faviconUrl.equals(that.getFaviconUrl()))
          && (this.headerImageUrl.equals(that.getHeaderImageUrl()))
          && (this.pageTitle.equals(that.getPageTitle()))
          && (this.workbenchLabel.equals(that.getWorkbenchLabel()))
          && (this.workflowBuilderLabel.equals(that.getWorkflowBuilderLabel()))
          && (this.dashboardBuilderLabel.equals(that.getDashboardBuilderLabel()))
          && (this.discoveryLabel.equals(that.getDiscoveryLabel()))
          && (this.noApplicationAvailableLabel.equals(that.getNoApplicationAvailableLabel()))
          && (this.setupLabel.equals(that.getSetupLabel()))
          && (this.restApiDocumentationLabel.equals(that.getRestApiDocumentationLabel()))
          && (this.welcomePageLogoutLabel.equals(that.getWelcomePageLogoutLabel()))
          && (this.unavailableAppTooltip.equals(that.getUnavailableAppTooltip()))
          && (this.dataApplications.equals(that.getDataApplications()))
          && (this.dashboardApplications.equals(that.getDashboardApplications()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one value's hash, so position matters:
    // swapping the values of two labels usually changes the result. Example start: 1 * 1000003 =
    // 1000003, then a null licenseWarningText XORs in 0, leaving 1000003 before the next multiply.
    // Products that overflow wrap around as Java int arithmetic defines, so no exception occurs.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (licenseWarningText == null) ? 0 : licenseWarningText.hashCode();
    h$ *= 1000003;
    h$ ^= (manageLicenseLabel == null) ? 0 : manageLicenseLabel.hashCode();
    h$ *= 1000003;
    h$ ^= faviconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= headerImageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= pageTitle.hashCode();
    h$ *= 1000003;
    h$ ^= workbenchLabel.hashCode();
    h$ *= 1000003;
    h$ ^= workflowBuilderLabel.hashCode();
    h$ *= 1000003;
    h$ ^= dashboardBuilderLabel.hashCode();
    h$ *= 1000003;
    h$ ^= discoveryLabel.hashCode();
    h$ *= 1000003;
    h$ ^= noApplicationAvailableLabel.hashCode();
    h$ *= 1000003;
    h$ ^= setupLabel.hashCode();
    h$ *= 1000003;
    h$ ^= restApiDocumentationLabel.hashCode();
    h$ *= 1000003;
    h$ ^= welcomePageLogoutLabel.hashCode();
    h$ *= 1000003;
    h$ ^= unavailableAppTooltip.hashCode();
    h$ *= 1000003;
    // A List's hash is computed from its elements in order, which keeps it consistent with the
    // order-sensitive equals above.
    h$ ^= dataApplications.hashCode();
    h$ *= 1000003;
    // The collection's hash comes from the object's own hashCode, matching whatever equals that
    // object uses.
    h$ ^= dashboardApplications.hashCode();
    return h$;
  }

  /**
   * Fields start null, and build() reads a null required field as a setter that was never called;
   * build() does not reset the builder, so calling it again yields another equal page.
   */
  static final class Builder extends WelcomePageInfo.Builder {
    private String licenseWarningText;
    private String manageLicenseLabel;
    private String faviconUrl;
    private String headerImageUrl;
    private String pageTitle;
    private String workbenchLabel;
    private String workflowBuilderLabel;
    private String dashboardBuilderLabel;
    private String discoveryLabel;
    private String noApplicationAvailableLabel;
    private String setupLabel;
    private String restApiDocumentationLabel;
    private String welcomePageLogoutLabel;
    private String unavailableAppTooltip;
    private List<DataAppInfo> dataApplications;
    private Collection<DashboardAppInfo> dashboardApplications;
    Builder() {
    }
    /**
     * Accepts null, which clears any text set earlier; no other check is made.
     */
    @Override
    public WelcomePageInfo.Builder licenseWarningText(@Nullable String licenseWarningText) {
      this.licenseWarningText = licenseWarningText;
      return this;
    }
    /**
     * Accepts null in the same way as licenseWarningText(...).
     */
    @Override
    public WelcomePageInfo.Builder manageLicenseLabel(@Nullable String manageLicenseLabel) {
      this.manageLicenseLabel = manageLicenseLabel;
      return this;
    }
    /**
     * Throws NullPointerException at once on null, so a null is reported at the call that passed
     * it rather than later in build(); calling again replaces the earlier value.
     */
    @Override
    public WelcomePageInfo.Builder faviconUrl(String faviconUrl) {
      if (faviconUrl == null) {
        throw new NullPointerException("Null faviconUrl");
      }
      this.faviconUrl = faviconUrl;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder headerImageUrl(String headerImageUrl) {
      if (headerImageUrl == null) {
        throw new NullPointerException("Null headerImageUrl");
      }
      this.headerImageUrl = headerImageUrl;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder pageTitle(String pageTitle) {
      if (pageTitle == null) {
        throw new NullPointerException("Null pageTitle");
      }
      this.pageTitle = pageTitle;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder workbenchLabel(String workbenchLabel) {
      if (workbenchLabel == null) {
        throw new NullPointerException("Null workbenchLabel");
      }
      this.workbenchLabel = workbenchLabel;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder workflowBuilderLabel(String workflowBuilderLabel) {
      if (workflowBuilderLabel == null) {
        throw new NullPointerException("Null workflowBuilderLabel");
      }
      this.workflowBuilderLabel = workflowBuilderLabel;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder dashboardBuilderLabel(String dashboardBuilderLabel) {
      if (dashboardBuilderLabel == null) {
        throw new NullPointerException("Null dashboardBuilderLabel");
      }
      this.dashboardBuilderLabel = dashboardBuilderLabel;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder discoveryLabel(String discoveryLabel) {
      if (discoveryLabel == null) {
        throw new NullPointerException("Null discoveryLabel");
      }
      this.discoveryLabel = discoveryLabel;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder noApplicationAvailableLabel(String noApplicationAvailableLabel) {
      if (noApplicationAvailableLabel == null) {
        throw new NullPointerException("Null noApplicationAvailableLabel");
      }
      this.noApplicationAvailableLabel = noApplicationAvailableLabel;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder setupLabel(String setupLabel) {
      if (setupLabel == null) {
        throw new NullPointerException("Null setupLabel");
      }
      this.setupLabel = setupLabel;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder restApiDocumentationLabel(String restApiDocumentationLabel) {
      if (restApiDocumentationLabel == null) {
        throw new NullPointerException("Null restApiDocumentationLabel");
      }
      this.restApiDocumentationLabel = restApiDocumentationLabel;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder welcomePageLogoutLabel(String welcomePageLogoutLabel) {
      if (welcomePageLogoutLabel == null) {
        throw new NullPointerException("Null welcomePageLogoutLabel");
      }
      this.welcomePageLogoutLabel = welcomePageLogoutLabel;
      return this;
    }
    @Override
    public WelcomePageInfo.Builder unavailableAppTooltip(String unavailableAppTooltip) {
      if (unavailableAppTooltip == null) {
        throw new NullPointerException("Null unavailableAppTooltip");
      }
      this.unavailableAppTooltip = unavailableAppTooltip;
      return this;
    }
    /**
     * Only the list reference is checked for null; an empty list passes and yields a page with no
     * data applications.
     */
    @Override
    public WelcomePageInfo.Builder dataApplications(List<DataAppInfo> dataApplications) {
      if (dataApplications == null) {
        throw new NullPointerException("Null dataApplications");
      }
      this.dataApplications = dataApplications;
      return this;
    }
    /**
     * As with dataApplications, only the reference is checked, and an empty collection is
     * accepted.
     */
    @Override
    public WelcomePageInfo.Builder dashboardApplications(Collection<DashboardAppInfo> dashboardApplications) {
      if (dashboardApplications == null) {
        throw new NullPointerException("Null dashboardApplications");
      }
      this.dashboardApplications = dashboardApplications;
      return this;
    }
    @Override
    public WelcomePageInfo build() {
      // Covers every required value; the two optional texts are absent, so a page builds with both
      // left null.
      if (this.faviconUrl == null
          || this.headerImageUrl == null
          || this.pageTitle == null
          || this.workbenchLabel == null
          || this.workflowBuilderLabel == null
          || this.dashboardBuilderLabel == null
          || this.discoveryLabel == null
          || this.noApplicationAvailableLabel == null
          || this.setupLabel == null
          || this.restApiDocumentationLabel == null
          || this.welcomePageLogoutLabel == null
          || this.unavailableAppTooltip == null
          || this.dataApplications == null
          || this.dashboardApplications == null) {
        // Collects the name of each unset value in field order, each with a leading space.
        // Example: if only pageTitle and dashboardApplications were never set, the message is
        // "Missing required properties: pageTitle dashboardApplications".
        StringBuilder missing = new StringBuilder();
        if (this.faviconUrl == null) {
          missing.append(" faviconUrl");
        }
        if (this.headerImageUrl == null) {
          missing.append(" headerImageUrl");
        }
        if (this.pageTitle == null) {
          missing.append(" pageTitle");
        }
        if (this.workbenchLabel == null) {
          missing.append(" workbenchLabel");
        }
        if (this.workflowBuilderLabel == null) {
          missing.append(" workflowBuilderLabel");
        }
        if (this.dashboardBuilderLabel == null) {
          missing.append(" dashboardBuilderLabel");
        }
        if (this.discoveryLabel == null) {
          missing.append(" discoveryLabel");
        }
        if (this.noApplicationAvailableLabel == null) {
          missing.append(" noApplicationAvailableLabel");
        }
        if (this.setupLabel == null) {
          missing.append(" setupLabel");
        }
        if (this.restApiDocumentationLabel == null) {
          missing.append(" restApiDocumentationLabel");
        }
        if (this.welcomePageLogoutLabel == null) {
          missing.append(" welcomePageLogoutLabel");
        }
        if (this.unavailableAppTooltip == null) {
          missing.append(" unavailableAppTooltip");
        }
        if (this.dataApplications == null) {
          missing.append(" dataApplications");
        }
        if (this.dashboardApplications == null) {
          missing.append(" dashboardApplications");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order exactly; since most are Strings,
      // swapping two here would still compile and mix up the labels.
      return new AutoValue_WelcomePageInfo(
          this.licenseWarningText,
          this.manageLicenseLabel,
          this.faviconUrl,
          this.headerImageUrl,
          this.pageTitle,
          this.workbenchLabel,
          this.workflowBuilderLabel,
          this.dashboardBuilderLabel,
          this.discoveryLabel,
          this.noApplicationAvailableLabel,
          this.setupLabel,
          this.restApiDocumentationLabel,
          this.welcomePageLogoutLabel,
          this.unavailableAppTooltip,
          this.dataApplications,
          this.dashboardApplications);
    }
  }

}
