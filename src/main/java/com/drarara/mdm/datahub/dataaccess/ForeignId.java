package com.drarara.mdm.datahub.dataaccess;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The value of a reference (a to-one navigation) evaluated on a record: the id of the referenced
 * record, or none when the reference is not set.
 */
public final class ForeignId {

    private static final ForeignId NONE = new ForeignId(null);

    @Nullable
    private final RecordID referencedRecordId;

    private ForeignId(@Nullable RecordID referencedRecordId) {
        this.referencedRecordId = referencedRecordId;
    }

    /** The reference points to the record with this id. */
    public static ForeignId of(RecordID referencedRecordId) {
        return new ForeignId(Objects.requireNonNull(referencedRecordId, "referencedRecordId"));
    }

    /** The reference is not set. */
    public static ForeignId none() {
        return NONE;
    }

    public Optional<RecordID> getReferencedRecordId() {
        return Optional.ofNullable(referencedRecordId);
    }

    public boolean isSet() {
        return referencedRecordId != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ForeignId other && Objects.equals(referencedRecordId, other.referencedRecordId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(referencedRecordId);
    }

    @Override
    public String toString() {
        return "ForeignId" + (referencedRecordId == null ? "[none]" : referencedRecordId.asMap());
    }
}
