package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;

/**
 * Identifier of an integration batch.
 */
public class BatchId implements Comparable<BatchId> {

	/**
	 * The batch before every submitted batch: an upper bound that selects no batch data.
	 */
	public static final BatchId BIL_BATCH_ID = new BatchId(0L);

	private final long value;

	private BatchId(final long value) {
		this.value = value;
	}

	/**
	 * Only for the Jackson mix-in declarations of the REST API, which extend this type and are never instantiated.
	 */
	protected BatchId() {
		this(0L);
	}

	public static BatchId valueOf(final long value) {
		return new BatchId(value);
	}

	public static BatchId valueOf(final Number value) {
		Preconditions.checkNotNull(value, "BatchId must not be null");
		return new BatchId(value.longValue());
	}

	/**
	 * @throws NumberFormatException when the string is not a number.
	 */
	public static BatchId valueOf(final String value) {
		Preconditions.checkNotNull(value, "BatchId must not be null");
		return new BatchId(Long.parseLong(value.trim()));
	}

	public long longValue() {
		return value;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof BatchId && value == ((BatchId) obj).value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	/** Orders batches by their number. */
	@Override
	public int compareTo(final BatchId other) {
		return Long.compare(value, other.value);
	}
}
