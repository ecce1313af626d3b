/*
 * Holds an immutable description of an application action that opens a dashboard. It pairs the
 * common AppAction display properties with the dashboard's application, name and parameters.
 * AutoValue generates the implementation, and instances are made only through builder(), the
 * setters and then build().
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import java.util.Collection;

import javax.annotation.Nullable;

@AutoValue
public abstract class OpenDashboardAction implements AppAction {

    @Override
    public abstract String applicationName();

    @Override
    public abstract String name();

    @Override
    @Nullable
    public abstract String icon();

    @Override
    @Nullable
    public abstract String iconColor();

    @Override
    @Nullable
    public abstract String image();

    @Override
    public abstract ImageAlign imageAlign();

    @Override
    public abstract ImageMode imageMode();

    @Override
    @Nullable
    public abstract String labelColor();

    @Override
    public abstract boolean useCustomLabel();

    /**
     * Required, and read together with dashboard() to locate the target. build() fails if either
     * one is unset.
     */
    public abstract String dashboardApplication();

    public abstract String dashboard();

    public abstract Collection<DashboardParameter> parameters();

    @Override
    @Nullable
    public abstract String requiredRole();

    public static Builder builder() {
        // Returns a fresh generated builder. All non-@Nullable properties, including the three
        // dashboard ones and the primitive useCustomLabel, must be set before build().
        return new AutoValue_OpenDashboardAction.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder implements AppActionBuilder<Builder, OpenDashboardAction> {

        @Override
        public abstract Builder applicationName(String applicationName);

        @Override
        public abstract Builder name(String name);

        @Override
        public abstract Builder icon(String icon);

        @Override
        public abstract Builder iconColor(String iconColor);

        @Override
        public abstract Builder image(String image);

        @Override
        public abstract Builder imageAlign(ImageAlign imageAlign);

        @Override
        public abstract Builder imageMode(ImageMode imageMode);

        @Override
        public abstract Builder labelColor(String labelColor);

        @Override
        public abstract Builder useCustomLabel(boolean useCustomLabel);

        @Override
        public abstract Builder requiredRole(String requiredRole);

        public abstract Builder dashboard(String dashboard);

        public abstract Builder dashboardApplication(String dashboardApplication);

        /**
         * Takes a plain Collection, so the built value keeps this reference. Later changes to the
         * caller's collection are visible through parameters().
         */
        public abstract Builder parameters(Collection<DashboardParameter> parameters);

        /**
         * Throws IllegalStateException listing any required property left unset.
         */
        @Override
        public abstract OpenDashboardAction build();
    }
}
