/*
 * Immutable ProfileData value holding a user's contact, locale and display preferences, with
 * value-based equality and a mutable Builder for creating or copying instances. The Builder
 * collects fields through chained setters, and its build method checks that language, dateFormat,
 * dateTimeFormat, decimalSeparator and densityMode are set before calling the private constructor,
 * so every instance holds non-null values for those five. toBuilder seeds a new Builder from an
 * existing instance, so a caller can change a few fields and build a modified copy. equals,
 * hashCode and toString all cover the same nineteen fields in the same order.
 */
package com.drarara.mdm.platform.userprofile;

import javax.annotation.Nullable;

final class AutoValue_ProfileData extends ProfileData {

  /**
   * The fields from here through postalCode may be null, and the builder setters for them accept
   * null without any check.
   */
  private final String firstName;
  private final String lastName;
  private final String email;
  private final String primaryPhone;
  private final String secondaryPhone;
  private final String jobTitle;
  private final String department;
  private final String companyName;
  private final String address;
  private final String city;
  private final String country;
  private final String postalCode;
  /**
   * language, dateFormat, dateTimeFormat, decimalSeparator and densityMode are never null in a
   * built instance because build rejects them; timezone and thousandSeparator may be null.
   */
  private final String language;
  private final String timezone;
  private final String dateFormat;
  private final String dateTimeFormat;
  private final String decimalSeparator;
  private final String thousandSeparator;
  private final DensityMode densityMode;

  /**
   * Private, so instances come only through Builder.build, whose checks guarantee that the
   * required fields are set; this constructor copies its arguments as given and checks nothing
   * itself.
   */
  private AutoValue_ProfileData(
      @Nullable String firstName,
      @Nullable String lastName,
      @Nullable String email,
      @Nullable String primaryPhone,
      @Nullable String secondaryPhone,
      @Nullable String jobTitle,
      @Nullable String department,
      @Nullable String companyName,
      @Nullable String address,
      @Nullable String city,
      @Nullable String country,
      @Nullable String postalCode,
      String language,
      @Nullable String timezone,
      String dateFormat,
      String dateTimeFormat,
      String decimalSeparator,
      @Nullable String thousandSeparator,
      DensityMode densityMode) {
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.primaryPhone = primaryPhone;
    this.secondaryPhone = secondaryPhone;
    this.jobTitle = jobTitle;
    this.department = department;
    this.companyName = companyName;
    this.address = address;
    this.city = city;
    this.country = country;
    this.postalCode = postalCode;
    this.language = language;
    this.timezone = timezone;
    this.dateFormat = dateFormat;
    this.dateTimeFormat = dateTimeFormat;
    this.decimalSeparator = decimalSeparator;
    this.thousandSeparator = thousandSeparator;
    this.densityMode = densityMode;
  }

  @Nullable
  @Override
  public String getFirstName() {
    return firstName;
  }

  @Nullable
  @Override
  public String getLastName() {
    return lastName;
  }

  @Nullable
  @Override
  public String getEmail() {
    return email;
  }

  @Nullable
  @Override
  public String getPrimaryPhone() {
    return primaryPhone;
  }

  @Nullable
  @Override
  public String getSecondaryPhone() {
    return secondaryPhone;
  }

  @Nullable
  @Override
  public String getJobTitle() {
    return jobTitle;
  }

  @Nullable
  @Override
  public String getDepartment() {
    return department;
  }

  @Nullable
  @Override
  public String getCompanyName() {
    return companyName;
  }

  @Nullable
  @Override
  public String getAddress() {
    return address;
  }

  @Nullable
  @Override
  public String getCity() {
    return city;
  }

  @Nullable
  @Override
  public String getCountry() {
    return country;
  }

  @Nullable
  @Override
  public String getPostalCode() {
    return postalCode;
  }

  /**
   * Never null, because build refuses a builder with no language.
   */
  @Override
  public String getLanguage() {
    return language;
  }

  @Nullable
  @Override
  public String getTimezone() {
    return timezone;
  }

  @Override
  public String getDateFormat() {
    return dateFormat;
  }

  @Override
  public String getDateTimeFormat() {
    return dateTimeFormat;
  }

