package com.drarara.mdm.dataui.domain.valuesources;

import com.drarara.mdm.datahub.dataaccess.ExpressionSet;

import java.util.Objects;

/**
 * An {@link AtomicValueSource} whose {@link #getValue so called "value"} is not directly generated or extracted from
 * a data model but rather computed from other elements of the view.
 */
public class ComputedValueSource extends AtomicValueSource {

    /**
     * The computer is required and part of equals and hashCode. Two sources with the same value and
     * descriptor but other computers compute other values, so they are not equal.
     */
    private final Object value;
    private final AtomicValueDescriptor valueDescriptor;
    private final ValueComputer<?, ?> computer;

    private ComputedValueSource(Object value, AtomicValueDescriptor valueDescriptor, ValueComputer<?, ?> computer) {
        this.value = Objects.requireNonNull(value);
        this.valueDescriptor = Objects.requireNonNull(valueDescriptor);
        this.computer = Objects.requireNonNull(computer);
    }

    public static ComputedValueSource fromStringExpression(String expression, ValueComputer<?, ?> computer) {
        return new ComputedValueSource(expression, AtomicValueDescriptor.createStringDescriptor(), computer);
    }

    @Override
    public Object getValue() {
        return value;
    }

    /**
     * Never an expression, so resolve always returns the stored value and no SemQL expressions are
     * reported.
     */
    @Override
    public boolean isSemQLExpression() {
        return false;
    }

    @Override
    public ExpressionSet getExpressions() {
        return ExpressionSet.from();
    }

    @Override
    public AtomicValueDescriptor getValueDescriptor() {
        return valueDescriptor;
    }

    public ValueComputer<?, ?> getComputer() {
        return computer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof ComputedValueSource) {
            ComputedValueSource c = (ComputedValueSource) o;
            if (!value.equals(c.value))
                return false;
            if (!valueDescriptor.equals(c.valueDescriptor))
                return false;
            return computer.equals(c.computer);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = value.hashCode();
        result = 31 * result + valueDescriptor.hashCode();
        result = 31 * result + computer.hashCode();
        return result;
    }

}
