/*
 * Immutable value object that maps ID expressions to the atomic value sources used to find a
 * referenced record. Both from factories feed their entries through the builder, and build()
 * interns the result in a shared weak interner unless a system property turns this off, so equal
 * instances usually resolve to one object. getIdExpressions exposes the map keys, while
 * getExpressions exposes the value held by each atomic source.
 */
package com.drarara.mdm.dataui.domain.valuesources;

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
 * Holds all the needed ID attributes to find a referenced record.
 */
@AutoValue
public abstract class ForeignIdValueSource implements ValueSource {

   /**
    * Weak interner shared by every build; interned instances can be collected once nothing else
    * references them.
    */
   private static Interner<ForeignIdValueSource> interner = Interners.newWeakInterner();

   @AutoValue.Builder
   public abstract static class Builder {
      Builder() {
      }

      abstract ImmutableMap.Builder<String, AtomicValueSource> expressionValueSourcesBuilder();

      /**
       * A repeated expression is not caught here; Guava's map builder throws
       * IllegalArgumentException when the map is built.
       */
      public Builder addExpressionValueSource(final String expression, final AtomicValueSource vs) {
         expressionValueSourcesBuilder().put(expression, vs);
         return this;
      }

      abstract ForeignIdValueSource autoBuild();

      public ForeignIdValueSource build() {
         final ForeignIdValueSource vs = autoBuild();
         // Read on each build and true by default; when false, equal builds return distinct
         // objects.
         if (SystemProperties.booleanProp("com.drarara.mdm.mdm.dataui.domain.valuesources.ForeignIdValueSource.useInterner", true)) {
            return interner.intern(vs);
         } else {
            return vs;
         }
      }
   }

   public static Builder builder() {
      return new AutoValue_ForeignIdValueSource.Builder();
   }

   public static ForeignIdValueSource from(final Map<String, AtomicValueSource> sources) {
      return from(ImmutableMap.copyOf(sources));
   }

   public static ForeignIdValueSource from(final ImmutableMap<String, AtomicValueSource> sources) {
      final Builder builder = builder();
      for (final Map.Entry<String, AtomicValueSource> entry : sources.entrySet()) {
         builder.addExpressionValueSource(entry.getKey(), entry.getValue());
      }
      return builder.build();
   }

   protected ForeignIdValueSource() {
   }

   public ExpressionSet getIdExpressions() {
      return ExpressionSet.from(getExpressionValueSources().keySet());
   }

   @Override
   public ExpressionSet getExpressions() {
      // Casts each atomic value to String, so a non-String value throws ClassCastException once
      // the set is iterated.
      return ExpressionSet.from(Iterables.transform(getExpressionValueSources().values(), avs -> (String) avs.getValue()));
   }

   public abstract ImmutableMap<String, AtomicValueSource> getExpressionValueSources();

   /**
    * Computed once and cached, which keeps the interner's repeated hashing cheap.
    */
   @Override
   @Memoized
   public abstract int hashCode();
}
