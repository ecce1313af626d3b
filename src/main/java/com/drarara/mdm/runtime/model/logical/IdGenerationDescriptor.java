package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Objects;

/**
 * How the ids of an entity's records are generated: typed by hand, drawn from a sequence,
 * generated as UUIDs or computed by a SemQL expression.
 */
public final class IdGenerationDescriptor implements Serializable {

	private final IDGeneratorType idGenerationType;
	private final String sequenceName;
	private final int sequenceStartsWith;
	private final String semqlExpression;

	private IdGenerationDescriptor(IDGeneratorType idGenerationType, String sequenceName, int sequenceStartsWith,
			String semqlExpression) {
		this.idGenerationType = idGenerationType;
		this.sequenceName = sequenceName;
		this.sequenceStartsWith = sequenceStartsWith;
		this.semqlExpression = semqlExpression;
	}

	public static IdGenerationDescriptor manual() {
		return new IdGenerationDescriptor(IDGeneratorType.MANUAL, null, 0, null);
	}

	public static IdGenerationDescriptor uuid() {
		return new IdGenerationDescriptor(IDGeneratorType.UUID, null, 0, null);
	}

	public static IdGenerationDescriptor sequence(String sequenceName, int sequenceStartsWith) {
		return new IdGenerationDescriptor(IDGeneratorType.SEQUENCE, Preconditions.checkNotNull(sequenceName),
				sequenceStartsWith, null);
	}

	public static IdGenerationDescriptor semql(String semqlExpression) {
		return new IdGenerationDescriptor(IDGeneratorType.SEMQL, null, 0, Preconditions.checkNotNull(semqlExpression));
	}

	public IDGeneratorType idGenerationType() {
		return idGenerationType;
	}

	public boolean isSequence() {
		return idGenerationType == IDGeneratorType.SEQUENCE;
	}

	/**
	 * @throws IllegalStateException when the ids are not drawn from a sequence.
	 */
	public String sequenceName() {
		Preconditions.checkState(isSequence(), "not a sequence id generation");
		return sequenceName;
	}

	/**
	 * @throws IllegalStateException when the ids are not drawn from a sequence.
	 */
	public int sequenceStartsWith() {
		Preconditions.checkState(isSequence(), "not a sequence id generation");
		return sequenceStartsWith;
	}

	/**
	 * @throws IllegalStateException when the ids are not computed by SemQL.
	 */
	public String semqlExpression() {
		Preconditions.checkState(idGenerationType == IDGeneratorType.SEMQL, "not a SemQL id generation");
		return semqlExpression;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IdGenerationDescriptor)) {
			return false;
		}
		final IdGenerationDescriptor other = (IdGenerationDescriptor) obj;
		return idGenerationType == other.idGenerationType && sequenceStartsWith == other.sequenceStartsWith
				&& Objects.equals(sequenceName, other.sequenceName)
				&& Objects.equals(semqlExpression, other.semqlExpression);
	}

	@Override
	public int hashCode() {
		return Objects.hash(idGenerationType, sequenceName, sequenceStartsWith, semqlExpression);
	}

	@Override
	public String toString() {
		return idGenerationType + (sequenceName != null ? " " + sequenceName + " from " + sequenceStartsWith : "")
				+ (semqlExpression != null ? " " + semqlExpression : "");
	}
}
