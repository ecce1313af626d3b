/*
 * Immutable AutoValue application action that starts an import by wrapping one ImportAction. It
 * implements AppAction's presentation properties: application name, name, icon, image with align
 * and mode, label color and required role. Its Builder implements the generic AppActionBuilder, so
 * shared code can fill the common fields and then call build. Icon, icon color, image, label color
 * and required role may be null. Every other property must be set or build throws, including
 * importAction, both image enums and the useCustomLabel flag.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class ImportDataAppAction implements AppAction {

    @AutoValue.Builder
    public static abstract class Builder implements AppActionBuilder<Builder, ImportDataAppAction> {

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

        /**
         * The only setter not inherited from AppActionBuilder. Code that sees only the generic
         * builder type cannot set it.
         */
        public abstract Builder importAction(ImportAction importAction);

        @Override
        public abstract ImportDataAppAction build();
    }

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

    public abstract ImportAction importAction();

    /**
     * Returns an empty builder with no presets, unlike ImportAction's builder, so every required
     * property must be supplied explicitly.
     */
    public static Builder builder() {
        return new AutoValue_ImportDataAppAction.Builder();
    }
}
