/*
 * Jackson deserializer that turns one JSON object into a CustomStatisticsGatheringRule. It reads
 * the whole object into a tree once, then builds the table-name resolver, the insertion points and
 * the analyze configuration from named properties. The analyze configuration's form is chosen by
 * the database type fixed at construction: Oracle reads an "arguments" string map, while
 * PostgreSQL and SQL Server read an "analyzeConfig" object into their own config classes. Each
 * nested part is read by re-traversing its subtree with the parser's codec.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.custom;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ValueNode;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.engine.integjob.config.stats.custom.CustomStatisticsGatheringRule.EntityTableNameResolver;
import com.drarara.mdm.datahub.engine.integjob.config.stats.custom.CustomStatisticsGatheringRule.SimpleTableNameResolver;
import com.drarara.mdm.datahub.engine.integjob.config.stats.custom.CustomStatisticsGatheringRule.TableNameResolver;
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.AnalyzeStatsConfigDescriptor;
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.OracleAnalyzeConfig;
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.PostgreSqlAnalyzeConfig;
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.SQLServerAnalyzeConfig;
import com.drarara.mdm.datahub.engine.integjob.config.utils.InsertionPointDescriptor;

import java.io.IOException;

/**
 * One instance handles one database type, so each database needs its own instance.
 */
public class CustomStatisticsGatheringRuleDeserializer extends StdDeserializer<CustomStatisticsGatheringRule> {
	
	/**
	 * Selects the branch in parseAnalyzeConfig. A null value makes that switch throw
	 * NullPointerException.
	 */
	private final DBType dbType;
	private static final String TABLE_TYPE = "tableType";
	private static final String TABLE_NAME = "tableName";
	private static final String ARGUMENTS = "arguments";
	private static final String INSERTION_POINTS = "insertionPoints";
	private static final String ANALYZE_CONFIG = "analyzeConfig";

	public CustomStatisticsGatheringRuleDeserializer(final DBType dbType) {
		super(CustomStatisticsGatheringRule.class);
		this.dbType = dbType;
	}

	@Override
	public CustomStatisticsGatheringRule deserialize(final JsonParser parser, final DeserializationContext ctxt)
			throws IOException {
		final ObjectCodec codec = parser.getCodec();
		// Reads the whole current object at once; every later step works on this tree, not on the
		// parser's stream.
		final TreeNode ruleNode = codec.readTree(parser); 
		
		// First build table name resolver
		final TableNameResolver tableNameResolver = buildResolver(parser, ruleNode);
		
		// Then build list of insertion point
		final ImmutableList<InsertionPointDescriptor> insertionPointDescriptors = parseInsertionPoints(codec, ruleNode);
		
		// Then build analyze stats request
		final AnalyzeStatsConfigDescriptor analyzeStatsDescriptor = parseAnalyzeConfig(parser, codec, ruleNode);

		return CustomStatisticsGatheringRule.create(tableNameResolver, insertionPointDescriptors, analyzeStatsDescriptor);
	}

	private ImmutableList<InsertionPointDescriptor> parseInsertionPoints(final ObjectCodec codec, final TreeNode ruleNode)
			throws IOException {
		final TreeNode insertionPoints = ruleNode.get(INSERTION_POINTS);
		// Re-reads the insertionPoints subtree through the codec, so each element is deserialized
		// by the codec's own mapping for InsertionPointDescriptor.
		return insertionPoints.traverse(codec).readValueAs(new TypeReference<ImmutableList<InsertionPointDescriptor>>() {});
	}

	private TableNameResolver buildResolver(final JsonParser parser, final TreeNode ruleNode) throws JsonParseException {
		// tableName takes precedence: {"tableName":"T","tableType":"AB"} yields a
		// SimpleTableNameResolver for "T". The cast expects a scalar, so an object or array value
		// throws ClassCastException.
		if (ruleNode.get(TABLE_NAME) != null) {
			final String tableName = ((ValueNode)ruleNode.get(TABLE_NAME)).asText();
			return new SimpleTableNameResolver(tableName);	
			
		} else if (ruleNode.get(TABLE_TYPE) != null) {
			// A value that is not exactly two characters makes the constructor throw
			// IllegalArgumentException, which reaches the caller as is, not as a parse error.
			final String tableType = ((ValueNode)ruleNode.get(TABLE_TYPE)).asText();
			return new EntityTableNameResolver(tableType);
			
		} else {
			// Reached when neither property is present; the message includes the whole rule node
			// for diagnosis.
			throw new JsonParseException(parser, "Expecting either tableName or tableType in " + ruleNode.toString());
		}
	}
	
	private AnalyzeStatsConfigDescriptor parseAnalyzeConfig(
			final JsonParser p, 
			final ObjectCodec codec,
			final TreeNode ruleNode) throws IOException {
		switch (this.dbType) {
		case ORACLE: 
			// Oracle takes its settings from the top-level "arguments" property, not from
			// "analyzeConfig".
			return parseOracleAnalyzeConfig(ruleNode, codec);
		case POSTGRESQL: 
			final TreeNode analyzeConfigNode = ruleNode.get(ANALYZE_CONFIG);
			// Checked explicitly so that a missing object gives a parse error naming the property.
			if (analyzeConfigNode == null) {
				throw new JsonParseException(p, "Missing property " + ANALYZE_CONFIG);
			}
			return analyzeConfigNode.traverse(codec).readValueAs(PostgreSqlAnalyzeConfig.class);
		case SQLSERVER: 
			final TreeNode analyzeConfigNode1 = ruleNode.get(ANALYZE_CONFIG);
			if (analyzeConfigNode1 == null) {
				throw new JsonParseException(p, "Missing property " + ANALYZE_CONFIG);
			}
			return analyzeConfigNode1.traverse(codec).readValueAs(SQLServerAnalyzeConfig.class);
		default:
			// Any database type other than these three fails when a rule is read.
			throw new RuntimeException("Unsupported db type" + this.dbType);
		}
	}

	private AnalyzeStatsConfigDescriptor parseOracleAnalyzeConfig(
			final TreeNode ruleNode,
			final ObjectCodec codec) throws IOException {
	
		// The "arguments" property is required; its entries are read as string pairs into an
		// immutable map, from which OracleAnalyzeConfig.create builds the config.
		final ImmutableMap<String, String> arguments = ruleNode.get(ARGUMENTS).traverse(codec).readValueAs(new TypeReference<ImmutableMap<String, String>>() {});
		return OracleAnalyzeConfig.create(arguments);
	}

}
