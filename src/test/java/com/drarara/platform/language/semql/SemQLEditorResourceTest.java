/*
 * Calls SemQLEditorResource's complete and validate methods on CONDITION expressions against the
 * customer model of TestModel. Each resource is given a factory that turns the request's client
 * data into model support, which provides the attributes, PostgreSQL functions and two bind
 * variables. The tests check proposal kinds, texts and replace positions, validation messages with
 * their offsets, and refusal when not authorized.
 */
package com.drarara.platform.language.semql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.SimpleBindVariable;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.restapi.SemQLEditorResource;

import jakarta.ws.rs.ForbiddenException;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SemQLEditorResourceTest {

	private final TestModel model = new TestModel();

	private SemQLEditorResource resource(final boolean authorized) throws Exception {
		final IFunctionProvider functions = TestModel.postgresFunctions();
		final BindVariableProvider variables = new BindVariableProvider();
		variables.add(new SimpleBindVariable("V_USERNAME"));
		variables.add(new SimpleBindVariable("V_USER_ROLES"));
		// The factory receives each request's clientData. request() always sends view "Customer",
		// so the authorized flag alone decides.
		return new SemQLEditorResource(clientData -> new SemQLEditorResource.SemQLModelSupport() {
			@Override
			public boolean isAuthorized() {
				return authorized && "Customer".equals(clientData.get("view"));
			}

			@Override
			public SemQLAttributeExpressionProvider attributeProvider() {
				return model.customerProvider();
			}

			@Override
			public IFunctionProvider functionProvider() {
				return functions;
			}

			@Override
			public IBindVariableProvider variableProvider() {
				return variables;
			}
		});
	}

	private static SemQLEditorResource.EditorRequest request(final String semQL, final Integer position) {
		final SemQLEditorResource.EditorRequest request = new SemQLEditorResource.EditorRequest();
		request.semQL = semQL;
		request.position = position;
		request.elementType = SemQLParser.ElementType.CONDITION;
		request.clientData = Map.of("view", "Customer");
		return request;
	}

	private static String texts(final SemQLEditorResource.CompletionResponse response) {
		// Formats each proposal as kind:text joined by commas, and gives an empty string when
		// there are no proposals.
		return response.proposals.stream().map(p -> p.kind + ":" + p.text).collect(Collectors.joining(","));
	}

	@Test
	void completesAttributesOfAPathFunctionsAndVariables() throws Exception {
		// With a null position the whole text is completed. replaceStart 23 is the index of the
		// "C" after "Country.", the partial word a chosen proposal replaces.
		final SemQLEditorResource.CompletionResponse path = resource(true).complete(request("Name = 'A' and Country.C", null));
		assertEquals("ATTRIBUTE:Code", texts(path));
		assertEquals(23, path.replaceStart);

		// Position 2 puts the cursor after "Co", so the rest is ignored. The path and the
		// functions starting with CO are proposed, and they replace from index 0.
		final SemQLEditorResource.CompletionResponse root = resource(true).complete(request("Co and Name = 'x'", 2));
		assertEquals("PATH:Country,FUNCTION:CONCAT(,FUNCTION:COALESCE(,FUNCTION:COUNT(", texts(root));
		assertEquals(0, root.replaceStart);

		// The variable proposal text keeps its leading colon.
		assertEquals("VARIABLE::V_USER_ROLES", texts(resource(true).complete(request("Name = :V_USER_", null))));

		// Inside "any <path> have (" the attributes are those of the child records, and after the
		// closing parenthesis those of the root again.
		assertEquals("ATTRIBUTE:Amount", texts(resource(true).complete(request("any Orders have (Status = 'x)' and Am", null))));
		// The ')' inside the string literal above did not close the group. Here the real ')' does,
		// and the root has no attribute starting with Am.
		assertEquals("", texts(resource(true).complete(request("any Orders have (Amount > 1) and Am", null))));
	}

	@Test
	void validatesAPartialExpression() throws Exception {
		// The dangling dot gives a SYNTAX message at 23, the end of the input.
		final SemQLEditorResource.ValidationResponse partial = resource(true).validate(request("Name = 'A' and Country.", null));
		assertFalse(partial.valid);
		assertEquals("SYNTAX", partial.messages.get(0).type);
		assertEquals(23, partial.messages.get(0).start);

		final SemQLEditorResource.ValidationResponse unknown = resource(true).validate(request("any Orders have (Amont > 1)", null));
		assertFalse(unknown.valid);
		assertTrue(unknown.messages.get(0).message.contains("Unknown attribute 'Amont'"));
		// 17 is the length of "any Orders have (", so the offset points at the misspelled
		// attribute.
		assertEquals(17, unknown.messages.get(0).charPosInLine);

		assertTrue(resource(true).validate(request("any Orders have (Amount > 1)", null)).valid);
		// An unauthorized model makes validate throw ForbiddenException instead of returning a
		// response.
		assertThrows(ForbiddenException.class, () -> resource(false).validate(request("Name = 'A'", null)));
	}
}
