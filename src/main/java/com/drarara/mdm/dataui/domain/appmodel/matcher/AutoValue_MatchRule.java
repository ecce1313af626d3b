/*
 * Holds one match rule as an immutable value: name, label and documentation message keys, an
 * optional color and matchOn expression, a set of binning expressions, a match condition and an
 * integer score. Callers set properties on a Builder and then call build, which checks that every
 * required property was given before passing them to the private constructor. The getters only
 * return the stored fields. equals and hashCode use all eight properties, and they treat the two
 * nullable ones as equal when both are null, so rules built from the same inputs work
 * interchangeably as set members or map keys.
 */
package com.drarara.mdm.dataui.domain.appmodel.matcher;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * The constructor is private and is called only from Builder.build, and every field is final, so
 * an instance never changes after it is built.
 */
final class AutoValue_MatchRule extends MatchRule {

  private final String name;

  private final MessageKey label;

  /**
   * May be null, so equals and hashCode check it for null before using it.
   */
  @Nullable
  private final String color;

  private final MessageKey documentation;

  @Nullable
  private final String matchOnExpression;

  /**
   * Holds an ImmutableSet built by the builder from the caller's collection, so duplicate
   * expressions collapse into one and later changes to that collection do not reach the rule.
   */
  private final ImmutableSet<String> binningExpressions;

  private final String matchCondition;

  /**
   * A primitive defaults to 0 and cannot be null, so the builder records separately whether it was
   * ever set.
   */
  private final int matchScore;

  /**
   * Does no null checks of its own and relies on Builder.build having rejected absent required
   * values.
   */
  private AutoValue_MatchRule(
      String name,
      MessageKey label,
      @Nullable String color,
      MessageKey documentation,
      @Nullable String matchOnExpression,
      ImmutableSet<String> binningExpressions,
      String matchCondition,
      int matchScore) {
    this.name = name;
    this.label = label;
    this.color = color;
    this.documentation = documentation;
    this.matchOnExpression = matchOnExpression;
    this.binningExpressions = binningExpressions;
    this.matchCondition = matchCondition;
    this.matchScore = matchScore;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabel() {
    return label;
  }

  @Nullable
  @Override
  public String getColor() {
    return color;
  }

  @Override
  public MessageKey getDocumentation() {
    return documentation;
  }

  @Nullable
  @Override
  public String getMatchOnExpression() {
    return matchOnExpression;
  }

  @Override
  public ImmutableSet<String> getBinningExpressions() {
    return binningExpressions;
  }

  @Override
  public String getMatchCondition() {
    return matchCondition;
  }

  @Override
  public int getMatchScore() {
    return matchScore;
  }

  @Override
  public String toString() {
    // Null color or matchOnExpression prints as the text null.
    return "MatchRule{"
        + "name=" + name + ", "
        + "label=" + label + ", "
        + "color=" + color + ", "
        + "documentation=" + documentation + ", "
        + "matchOnExpression=" + matchOnExpression + ", "
        + "binningExpressions=" + binningExpressions + ", "
        + "matchCondition=" + matchCondition + ", "
        + "matchScore=" + matchScore
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MatchRule) {
      MatchRule that = (MatchRule) o;
      // Accepts any MatchRule and reads the other side through its getters, not its fields.
      // Nullable properties use a null-safe comparison, and the score uses ==.
      return this.name.equals(that.getName())
          && this.label.equals(that.getLabel())
          && (this.color == null ? that.getColor() == null : this.color.equals(that.getColor()))
          && this.documentation.equals(that.getDocumentation())
          && (this.matchOnExpression == null ? that.getMatchOnExpression() == null : this.matchOnExpression.equals(that.getMatchOnExpression()))
          && this.binningExpressions.equals(that.getBinningExpressions())
          && this.matchCondition.equals(that.getMatchCondition())
          && this.matchScore == that.getMatchScore();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1. For each property in declaration order it multiplies by 1000003 and XORs in
    // that property's hash, where a null color or matchOnExpression adds 0 and matchScore adds its
    // own int value. Int overflow wraps silently. Because it mixes exactly the properties that
    // equals compares, equal rules get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.label.hashCode();
    h$ *= 1000003;
    h$ ^= (this.color == null) ? 0 : this.color.hashCode();
    h$ *= 1000003;
    h$ ^= this.documentation.hashCode();
    h$ *= 1000003;
    h$ ^= (this.matchOnExpression == null) ? 0 : this.matchOnExpression.hashCode();
    h$ *= 1000003;
    h$ ^= this.binningExpressions.hashCode();
    h$ *= 1000003;
    h$ ^= this.matchCondition.hashCode();
    h$ *= 1000003;
    h$ ^= this.matchScore;
    return h$;
  }

  /**
   * Mutable holder for properties before build. Object properties start as null, and matchScore
   * starts at 0, indistinguishable from an explicit zero without set$0.
   */
  static final class Builder extends MatchRule.Builder {
    private String name;
    private MessageKey label;
    private String color;
    private MessageKey documentation;
    private String matchOnExpression;
    private ImmutableSet<String> binningExpressions;
    private String matchCondition;
    private int matchScore;
    /**
     * Bit 0 records that matchScore was called; no other bit is used, which is why build can
     * compare against 1.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public MatchRule.Builder name(String name) {
      // Rejects null at the setter, so the error points at the caller instead of surfacing later
      // in build.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public MatchRule.Builder label(MessageKey label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public MatchRule.Builder color(@Nullable String color) {
      // Accepts null, which also clears a color set earlier.
      this.color = color;
      return this;
    }
    @Override
    public MatchRule.Builder documentation(MessageKey documentation) {
      if (documentation == null) {
        throw new NullPointerException("Null documentation");
      }
      this.documentation = documentation;
      return this;
    }
    @Override
    public MatchRule.Builder matchOnExpression(@Nullable String matchOnExpression) {
      this.matchOnExpression = matchOnExpression;
      return this;
    }
    @Override
    public MatchRule.Builder binningExpressions(Collection<String> binningExpressions) {
      // ImmutableSet.copyOf throws NullPointerException for a null collection or a null element,
      // so null never gets stored here.
      this.binningExpressions = ImmutableSet.copyOf(binningExpressions);
      return this;
    }
    @Override
    public MatchRule.Builder matchCondition(String matchCondition) {
      if (matchCondition == null) {
        throw new NullPointerException("Null matchCondition");
      }
      this.matchCondition = matchCondition;
      return this;
    }
    @Override
    public MatchRule.Builder matchScore(int matchScore) {
      this.matchScore = matchScore;
      // Even matchScore(0) sets the bit, so an explicit zero passes build.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public MatchRule build() {
      // Fails if any required property is absent; color and matchOnExpression are optional and not
      // checked. Each missing name is appended with a leading space. For example, a builder with
      // only name and matchScore set throws "Missing required properties: label documentation
      // binningExpressions matchCondition".
      if (set$0 != 1
          || this.name == null
          || this.label == null
          || this.documentation == null
          || this.binningExpressions == null
          || this.matchCondition == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.label == null) {
          missing.append(" label");
        }
        if (this.documentation == null) {
          missing.append(" documentation");
        }
        if (this.binningExpressions == null) {
          missing.append(" binningExpressions");
        }
        if (this.matchCondition == null) {
          missing.append(" matchCondition");
        }
        // Reports matchScore as missing only when its bit was never set.
        if ((set$0 & 1) == 0) {
          missing.append(" matchScore");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MatchRule(
          this.name,
          this.label,
          this.color,
          this.documentation,
          this.matchOnExpression,
          this.binningExpressions,
          this.matchCondition,
          this.matchScore);
    }
  }

}
