/*
 * One typed entry in a ConcurrentRecordChange: a ChangeType plus an ordered list of properties
 * whose meaning depends on the type.
 */
package com.drarara.mdm.concurrent.change;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.List;

@AutoValue
public abstract class RecordChange {
	public enum ChangeType {
		DataEntryLoad, ExternalLoad, CertificationBatch,Outdated;
	}

	@AutoValue.Builder
	abstract static class Builder {
		abstract Builder properties(List<Object> properties);

		Builder properties(Object... properties) {
			// ImmutableList.copyOf throws NullPointerException on null elements, so every property
			// passed, such as a creator or date, must be non-null.
			return properties(ImmutableList.copyOf(properties));
		}

		abstract Builder changeType(ChangeType changeType);

		abstract RecordChange build();
	}
	
	public static Builder builder(){
		return new AutoValue_RecordChange.Builder();
	}

    public abstract List<Object> properties();
    
    public abstract ChangeType changeType();

}
