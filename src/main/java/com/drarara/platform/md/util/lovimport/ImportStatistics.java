/*
 * Carries the code sets produced by an LOV import: created, updated, removed, untouched and
 * ignored. The constructor stores the given sets by reference, and each getter returns that same
 * set, so callers share them. equals and hashCode cover all five sets. A null set equals only null
 * and hashes as 0, so two results with the same codes in every group compare equal.
 */
package com.drarara.platform.md.util.lovimport;

import java.util.Set;

public class ImportStatistics {

	public ImportStatistics(Set<String> pCreatedObjectCodes,
			Set<String> pUpdatedObjectCodes, Set<String> pRemovedObjectCodes,
			Set<String> pUntouchedObjectCodes, Set<String> pIgnoredSourceObjectCodes) {
		mCreatedObjectCodes = pCreatedObjectCodes;
		mUpdatedObjectCodes = pUpdatedObjectCodes;
		mRemovedObjectCodes = pRemovedObjectCodes;
		mUntouchedObjectCodes = pUntouchedObjectCodes;
		mIgnoredSourceObjectCodes = pIgnoredSourceObjectCodes;
	}

	public Set<String> getUpdatedObjectCodes() {
		return mUpdatedObjectCodes;
	}

	@Override
	public int hashCode() {
		// Combines the five set hashes with the usual multiplier 31 in a fixed field order; a null
		// set contributes 0.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((mCreatedObjectCodes == null) ? 0 : mCreatedObjectCodes
						.hashCode());
		result = prime
				* result
				+ ((mIgnoredSourceObjectCodes == null) ? 0
						: mIgnoredSourceObjectCodes.hashCode());
		result = prime
				* result
				+ ((mRemovedObjectCodes == null) ? 0 : mRemovedObjectCodes
						.hashCode());
		result = prime
				* result
				+ ((mUntouchedObjectCodes == null) ? 0 : mUntouchedObjectCodes
						.hashCode());
		result = prime
				* result
				+ ((mUpdatedObjectCodes == null) ? 0 : mUpdatedObjectCodes
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so an instance of a subclass never equals an
		// ImportStatistics.
		if (getClass() != obj.getClass())
			return false;
		ImportStatistics other = (ImportStatistics) obj;
		// Each set is compared with Set.equals, which ignores order, so {A,B} equals {B,A}.
		if (mCreatedObjectCodes == null) {
			if (other.mCreatedObjectCodes != null)
				return false;
		} else if (!mCreatedObjectCodes.equals(other.mCreatedObjectCodes))
			return false;
		if (mIgnoredSourceObjectCodes == null) {
			if (other.mIgnoredSourceObjectCodes != null)
				return false;
		} else if (!mIgnoredSourceObjectCodes
				.equals(other.mIgnoredSourceObjectCodes))
			return false;
		if (mRemovedObjectCodes == null) {
			if (other.mRemovedObjectCodes != null)
				return false;
		} else if (!mRemovedObjectCodes.equals(other.mRemovedObjectCodes))
			return false;
		if (mUntouchedObjectCodes == null) {
			if (other.mUntouchedObjectCodes != null)
				return false;
		} else if (!mUntouchedObjectCodes.equals(other.mUntouchedObjectCodes))
			return false;
		if (mUpdatedObjectCodes == null) {
			if (other.mUpdatedObjectCodes != null)
				return false;
		} else if (!mUpdatedObjectCodes.equals(other.mUpdatedObjectCodes))
			return false;
		return true;
	}

	public Set<String> getCreatedObjectCodes() {
		return mCreatedObjectCodes;
	}

	public Set<String> getRemovedObjectCodes() {
		return mRemovedObjectCodes;
	}

	public Set<String> getIgnoredSourceObjectCodes() {
		return mIgnoredSourceObjectCodes;
	}

	public Set<String> getUntouchedObjectCodes() {
		return mUntouchedObjectCodes;
	}

	/**
	 * These fields hold codes, not values, and are never reassigned after construction.
	 */
	private Set<String> mCreatedObjectCodes;
	private Set<String> mUpdatedObjectCodes;
	private Set<String> mRemovedObjectCodes;
	private Set<String> mUntouchedObjectCodes;
	private Set<String> mIgnoredSourceObjectCodes;

}
