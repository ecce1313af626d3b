/*
 * Exercises SemQLParser over the customer entity of TestModel, whose Country reference and Orders
 * child list let paths leave the root. Conditions, expressions and order-by lists are parsed with
 * the PostgreSQL function catalogue. Tests cover path resolution, error messages with their
 * positions, the lookup expression and its required clauses, reading Lookup as an attribute name,
 * data type computation and rewriting. parser() builds a new parser for every call, so no state
 * carries between parses. Two tests use the no-argument parser, with which they expect names such
 * as Lookup, Name and Orders to parse.
 */
package com.drarara.platform.language.semql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.SimpleBindVariable;
import com.drarara.platform.language.semql.rewrite.PrefixingWithViewPathRewriteCallback;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;
import com.drarara.platform.language.semql.type.SemQLExpressionScalarDataTypeComputer;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SemQLParserTest {

	private final TestModel model = new TestModel();

	/**
	 * Only V_USERNAME is registered, which is why :V_NOPE below is reported as unknown.
	 */
	private SemQLParser parser() throws Exception {
		final BindVariableProvider variables = new BindVariableProvider();
		variables.add(new SimpleBindVariable("V_USERNAME"));
		return new SemQLParser(model.customerProvider(), TestModel.postgresFunctions(), variables);
	}

	@Test
	void resolvesPathsThroughReferencesAndChildRecords() throws Exception {
		// Amount and Customer.Name inside the any-block resolve against the order entity, which
		// has its own Customer reference back to the customer.
		final ParsingResult<ICondition> result = parser().parseCondition(
				"upper(Country.Code) = 'FR' and any Orders have (Amount > 100 and Customer.Name = :V_USERNAME)");
		assertFalse(result.hasErrors(), result.messagesDetail());
		assertEquals(Set.of("Country.Code", "Orders", "Amount", "Customer.Name"), result.getAttributeNames());
		assertEquals(AttributeExpressionType.TO_MANY_PATH, result.getSemQLAttributes().stream()
				.filter(a -> a.getSemQLText().equals("Orders")).findFirst().get().getAttributeType());
		// upper is the only function call and :V_USERNAME the only bind variable in the condition.
		assertEquals(1, result.getFunctions().size());
		assertEquals(1, result.getBindVariables().size());
	}

	@Test
	void unknownAttributeGivesMessageWithPosition() throws Exception {
		final ParsingResult<ICondition> result = parser().parseCondition("Name = 'A'\n  and Country.Cod = 'FR'");
		assertTrue(result.hasErrors());
		final SemQLParsingMessage error = result.getErrors().get(0);
		assertEquals(SemQLParsingMessage.MessageType.ATTRIBUTE, error.getMessageType());
		assertTrue(error.getMessageText().contains("Unknown attribute 'Cod' in Country"), error.getMessageText());
		assertEquals(2, error.getLineCharPosition().getLine());
		assertEquals(6, error.getLineCharPosition().getCharPosInLine());
		assertEquals(1, result.getUnresolvedAttributesSpecExpr().size());
	}

	@Test
	void syntaxErrorGivesPositionOfTheUnexpectedToken() throws Exception {
		final ParsingResult<ICondition> result = parser().parseCondition("Name = 'A' and and Status = 'X'");
		assertTrue(result.hasErrors());
		// A syntax error leaves no syntax tree at all, unlike the attribute error above.
		assertNull(result.getSemQLElement());
		final SemQLParsingMessage error = result.getErrors().get(0);
		assertEquals(SemQLParsingMessage.MessageType.SYNTAX, error.getMessageType());
		// In "Name = 'A' and and Status", the second "and" starts at zero-based offset 15, after
		// the eleven characters "Name = 'A' " and the first "and ".
		assertEquals(15, error.getLineCharPosition().getCharPosInLine());
		assertTrue(parser().parseCondition("Name = 'unterminated").getErrors().get(0).getMessageText().contains("Unterminated"));
	}

	@Test
	void misusedPathsFunctionsAndVariablesAreErrors() throws Exception {
		// Orders is a to-many path, so a value read through it would be many values; Country alone
		// is a to-one path, not a value.
		assertTrue(parser().parseExpression("Orders.Amount").getErrors().get(0).getMessageText().contains("leads to many records"));
		assertTrue(parser().parseExpression("Country").getErrors().get(0).getMessageText().contains("path to a record"));
		// any/all need a to-many path, and Country is to-one.
		assertTrue(parser().parseCondition("any Country have (Code = 'FR')").getErrors().get(0).getMessageText()
				.contains("not a path to many records"));
		assertTrue(parser().parseExpression("substr(Name)").getErrors().get(0).getMessageText().contains("takes 2 to 3 argument(s), not 1"));
		assertTrue(parser().parseExpression("NOSUCH(Name)").getErrors().get(0).getMessageText().contains("Unknown function"));
		assertTrue(parser().parseExpression(":V_NOPE").getErrors().get(0).getMessageText().contains("Unknown bind variable"));
	}

	@Test
	void aLookupReadsItsToManyPathsRecordsAndItsFormIsChecked() throws Exception {
		// The lookup aggregates over the Orders records with a separator, an order-by list and a
		// limit, all closed by end.
		final String lookup = "lookup string_agg(Status || ': ' || Amount) separated by ', ' from Orders order by Status asc, Amount desc limit 3 end";
		final ParsingResult<IExpression> result = parser().parseExpression(lookup);
		assertFalse(result.hasErrors(), result.messagesDetail());
		// Status and Amount inside the lookup resolve against the order entity, and the path
		// Orders itself is listed too.
		assertEquals(Set.of("Status", "Amount", "Orders"), result.getAttributeNames());
		// Writing the lookup back drops the explicit asc, so ascending is the written default.
		assertEquals("lookup string_agg(Status || ': ' || Amount) separated by ', ' from Orders order by Status, Amount desc limit 3 end",
				result.getSemQLElement().toSemQL());
		assertTrue(parser().parseExpression(lookup.replace("Orders", "Ordres")).getErrors().get(0).getMessageText()
				.contains("Unknown attribute 'Ordres'"));
		assertTrue(parser().parseExpression(lookup.replace("Orders", "Country")).getErrors().get(0).getMessageText()
				.contains("not a path to many records"));
		// With max in place of string_agg the text is not read as a lookup, and the error falls on
		// max as trailing text.
		assertTrue(parser().parseExpression(lookup.replace("string_agg", "max")).getErrors().get(0).getMessageText()
				.contains("Unexpected 'max' after the end of the expression"));
		// The separated by clause and the limit clause are both required in this form; leaving
		// either out is a syntax error at the next token.
		assertTrue(parser().parseExpression(lookup.replace(" separated by ', '", "")).getErrors().get(0).getMessageText()
				.contains("Expected 'separated' but found 'from'"));
		assertTrue(parser().parseExpression(lookup.replace("limit 3 ", "")).getErrors().get(0).getMessageText()
				.contains("Expected 'limit' but found 'end'"));
	}

	@Test
	void aNameLookupBeforeAKeywordAndAParenthesisIsReadAsTheAttributeAndWrittenBackSoItParses() throws Exception {
		// Each condition puts Lookup before a keyword (in, like, between, when) and a parenthesis,
		// the shape that could start a lookup; each must still be read as one attribute.
		for (final String condition : List.of("Lookup in ('alpha', 'beta')", "\"Lookup\" like ('al%')", "Lookup between ('a') and ('b')",
				"case Lookup when ('alpha') then 1 else 0 end = 1")) {
			final ParsingResult<ICondition> result = new SemQLParser().parseCondition(condition);
			assertEquals(Set.of("Lookup"), result.getAttributeNames(), result.messagesDetail());
			// The text written back, whatever form Lookup takes in it, must parse again without
			// errors.
			assertFalse(new SemQLParser().parseCondition(result.getSemQLElement().toSemQL()).hasErrors(), result.getSemQLElement().toSemQL());
		}
	}

	@Test
	void caseOrderByAndTypeComputation() throws Exception {
		final ParsingResult<IExpression> result = parser().parseExpression("case when Status = 'A' then 'Active' when Status is null then null else 'Other' end");
		assertFalse(result.hasErrors(), result.messagesDetail());
		// The handler types a string literal by its length, so 'Active' is STRING(6) and 'Other'
		// STRING(5); every attribute is typed STRING(128).
		final SemQLExpressionScalarDataTypeComputer<String> types = new SemQLExpressionScalarDataTypeComputer<>(
				new SemQLExpressionScalarDataTypeComputer.ScalarDataTypeHandler<String>() {
					@Override
					public String combineResultingDataType(final Set<? extends String> dataTypes) {
						// Picks the largest type name by string order: "STRING(6)" beats
						// "STRING(5)", and also beats "STRING(128)" because '6' sorts after '1'.
						return dataTypes.stream().max(String::compareTo).orElse(null);
					}

					@Override
					public String createLongIntegerDataType() {
						return "LONG";
					}

					@Override
					public String createStringDataType(final int length) {
						return "STRING(" + length + ")";
					}

					@Override
					public String createBooleanDataType() {
						return "BOOLEAN";
					}
				}, attr -> "STRING(128)");
		// The case combines STRING(6), the null branch and STRING(5) into STRING(6).
		assertEquals("STRING(6)", types.computeScalarDataType(result));
		assertEquals("STRING(128)", types.computeScalarDataType(parser().parseExpression("coalesce(Name, Country.Label)")));
		// The test expects no type for a concatenation with this handler.
		assertNull(types.computeScalarDataType(parser().parseExpression("Name || 'x'")));

		final ParsingResult<OrderByList> orderBy = parser().parseOrderByList("Country.Code desc, Name");
		assertFalse(orderBy.hasErrors(), orderBy.messagesDetail());
		assertTrue(orderBy.getSemQLElement().getOrderByExprs().get(0).isDescending());
		// Name has no direction, so it reads as ascending.
		assertTrue(orderBy.getSemQLElement().getOrderByExprs().get(1).isAscending());
	}

	@Test
	void rewritingPrefixesRootAttributesOnly() throws Exception {
		// Name and Orders sit at the root and get the prefix; Amount is relative to the order
		// records inside the any-block and stays as it is.
		final ParsingResult<ICondition> result = new SemQLParser().parseCondition("Name like 'A%' and any Orders have (Amount > 1)");
		assertEquals("Customer.Name like 'A%' and any Customer.Orders have (Amount > 1)",
				SemQLRewriteUtil.rewriteSemQL(result, new PrefixingWithViewPathRewriteCallback("Customer.")));
		// Rewriting returns new text and leaves the parsed tree unchanged.
		assertEquals("Name like 'A%' and any Orders have (Amount > 1)", result.getSemQLElement().toSemQL());
	}
}
