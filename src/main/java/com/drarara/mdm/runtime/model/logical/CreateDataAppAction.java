/*
 * Immutable application action that wraps one CreateAction together with the common AppAction
 * display properties. Its builder implements AppActionBuilder but redeclares every shared setter
 * with the concrete Builder return type. Chained calls therefore keep access to createAction and
 * to a build that returns CreateDataAppAction.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class CreateDataAppAction implements AppAction {

    @AutoValue.Builder
    public abstract static class Builder implements AppActionBuilder<Builder, CreateDataAppAction> {

        @Override
        public abstract Builder applicationName(String value);

        @Override
        public abstract Builder name(String value);

        @Override
        public abstract Builder icon(String value);

        @Override
        public abstract Builder iconColor(String value);

        @Override
        public abstract Builder image(String value);

        @Override
        public abstract Builder imageAlign(ImageAlign value);

        @Override
        public abstract Builder imageMode(ImageMode value);

        @Override
        public abstract Builder labelColor(String value);

        @Override
        public abstract Builder useCustomLabel(boolean value);

        @Override
        public abstract Builder requiredRole(String value);

        /**
         * This is the only setter not inherited from AppActionBuilder; the CreateAction is
         * required, so build fails when it is missing.
         */
        public abstract Builder createAction(CreateAction value);

        @Override
        public abstract CreateDataAppAction build();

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

    public abstract CreateAction createAction();

    public static Builder builder() {
        return new AutoValue_CreateDataAppAction.Builder();
    }
}
