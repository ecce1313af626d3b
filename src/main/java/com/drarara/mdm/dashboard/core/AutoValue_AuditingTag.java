/*
 * Concrete AuditingTag holding both fields, with null checks in the constructor and value-based
 * toString, equals and hashCode.
 */
package com.drarara.mdm.dashboard.core;

import java.util.Date;

final class AutoValue_AuditingTag extends AuditingTag {

  private final String userName;

  private final Date date;

  AutoValue_AuditingTag(
      String userName,
      Date date) {
    if (userName == null) {
      throw new NullPointerException("Null userName");
    }
    this.userName = userName;
    if (date == null) {
      throw new NullPointerException("Null date");
    }
    this.date = date;
  }

  @Override
  public String userName() {
    return userName;
  }

  @Override
  public Date date() {
    return date;
  }

  @Override
  public String toString() {
    return "AuditingTag{"
        + "userName=" + userName  + ", "
        + "date=" + date
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AuditingTag, not just this class, and compares through its accessors, so
    // equality is by user name and date value.
    if (o instanceof AuditingTag) {
      AuditingTag that = (AuditingTag) o;
      return (this.userName.equals(that.userName()))
           && (this.date.equals(that.date()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and multiplies by 1000003 before XOR-ing in each field's hash, so field order
    // affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= userName.hashCode();
    h$ *= 1000003;
    h$ ^= date.hashCode();
    return h$;
  }

}
