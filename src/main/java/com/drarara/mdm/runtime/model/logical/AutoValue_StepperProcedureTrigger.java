/*
 * Immutable description of a procedure trigger: its name, a parent unique name, the event that
 * fires it, the procedure to run and an ordered list of argument bindings. The Builder checks each
 * of the five values for null as it is set, and build lists any that were never set. Every value
 * is required, so equals, hashCode and toString use them with no null handling.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

final class AutoValue_StepperProcedureTrigger extends StepperProcedureTrigger {

    private final String name;

    private final String parentUniqueName;

    private final StepperTriggerType event;

    /**
     * Kept in list order, and the order matters for equality. Presumably the order lines the
     * bindings up with the procedure's arguments, though nothing here confirms that.
     */
    private final ImmutableList<StepperProcedureArgBinding> bindings;

    private final String procedure;

    /**
     * Private, so Builder.build is the only route in and its checks always run before the fields
     * are assigned.
     */
    private AutoValue_StepperProcedureTrigger(
            String name,
            String parentUniqueName,
            StepperTriggerType event,
            ImmutableList<StepperProcedureArgBinding> bindings,
            String procedure) {
        this.name = name;
        this.parentUniqueName = parentUniqueName;
        this.event = event;
        this.bindings = bindings;
        this.procedure = procedure;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParentUniqueName() {
        return parentUniqueName;
    }

    @Override
    public StepperTriggerType getEvent() {
        return event;
    }

    @Override
    public ImmutableList<StepperProcedureArgBinding> getBindings() {
        return bindings;
    }

    @Override
    public String getProcedure() {
        return procedure;
    }

    @Override
    public String toString() {
        return "StepperProcedureTrigger{"
                + "name=" + name + ", "
                + "parentUniqueName=" + parentUniqueName + ", "
                + "event=" + event + ", "
                + "bindings=" + bindings + ", "
                + "procedure=" + procedure
                + "}";
    }

    /**
     * Compares field by field through the other object's getters, so any StepperProcedureTrigger
     * with the same five values is equal, whatever its concrete class.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StepperProcedureTrigger) {
            StepperProcedureTrigger that = (StepperProcedureTrigger) o;
            return this.name.equals(that.getName())
                    && this.parentUniqueName.equals(that.getParentUniqueName())
                    && this.event.equals(that.getEvent())
                    && this.bindings.equals(that.getBindings())
                    && this.procedure.equals(that.getProcedure());
        }
        return false;
    }

    /**
     * Multiplies by 1000003 and then XORs in each field's hash, in declaration order. The running
     * int may overflow and wrap, which is harmless for hashing.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= name.hashCode();
        h$ *= 1000003;
        h$ ^= parentUniqueName.hashCode();
        h$ *= 1000003;
        h$ ^= event.hashCode();
        h$ *= 1000003;
        h$ ^= bindings.hashCode();
        h$ *= 1000003;
        h$ ^= procedure.hashCode();
        return h$;
    }

    /**
     * Mutable staging object; its setters return this and may be called more than once, the last
     * value winning.
     */
    static final class Builder extends StepperProcedureTrigger.Builder {
        private String name;
        private String parentUniqueName;
        private StepperTriggerType event;
        private ImmutableList<StepperProcedureArgBinding> bindings;
        private String procedure;
        Builder() {
        }

        @Override
        public StepperProcedureTrigger.Builder name(String name) {
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            this.name = name;
            return this;
        }

        @Override
        StepperProcedureTrigger.Builder parentUniqueName(String parentUniqueName) {
            if (parentUniqueName == null) {
                throw new NullPointerException("Null parentUniqueName");
            }
            this.parentUniqueName = parentUniqueName;
            return this;
        }

        @Override
        public StepperProcedureTrigger.Builder event(StepperTriggerType event) {
            if (event == null) {
                throw new NullPointerException("Null event");
            }
            this.event = event;
            return this;
        }

        @Override
        public StepperProcedureTrigger.Builder bindings(ImmutableList<StepperProcedureArgBinding> bindings) {
            if (bindings == null) {
                throw new NullPointerException("Null bindings");
            }
            this.bindings = bindings;
            return this;
        }

        @Override
        public StepperProcedureTrigger.Builder procedure(String procedure) {
            if (procedure == null) {
                throw new NullPointerException("Null procedure");
            }
            this.procedure = procedure;
            return this;
        }

        /**
         * Appends a name for each required value still null, then throws if any were found. For
         * example, a builder given everything except event and procedure throws "Missing required
         * properties: event procedure".
         */
        @Override
        public StepperProcedureTrigger build() {
            String missing = "";
            if (this.name == null) {
                missing += " name";
            }
            if (this.parentUniqueName == null) {
                missing += " parentUniqueName";
            }
            if (this.event == null) {
                missing += " event";
            }
            if (this.bindings == null) {
                missing += " bindings";
            }
            if (this.procedure == null) {
                missing += " procedure";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_StepperProcedureTrigger(
                    this.name,
                    this.parentUniqueName,
                    this.event,
                    this.bindings,
                    this.procedure);
        }
    }

}
