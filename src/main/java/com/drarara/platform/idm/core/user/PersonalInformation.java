/*
 * Holds a user's personal details as an immutable AutoValue value, made through its builder. Every
 * property is nullable, so an empty builder makes a value whose getters all return null. Free-text
 * fields are stored as given, while the e-mail address and the country use the checked
 * EmailAddress and Country types.
 */
package com.drarara.platform.idm.core.user;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/**
 * The personal part of a user's profile; every field is optional.
 */
@AutoValue
public abstract class PersonalInformation {

    @Nullable
    public abstract String getFirstName();

    @Nullable
    public abstract String getLastName();

    /**
     * The address was already checked when its EmailAddress was made. Two PersonalInformation
     * values compare it without regard to case, because they compare through EmailAddress.equals.
     */
    @Nullable
    public abstract EmailAddress getEmailAddress();

    @Nullable
    public abstract String getPrimaryPhone();

    @Nullable
    public abstract String getSecondaryPhone();

    @Nullable
    public abstract String getJobTitle();

    @Nullable
    public abstract String getDepartment();

    @Nullable
    public abstract String getCompanyName();

    @Nullable
    public abstract String getAddress();

    @Nullable
    public abstract String getCity();

    @Nullable
    public abstract Country getCountry();

    @Nullable
    public abstract String getPostalCode();

    public static Builder builder() {
        // No defaults are set, and a setter called twice keeps its later value.
        return new AutoValue_PersonalInformation.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder firstName(@Nullable String firstName);

        public abstract Builder lastName(@Nullable String lastName);

        public abstract Builder emailAddress(@Nullable EmailAddress emailAddress);

        public abstract Builder primaryPhone(@Nullable String primaryPhone);

        public abstract Builder secondaryPhone(@Nullable String secondaryPhone);

        public abstract Builder jobTitle(@Nullable String jobTitle);

        public abstract Builder department(@Nullable String department);

        public abstract Builder companyName(@Nullable String companyName);

        public abstract Builder address(@Nullable String address);

        public abstract Builder city(@Nullable String city);

        public abstract Builder country(@Nullable Country country);

        public abstract Builder postalCode(@Nullable String postalCode);

        public abstract PersonalInformation build();
    }
}
