/*
 * Immutable snapshot of a user's personal details and display preferences, flattened to strings so
 * Jackson can read it from JSON through the generated AutoValue builder. of() copies an idm
 * Profile into it, and toIdmPersonalInformation() and toIdmDisplaySettings() rebuild the two idm
 * parts, converting country, email, language, timezone, formats and density mode between idm types
 * and plain strings or the local DensityMode. Round trips work because each conversion reverses
 * the other: country leaves as its enum constant name and returns through Country.valueOf.
 */
package com.drarara.mdm.platform.userprofile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.platform.idm.core.user.Country;
import com.drarara.platform.idm.core.user.DateFormat;
import com.drarara.platform.idm.core.user.DateTimeFormat;
import com.drarara.platform.idm.core.user.DisplaySettings;
import com.drarara.platform.idm.core.user.EmailAddress;
import com.drarara.platform.idm.core.user.Language;
import com.drarara.platform.idm.core.user.PersonalInformation;
import com.drarara.platform.idm.core.user.Profile;
import com.drarara.platform.idm.core.user.Timezone;

import javax.annotation.Nullable;

@AutoValue
@JsonDeserialize(builder = AutoValue_ProfileData.Builder.class)
public abstract class ProfileData {

	/**
	 * Personal fields may be null, and country and email are null-checked before unwrapping. Every
	 * display-settings value is dereferenced directly, so the profile must carry display settings
	 * with density mode, language, timezone and both formats set. Density mode is matched by
	 * constant name, so the idm enum and the local DensityMode need the same constant names or
	 * valueOf throws IllegalArgumentException.
	 */
	public static ProfileData of(Profile p) {
		return ProfileData.builder()
				.lastName(p.getPersonalInformation().getLastName())
				.firstName(p.getPersonalInformation().getFirstName())
				.secondaryPhone(p.getPersonalInformation().getSecondaryPhone())
				.primaryPhone(p.getPersonalInformation().getPrimaryPhone())
				.postalCode(p.getPersonalInformation().getPostalCode())
				.department(p.getPersonalInformation().getDepartment())
				.country(p.getPersonalInformation().getCountry() != null ? p.getPersonalInformation().getCountry().name() : null)
				.companyName(p.getPersonalInformation().getCompanyName())
				.city(p.getPersonalInformation().getCity())
				.address(p.getPersonalInformation().getAddress())
				.email(p.getPersonalInformation().getEmailAddress() != null ? p.getPersonalInformation().getEmailAddress().getAddress() : null)
				.jobTitle(p.getPersonalInformation().getJobTitle())
				.densityMode(DensityMode.valueOf(p.getDisplaySettings().getDensityMode().name()))
				.language(p.getDisplaySettings().getLanguage().getTag())
				.timezone(p.getDisplaySettings().getTimezone().getZoneName())
				.thousandSeparator(p.getDisplaySettings().getThousandSeparator())
				.decimalSeparator(p.getDisplaySettings().getDecimalSeparator())
				.dateFormat(p.getDisplaySettings().getDateFormat().getPattern())
				.dateTimeFormat(p.getDisplaySettings().getDateTimeFormat().getPattern())
				.build();
	}

	/**
	 * Country.valueOf expects an exact constant name, as written by of(); any other string,
	 * including a different case, throws IllegalArgumentException. A null country or email stays
	 * null instead of being wrapped.
	 */
	public PersonalInformation toIdmPersonalInformation() {
		return PersonalInformation.builder()
				.lastName(getLastName())
				.firstName(getFirstName())
				.secondaryPhone(getSecondaryPhone())
				.primaryPhone(getPrimaryPhone())
				.postalCode(getPostalCode())
				.department(getDepartment())
				.country(getCountry() != null ? Country.valueOf(getCountry()) : null)
				.companyName(getCompanyName())
				.city(getCity())
				.address(getAddress())
				.emailAddress(getEmail() != null ? new EmailAddress(getEmail()) : null)
				.jobTitle(getJobTitle())
				.build();
	}

	/**
	 * No null guard is applied here; the required properties can't be null once built, while a
	 * null timezone is passed straight to Timezone.of.
	 */
	public DisplaySettings toIdmDisplaySettings() {
		return DisplaySettings.builder()
				.densityMode(com.drarara.platform.idm.core.user.DensityMode.valueOf(this.getDensityMode().name()))
				.language(new Language(getLanguage()))
				.timezone(Timezone.of(getTimezone()))
				.thousandSeparator(getThousandSeparator())
				.decimalSeparator(getDecimalSeparator())
				.dateFormat(new DateFormat(getDateFormat()))
				.dateTimeFormat(new DateTimeFormat(getDateTimeFormat()))
				.build();
	}

	@Nullable
	public abstract String getFirstName();

	@Nullable
	public abstract String getLastName();

	@Nullable
	public abstract String getEmail();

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
	public abstract String getCountry();

	@Nullable
	public abstract String getPostalCode();

	/**
	 * Required: build() throws IllegalStateException if it was never set, and the generated setter
	 * rejects null.
	 */
	public abstract String getLanguage();

	@Nullable
	public abstract String getTimezone();

	public abstract String  getDateFormat();

	public abstract String  getDateTimeFormat();

	public abstract String getDecimalSeparator();

	@Nullable
	public abstract String getThousandSeparator();

	/**
	 * Required like language, but builder() presets it, so callers that never set it still get
	 * STANDARD.
	 */
	public abstract DensityMode getDensityMode();

	/**
	 * Returns a builder preloaded with every current value, the way to derive a changed copy of
	 * this immutable instance.
	 */
	public abstract Builder toBuilder();

	/**
	 * The STANDARD preset applies only to builders obtained here; Jackson constructs the generated
	 * builder directly, so JSON without a densityMode key starts without it.
	 */
	public static Builder builder() {
		return new AutoValue_ProfileData.Builder()
				.densityMode(DensityMode.STANDARD);
	}

	@AutoValue.Builder
	public abstract static class Builder {

		@JsonProperty("firstName")
		public abstract Builder firstName(String firstName);

		@JsonProperty("lastName")
		public abstract Builder lastName(String lastName);

		@JsonProperty("email")
		public abstract Builder email(String email);

		@JsonProperty("primaryPhone")
		public abstract Builder primaryPhone(String primaryPhone);

		@JsonProperty("secondaryPhone")
		public abstract Builder secondaryPhone(String secondaryPhone);

		@JsonProperty("jobTitle")
		public abstract Builder	jobTitle(String jobTitle);

		@JsonProperty("department")
		public abstract Builder	department(String department);

		@JsonProperty("companyName")
		public abstract Builder companyName(String companyName);

		@JsonProperty("address")
		public abstract Builder	address(String address);

		@JsonProperty("city")
		public abstract Builder	city(String city);

		@JsonProperty("country")
		public abstract Builder country(String country);

		@JsonProperty("postalCode")
		public abstract Builder postalCode(String postalCode);

		@JsonProperty("language")
		public abstract Builder language(String language);

		@JsonProperty("timezone")
		public abstract Builder timezone(String timezone);

		@JsonProperty("dateFormat")
		public abstract Builder dateFormat(String dateFormat);

		@JsonProperty("dateTimeFormat")
		public abstract Builder dateTimeFormat(String dateTimeFormat);

		@JsonProperty("decimalSeparator")
		public abstract Builder decimalSeparator(String decimalSeparator);

		@JsonProperty("thousandSeparator")
		public abstract Builder thousandSeparator(String thousandSeparator);

		@JsonProperty("densityMode")
		public abstract Builder densityMode(DensityMode densityMode);

		public abstract ProfileData build();
	}
}
