/*
 * Wraps a dot-separated name string and splits it at the last dot into a local name and a parent
 * name. Equality and hashing depend only on that string. Jackson reads and writes it through the
 * custom serializer and deserializer classes, and the two derived getters are kept out of JSON.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.datahub.admin.adapter.json.QualifiedNameDeserializer;
import com.drarara.mdm.datahub.admin.adapter.json.QualifiedNameSerializer;

import java.util.Objects;

import javax.annotation.Nullable;

@JsonSerialize(using = QualifiedNameSerializer.class)
@JsonDeserialize(using = QualifiedNameDeserializer.class)
public class QualifiedName {

    private String value;

    public QualifiedName() {
        super();
    }

    public QualifiedName(String value) {
        super();
        this.value = value;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
    @JsonIgnore
    @Nullable
    public String getLocalName() {
        if (value == null) {
            return null;
        }
        int lastIndexOfDot = value.lastIndexOf('.');
        // With no dot the whole value is the local name, and a trailing dot also keeps it whole:
        // "a.b." yields "a.b.", while "a.b.c" yields "c".
        if ((lastIndexOfDot == -1) || (lastIndexOfDot == value.length() - 1)) {
            return value;
        }
        return value.substring(lastIndexOfDot + 1);
    }
    
    @JsonIgnore
    @Nullable
    public QualifiedName getParent() {
        if (value == null) {
            return null;
        }
        int lastIndexOfDot = value.lastIndexOf('.');
        // No dot or a trailing dot gives null; for "a.b.c" the result is a new QualifiedName
        // holding "a.b".
        if ((lastIndexOfDot == -1) || (lastIndexOfDot == value.length() - 1)) {
            return null;
        }
        return new QualifiedName(value.substring(0, lastIndexOfDot));
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Two instances that both hold null are equal, and hashCode uses the same field, so the
        // two stay consistent.
        if (other instanceof QualifiedName qn) {
            return Objects.equals(value, qn.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

}
