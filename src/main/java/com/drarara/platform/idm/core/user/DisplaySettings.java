/*
 * Holds a user's display preferences as an immutable AutoValue value, made through its builder.
 * Every property except the thousand separator is required, so build() throws if one of them is
 * unset; the density mode alone starts out with a default.
 */
package com.drarara.platform.idm.core.user;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/**
 * How the user interface shows values to a user: language, time zone, date patterns, number
 * separators and layout density.
 */
@AutoValue
public abstract class DisplaySettings {

    public abstract Language getLanguage();

    public abstract Timezone getTimezone();

    public abstract DateFormat getDateFormat();

    public abstract DateTimeFormat getDateTimeFormat();

    public abstract String getDecimalSeparator();

    /**
     * The only nullable property; the other setters reject null, because AutoValue checks
     * non-nullable properties.
     */
    @Nullable
    public abstract String getThousandSeparator();

    public abstract DensityMode getDensityMode();

    public static Builder builder() {
        // Starting the builder at STANDARD lets callers leave out the density mode, which would
        // otherwise make build() fail.
        return new AutoValue_DisplaySettings.Builder().densityMode(DensityMode.STANDARD);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder language(Language language);

        public abstract Builder timezone(Timezone timezone);

        public abstract Builder dateFormat(DateFormat dateFormat);

        public abstract Builder dateTimeFormat(DateTimeFormat dateTimeFormat);

        public abstract Builder decimalSeparator(String decimalSeparator);

        public abstract Builder thousandSeparator(@Nullable String thousandSeparator);

        public abstract Builder densityMode(DensityMode densityMode);

        public abstract DisplaySettings build();
    }
}