  @Override
  public String getDecimalSeparator() {
    return decimalSeparator;
  }

  @Nullable
  @Override
  public String getThousandSeparator() {
    return thousandSeparator;
  }

  @Override
  public DensityMode getDensityMode() {
    return densityMode;
  }

  /**
   * Null fields print as the text null, so a profile with no first name shows firstName=null; the
   * type name printed is ProfileData, not this class's own name.
   */
  @Override
  public String toString() {
    return "ProfileData{"
        + "firstName=" + firstName
        + ", lastName=" + lastName
        + ", email=" + email
        + ", primaryPhone=" + primaryPhone
        + ", secondaryPhone=" + secondaryPhone
        + ", jobTitle=" + jobTitle
        + ", department=" + department
        + ", companyName=" + companyName
        + ", address=" + address
        + ", city=" + city
        + ", country=" + country
        + ", postalCode=" + postalCode
        + ", language=" + language
        + ", timezone=" + timezone
        + ", dateFormat=" + dateFormat
        + ", dateTimeFormat=" + dateTimeFormat
        + ", decimalSeparator=" + decimalSeparator
        + ", thousandSeparator=" + thousandSeparator
        + ", densityMode=" + densityMode
        + "}";
  }

  /**
   * Compares against any ProfileData, not only this class, and reads the other side through its
   * getters, so a different ProfileData implementation with the same field values counts as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // A null argument or any object that is not a ProfileData fails instanceof and falls through
    // to false.
    if (o instanceof ProfileData) {
      ProfileData that = (ProfileData) o;
      // Nullable fields use a null-safe test in which two nulls count as equal: a null timezone
      // matches a null timezone but not "UTC". Required fields call equals directly, relying on
      // build having rejected null for them.
      return ((this.firstName == null) ? (that.getFirstName() == null) : this.firstName.equals(that.getFirstName()))
           && ((this.lastName == null) ? (that.getLastName() == null) : this.lastName.equals(that.getLastName()))
           && ((this.email == null) ? (that.getEmail() == null) : this.email.equals(that.getEmail()))
           && ((this.primaryPhone == null) ? (that.getPrimaryPhone() == null) : this.primaryPhone.equals(that.getPrimaryPhone()))
           && ((this.secondaryPhone == null) ? (that.getSecondaryPhone() == null) : this.secondaryPhone.equals(that.getSecondaryPhone()))
           && ((this.jobTitle == null) ? (that.getJobTitle() == null) : this.jobTitle.equals(that.getJobTitle()))
           && ((this.department == null) ? (that.getDepartment() == null) : this.department.equals(that.getDepartment()))
           && ((this.companyName == null) ? (that.getCompanyName() == null) : this.companyName.equals(that.getCompanyName()))
           && ((this.address == null) ? (that.getAddress() == null) : this.address.equals(that.getAddress()))
           && ((this.city == null) ? (that.getCity() == null) : this.city.equals(that.getCity()))
           && ((this.country == null) ? (that.getCountry() == null) : this.country.equals(that.getCountry()))
           && ((this.postalCode == null) ? (that.getPostalCode() == null) : this.postalCode.equals(that.getPostalCode()))
           && this.language.equals(that.getLanguage())
           && ((this.timezone == null) ? (that.getTimezone() == null) : this.timezone.equals(that.getTimezone()))
           && this.dateFormat.equals(that.getDateFormat())
           && this.dateTimeFormat.equals(that.getDateTimeFormat())
           && this.decimalSeparator.equals(that.getDecimalSeparator())
           && ((this.thousandSeparator == null) ? (that.getThousandSeparator() == null) : this.thousandSeparator.equals(that.getThousandSeparator()))
           && this.densityMode.equals(that.getDensityMode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each field in declaration order by multiplying the running value by 1000003 and
    // then XOR-ing in that field's hash, with 0 for a null nullable field; int overflow simply
    // wraps. Example: starting at 1, the multiply gives 1000003, and a null firstName XORs in 0,
    // leaving 1000003 before lastName is folded in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (firstName == null) ? 0 : firstName.hashCode();
    h$ *= 1000003;
    h$ ^= (lastName == null) ? 0 : lastName.hashCode();
    h$ *= 1000003;
    h$ ^= (email == null) ? 0 : email.hashCode();
    h$ *= 1000003;
    h$ ^= (primaryPhone == null) ? 0 : primaryPhone.hashCode();
    h$ *= 1000003;
    h$ ^= (secondaryPhone == null) ? 0 : secondaryPhone.hashCode();
    h$ *= 1000003;
    h$ ^= (jobTitle == null) ? 0 : jobTitle.hashCode();
    h$ *= 1000003;
    h$ ^= (department == null) ? 0 : department.hashCode();
    h$ *= 1000003;
    h$ ^= (companyName == null) ? 0 : companyName.hashCode();
    h$ *= 1000003;
    h$ ^= (address == null) ? 0 : address.hashCode();
    h$ *= 1000003;
    h$ ^= (city == null) ? 0 : city.hashCode();
    h$ *= 1000003;
    h$ ^= (country == null) ? 0 : country.hashCode();
    h$ *= 1000003;
    h$ ^= (postalCode == null) ? 0 : postalCode.hashCode();
    h$ *= 1000003;
    // There is no null guard for language, dateFormat, dateTimeFormat, decimalSeparator or
    // densityMode, because build guarantees they are set.
    h$ ^= language.hashCode();
    h$ *= 1000003;
    h$ ^= (timezone == null) ? 0 : timezone.hashCode();
    h$ *= 1000003;
    h$ ^= dateFormat.hashCode();
    h$ *= 1000003;
    h$ ^= dateTimeFormat.hashCode();
    h$ *= 1000003;
    h$ ^= decimalSeparator.hashCode();
    h$ *= 1000003;
    h$ ^= (thousandSeparator == null) ? 0 : thousandSeparator.hashCode();
    h$ *= 1000003;
    // An enum's hashCode is identity-based, so this result can differ between JVM runs even for
    // equal values and should not be stored.
    h$ ^= densityMode.hashCode();
    return h$;
  }

  /**
   * Returns a new Builder pre-filled with this instance's values; later changes to that Builder
   * leave this instance untouched.
   */
  @Override
  public ProfileData.Builder toBuilder() {
    return new AutoValue_ProfileData.Builder(this);
  }

