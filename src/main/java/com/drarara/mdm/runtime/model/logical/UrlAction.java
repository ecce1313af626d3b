/*
 * Immutable AutoValue app action that opens a URL in one of four targets, carrying the common
 * AppAction presentation properties alongside the URL. The builder implements AppActionBuilder, so
 * generic code can set the shared properties, while url and target belong only to this class.
 * isEditorEmbedding reports whether the target is one of the two editor embedding values.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/**
 * Represents an action which opens a url.
 */
@AutoValue
public abstract class UrlAction implements AppAction {

    @AutoValue.Builder
    public abstract static class  Builder implements AppActionBuilder<Builder,UrlAction> {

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

        public abstract Builder url(String url);

        public abstract Builder target(UrlActionTarget target);

        @Override
        public abstract UrlAction build();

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

    public abstract String url();

    public abstract UrlActionTarget target();

    public static Builder builder(){
        return new AutoValue_UrlAction.Builder();
    }


    /**
     * Represents the target used to open to url.
     */
    public enum UrlActionTarget {

        EDITOR_EMBEDDING_WITHOUT_TITLE,
        EDITOR_EMBEDDING_WITH_TITLE,
        NEW_BROWSER_TAB,
        SAME_BROWSER_TAB;

        UrlActionTarget() {
        }
    }

    public boolean isEditorEmbedding() {
        // True only for EDITOR_EMBEDDING_WITH_TITLE and EDITOR_EMBEDDING_WITHOUT_TITLE;
        // NEW_BROWSER_TAB and SAME_BROWSER_TAB give false.
        return target() == UrlActionTarget.EDITOR_EMBEDDING_WITH_TITLE || target() == UrlActionTarget.EDITOR_EMBEDDING_WITHOUT_TITLE;
    }
}
