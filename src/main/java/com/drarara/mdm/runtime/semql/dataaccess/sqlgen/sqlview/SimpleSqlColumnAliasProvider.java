package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.lang.Assert;

import java.util.Collection;

/**
 * Starting with the same prefix, the class return only unique column alias by appending an
 * increment value.
 *
 * This class can be used to publish alias out of order:
 * published or requested alias must not match the
 * alias that will be delivered at next call to create Alias.
 */
public class SimpleSqlColumnAliasProvider implements SqlColumnAliasProvider {

	  /**
	   * The prefix for numbered aliases, giving C$0, C$1 and so on.
	   */
	  public static final  String DEFAULT_PREFIX = "C$";

	  private final String aliasPrefix;
	  private int increment  = 0;
	  private final ImmutableSet<String> reservedAliases;

	  /**
	   * Returns an alias provider that uses the specified prefix for all created aliases.
	   *
	   * @param aliasPrefix the prefix of any created alias. Must be non null and non empty.
     * @param reservedAliases the reserved aliases names. Must be non null.
	   */
	  public SimpleSqlColumnAliasProvider(String aliasPrefix, Collection<String> reservedAliases) {
	   // Blank prefixes are rejected, and surrounding spaces are trimmed from the prefix.
	   this.aliasPrefix = Assert.assertArgumentHasText(aliasPrefix, "aliasPrefix").trim();
	   // The reserved aliases are copied, so later changes to the caller's collection have no
	   // effect.
	   this.reservedAliases = ImmutableSet.copyOf(reservedAliases);
	  }


	  /**
   * Returns an alias provider that uses the default prefix for all created aliases.
   * Same as.
   * {@code new SimpleSqlColumnAliasProvider(SimpleSqlColumnAliasProvider.DEFAULT_PREFIX, ImmutableSet.of())}
   */
	  public SimpleSqlColumnAliasProvider() {
	      this(DEFAULT_PREFIX, ImmutableSet.of());
	  }

	  /**
	   * The sqlExpression is not used. With reserved {C$0, C$1}, the first call returns C$2 and
	   * the next returns C$3. The two-argument overload falls back to the interface default and
	   * ignores its set.
	   */
	  @Override
	  public String createColumnAlias(String sqlExpression) {
	      String alias;
	      do {
	          // Post-increment means a skipped reserved number is consumed too and is never
	          // offered again.
	          alias = aliasPrefix + (increment++);
	      } while (reservedAliases.contains(alias));
	      return alias;
	  }

	}