  /**
   * Mutable holder of pending values; build may be called more than once, and each successful call
   * creates a fresh instance from the values held at that moment.
   */
  static final class Builder extends ProfileData.Builder {
    private String firstName;
    private String lastName;
    private String email;
    private String primaryPhone;
    private String secondaryPhone;
    private String jobTitle;
    private String department;
    private String companyName;
    private String address;
    private String city;
    private String country;
    private String postalCode;
    private String language;
    private String timezone;
    private String dateFormat;
    private String dateTimeFormat;
    private String decimalSeparator;
    private String thousandSeparator;
    private DensityMode densityMode;
    /**
     * Starts with every field null, so build fails until all five required fields have been set.
     */
    Builder() {
    }
    /**
     * Copies through the getters of any ProfileData, so a builder made by toBuilder and built with
     * no changes yields a value equal to its source.
     */
    private Builder(ProfileData source) {
      this.firstName = source.getFirstName();
      this.lastName = source.getLastName();
      this.email = source.getEmail();
      this.primaryPhone = source.getPrimaryPhone();
      this.secondaryPhone = source.getSecondaryPhone();
      this.jobTitle = source.getJobTitle();
      this.department = source.getDepartment();
      this.companyName = source.getCompanyName();
      this.address = source.getAddress();
      this.city = source.getCity();
      this.country = source.getCountry();
      this.postalCode = source.getPostalCode();
      this.language = source.getLanguage();
      this.timezone = source.getTimezone();
      this.dateFormat = source.getDateFormat();
      this.dateTimeFormat = source.getDateTimeFormat();
      this.decimalSeparator = source.getDecimalSeparator();
      this.thousandSeparator = source.getThousandSeparator();
      this.densityMode = source.getDensityMode();
    }
    /**
     * Setters for nullable fields store whatever they receive, null included, and return this so
     * that calls can be chained.
     */
    @Override
    public ProfileData.Builder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }
    @Override
    public ProfileData.Builder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }
    @Override
    public ProfileData.Builder email(String email) {
      this.email = email;
      return this;
    }
    @Override
    public ProfileData.Builder primaryPhone(String primaryPhone) {
      this.primaryPhone = primaryPhone;
      return this;
    }
    @Override
    public ProfileData.Builder secondaryPhone(String secondaryPhone) {
      this.secondaryPhone = secondaryPhone;
      return this;
    }
    @Override
    public ProfileData.Builder jobTitle(String jobTitle) {
      this.jobTitle = jobTitle;
      return this;
    }
    @Override
    public ProfileData.Builder department(String department) {
      this.department = department;
      return this;
    }
    @Override
    public ProfileData.Builder companyName(String companyName) {
      this.companyName = companyName;
      return this;
    }
    @Override
    public ProfileData.Builder address(String address) {
      this.address = address;
      return this;
    }
    @Override
    public ProfileData.Builder city(String city) {
      this.city = city;
      return this;
    }
    @Override
    public ProfileData.Builder country(String country) {
      this.country = country;
      return this;
    }
    @Override
    public ProfileData.Builder postalCode(String postalCode) {
      this.postalCode = postalCode;
      return this;
    }
    @Override
    public ProfileData.Builder language(String language) {
      // Setters for required fields fail fast with a NullPointerException that names the field, so
      // these setters never put a null into the builder.
      if (language == null) {
        throw new NullPointerException("Null language");
      }
      this.language = language;
      return this;
    }
    @Override
    public ProfileData.Builder timezone(String timezone) {
      this.timezone = timezone;
      return this;
    }
    @Override
    public ProfileData.Builder dateFormat(String dateFormat) {
      if (dateFormat == null) {
        throw new NullPointerException("Null dateFormat");
      }
      this.dateFormat = dateFormat;
      return this;
    }
    @Override
    public ProfileData.Builder dateTimeFormat(String dateTimeFormat) {
      if (dateTimeFormat == null) {
        throw new NullPointerException("Null dateTimeFormat");
      }
      this.dateTimeFormat = dateTimeFormat;
      return this;
    }
    @Override
    public ProfileData.Builder decimalSeparator(String decimalSeparator) {
      if (decimalSeparator == null) {
        throw new NullPointerException("Null decimalSeparator");
      }
      this.decimalSeparator = decimalSeparator;
      return this;
    }
    @Override
    public ProfileData.Builder thousandSeparator(String thousandSeparator) {
      this.thousandSeparator = thousandSeparator;
      return this;
    }
    @Override
    public ProfileData.Builder densityMode(DensityMode densityMode) {
      if (densityMode == null) {
        throw new NullPointerException("Null densityMode");
      }
      this.densityMode = densityMode;
      return this;
    }
    @Override
    public ProfileData build() {
      // Can trigger when a required field was never set on a fresh builder, or when the copy
      // constructor received a null from another ProfileData's getter.
      if (this.language == null
          || this.dateFormat == null
          || this.dateTimeFormat == null
          || this.decimalSeparator == null
          || this.densityMode == null) {
        // Collects every missing name, each with a leading space: missing language and densityMode
        // give "Missing required properties: language densityMode".
        StringBuilder missing = new StringBuilder();
        if (this.language == null) {
          missing.append(" language");
        }
        if (this.dateFormat == null) {
          missing.append(" dateFormat");
        }
        if (this.dateTimeFormat == null) {
          missing.append(" dateTimeFormat");
        }
        if (this.decimalSeparator == null) {
          missing.append(" decimalSeparator");
        }
        if (this.densityMode == null) {
          missing.append(" densityMode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments are positional and mostly Strings, so their order must follow the
      // constructor's parameter list exactly; a swap would still compile.
      return new AutoValue_ProfileData(
          this.firstName,
          this.lastName,
          this.email,
          this.primaryPhone,
          this.secondaryPhone,
          this.jobTitle,
          this.department,
          this.companyName,
          this.address,
          this.city,
          this.country,
          this.postalCode,
          this.language,
          this.timezone,
          this.dateFormat,
          this.dateTimeFormat,
          this.decimalSeparator,
          this.thousandSeparator,
          this.densityMode);
    }
  }

}
