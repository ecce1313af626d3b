/*
 * Immutable pair of a user name and a date. from() rejects null for either with
 * NullPointerException, and the Date object is kept as passed, not copied.
 */
package com.drarara.mdm.dashboard.core;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import java.util.Date;

@AutoValue
public abstract class AuditingTag {
	
	public static AuditingTag from(String userName, Date date) {
		return new AutoValue_AuditingTag(Preconditions.checkNotNull(userName), Preconditions.checkNotNull(date));
	}
	
	public abstract String userName();
	public abstract Date date();
}
