/*
 * Immutable value object holding the ID attribute values of a record or reference, as a map from
 * expression to atomic value source. All three from factories, including the single-attribute form
 * and the JSON creator, turn their input into an ImmutableMap and pass it through the builder. The
 * builder's build() interns the result in a weak interner unless a system property turns this off.
 * getIDExpressions returns the attribute expressions, which are the keys, and getExpressions
 * returns the String value of each atomic source.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;

import java.util.Map;

/**
 * <p>
 * The RecordIDValueSource is a ValueSource that is used to hold all the ID Attribute values of a record,
 * or the ID Attribute values of a Reference.<br>
 * The RecordIDValueSource extends the {@link ValueSource} interface, thus composing of simple expressions
 * with associated values.
 * </p>
 */

@AutoValue
public abstract class RecordIDValueSource implements ValueSource {
   /**
    * Shared weak interner that deduplicates equal instances without keeping them alive.
    */
   private static Interner<RecordIDValueSource> interner = Interners.newWeakInterner();

   @AutoValue.Builder
   public abstract static class Builder {
      Builder() {
      }

      abstract ImmutableMap.Builder<String, AtomicValueSource> expressionValueSourcesBuilder();

      public Builder addExpressionValueSource(final String expression, final AtomicValueSource vs) {
         expressionValueSourcesBuilder().put(expression, vs);
         return this;
      }

      abstract RecordIDValueSource autoBuild();

      public RecordIDValueSource build() {
         final RecordIDValueSource vs = autoBuild();
         // Checked on every build and true by default; with false, equal builds yield separate
         // objects, so identity comparisons no longer match.
         if (SystemProperties.booleanProp("com.drarara.mdm.mdm.dataui.domain.valuesources.RecordIDValueSource.useInterner", true)) {
            return interner.intern(vs);
         } else {
            return vs;
         }
      }
   }

   public static Builder builder() {
      return new AutoValue_RecordIDValueSource.Builder();
   }

   /**
    * ImmutableMap.of rejects a null name or value with NullPointerException.
    */
   public static RecordIDValueSource from(final String idAttributeName, final AtomicValueSource idAttributeValueSource) {
      return from(ImmutableMap.of(idAttributeName, idAttributeValueSource));
   }

   public static RecordIDValueSource from(final Map<String, AtomicValueSource> sources) {
      return from(ImmutableMap.copyOf(sources));
   }

   /**
    * Jackson uses this factory to read a JSON object of expression-to-source entries.
    */
   @JsonCreator
   public static RecordIDValueSource from(final ImmutableMap<String, AtomicValueSource> sources) {
      final Builder builder = builder();
      for (final Map.Entry<String, AtomicValueSource> entry : sources.entrySet()) {
         builder.addExpressionValueSource(entry.getKey(), entry.getValue());
      }
      return builder.build();
   }

   protected RecordIDValueSource() {
   }

   public ExpressionSet getIDExpressions() {
      return ExpressionSet.from(getExpressionValueSources().keySet());
   }

   @Override
   public ExpressionSet getExpressions() {
      // Casts each atomic value to String; a non-String value throws ClassCastException once the
      // set is iterated.
      return ExpressionSet.from(Iterables.transform(getExpressionValueSources().values(), avs -> (String) avs.getValue()));
   }

   public abstract ImmutableMap<String, AtomicValueSource> getExpressionValueSources();

   @Override
   @Memoized
   public abstract int hashCode();
}
