/*
 * Gives model elements an identity based on one qualified name. That name is the Jackson object
 * id, the equality key and the hash key. getName and toString derive from it and have fallbacks
 * for when it is null.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.ObjectIdGenerators.PropertyGenerator;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Jackson uses the qualifiedName property as the object id. Elements referenced with alwaysAsId
 * elsewhere are therefore written as that name only.
 */
@JsonIdentityInfo(generator=PropertyGenerator.class, property="qualifiedName")
public class ModelElementBase {
	protected QualifiedName qualifiedName;

	@Nullable
	public QualifiedName getQualifiedName() {
		return this.qualifiedName;
	}

	/**
	 * Changing the name changes hashCode and equals, so an element must not be renamed while it
	 * sits in a hash-based set or map.
	 */
	public void setQualifiedName(QualifiedName qualifiedName) {
		this.qualifiedName = qualifiedName;
	}

	@JsonIgnore
	@Nullable
	public String getName() {
		return this.qualifiedName == null ? null : this.qualifiedName.getLocalName();
	}

	@Override
	public String toString() {
		// Falls back to the simple class name, e.g. "ModelJob (no qualifiedName)", so an unnamed
		// element never prints as null.
		return this.qualifiedName == null ? (getClass().getSimpleName() + " (no qualifiedName)") : this.qualifiedName.toString();
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		// Compares exact classes rather than using instanceof, so two different subclasses with
		// the same qualified name stay unequal and equals stays symmetric.
		if (other == null || getClass() != other.getClass()) return false;

		final ModelElementBase that = (ModelElementBase) other;

		// Two instances of the same class that both have a null qualified name compare equal here.
		return Objects.equals(this.qualifiedName, that.qualifiedName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.qualifiedName);
	}
}
