/*
 * Holds an immutable description of an application action that adds a tasks-count badge to the
 * common AppAction properties. AutoValue generates the concrete class. Callers take a Builder from
 * builder(), set the properties, then call build().
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class MyTasksAction implements AppAction {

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

    @Override
    @Nullable
    public abstract String requiredRole();

    /**
     * Optional. If it is never set on the builder, the built value returns null.
     */
    @Nullable
    public abstract String tasksCountBadgeBackgroundColor();

    /**
     * This is a primitive property, so AutoValue's build() fails unless tasksCountBadgeVisible was
     * set.
     */
    public abstract boolean tasksCountBadgeVisible();

    public static Builder builder() {
        // The generated builder starts with nothing set. Every property not marked @Nullable,
        // primitives included, must be supplied before build().
        return new AutoValue_MyTasksAction.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder implements AppActionBuilder<Builder, MyTasksAction> {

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

        public abstract Builder tasksCountBadgeVisible(boolean tasksCountBadgeVisible);

        public abstract Builder tasksCountBadgeBackgroundColor(@Nullable String tasksCountBadgeBackgroundColor);

        /**
         * Returns the generated immutable instance. AutoValue throws IllegalStateException naming
         * each required property that was never set.
         */
        @Override
        public abstract MyTasksAction build();
    }
}
