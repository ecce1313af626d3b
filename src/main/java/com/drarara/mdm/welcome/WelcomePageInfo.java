/*
 * Immutable value holding everything the welcome page shows, generated by AutoValue from the
 * abstract getters and the nested builder. Instances are made through builder(); every property
 * not marked @Nullable must be set to a non-null value before build(), which AutoValue enforces
 * with an exception. The one derived value, hasAvailableDataApplications, is computed from the
 * data application list each time it is called.
 */
package com.drarara.mdm.welcome;

import com.google.auto.value.AutoValue;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class WelcomePageInfo {

    /**
     * Returns a fresh generated builder with no properties set.
     */
    public static Builder builder() {
        return new AutoValue_WelcomePageInfo.Builder();
    }

    /**
     * Null when no license warning applies; the service then leaves the manage-license label null
     * as well.
     */
    @Nullable
    public abstract String getLicenseWarningText();

    @Nullable
    public abstract String getManageLicenseLabel();

    public abstract String getFaviconUrl();

    public abstract String getHeaderImageUrl();

    public abstract String getPageTitle();

    public abstract String getWorkbenchLabel();

    public abstract String getWorkflowBuilderLabel();

    public abstract String getDashboardBuilderLabel();

    public abstract String getDiscoveryLabel();

    public abstract String getNoApplicationAvailableLabel();

    public abstract String getSetupLabel();

    public abstract String getRestApiDocumentationLabel();

    public abstract String getWelcomePageLogoutLabel();

    public abstract String getUnavailableAppTooltip();

    /**
     * Kept as a List so order is part of the value, while dashboard apps are a plain Collection;
     * the service fills both already sorted by label.
     */
    public abstract List<DataAppInfo> getDataApplications();

    public abstract Collection<DashboardAppInfo> getDashboardApplications();

    /**
     * True if at least one data application is marked available; false for an empty list, because
     * anyMatch on an empty stream returns false.
     */
    public boolean hasAvailableDataApplications() {
        return getDataApplications().stream().anyMatch(DataAppInfo::isAvailable);
    }

    /**
     * Builder class
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * The two license setters accept null; AutoValue makes the other setters throw
         * NullPointerException when given null.
         */
        public abstract Builder licenseWarningText(@Nullable String licenseWarningText);

        public abstract Builder manageLicenseLabel(@Nullable String manageLicenseLabel);

        public abstract Builder pageTitle(String pageTitle);

        public abstract Builder faviconUrl(String faviconUrl);

        public abstract Builder headerImageUrl(String headerImageUrl);

        public abstract Builder workbenchLabel(String workbenchLabel);

        public abstract Builder workflowBuilderLabel(String workflowBuilderLabel);

        public abstract Builder dashboardBuilderLabel(String dashboardBuilderLabel);

        public abstract Builder welcomePageLogoutLabel(String welcomePageLogoutLabel);

        public abstract Builder noApplicationAvailableLabel(String noApplicationAvailableLabel);

        public abstract Builder unavailableAppTooltip(String unavailableAppTooltip);

        public abstract Builder discoveryLabel(String discoveryLabel);

        public abstract Builder setupLabel(String setupLabel);

        public abstract Builder restApiDocumentationLabel(String restApiDocumentationLabel);

        public abstract Builder dataApplications(List<DataAppInfo> dataApplications);

        public abstract Builder dashboardApplications(Collection<DashboardAppInfo> dashboardApplications);

        /**
         * Throws IllegalStateException if any required property was never set.
         */
        public abstract WelcomePageInfo build();

    }

}
