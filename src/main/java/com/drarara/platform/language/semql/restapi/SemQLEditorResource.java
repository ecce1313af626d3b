package com.drarara.platform.language.semql.restapi;

import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SemQL editor: validation and completion of an expression being typed. The client sends the
 * text, its kind, the caret offset (completion) and opaque client data from which the application
 * builds the attribute, function and variable providers.
 */
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class SemQLEditorResource {

	/** The providers the editor works with, for one request. */
	public interface SemQLModelSupport {

		boolean isAuthorized();

		SemQLAttributeExpressionProvider attributeProvider();

		IFunctionProvider functionProvider();

		IBindVariableProvider variableProvider();
	}

	/** Builds the support of a request from the client data. */
	public interface SemQLModelSupportFactory {

		SemQLModelSupport semQLModelSupport(Map<String, Object> clientData);
	}

	/** Body of both calls. */
	public static class EditorRequest {
		public String semQL;
		public SemQLParser.ElementType elementType = SemQLParser.ElementType.CONDITION;
		/** Caret offset for completion; the end of the text when absent. */
		public Integer position;
		public Map<String, Object> clientData = Collections.emptyMap();
	}

	public static class Message {
		public String severity;
		public String type;
		public String message;
		public int line;
		public int charPosInLine;
		public int start;
		public int end;
	}

	public static class ValidationResponse {
		public boolean valid;
		public List<Message> messages = new ArrayList<>();
	}

	public static class Proposal {
		/** ATTRIBUTE, PATH, FUNCTION, VARIABLE or KEYWORD. */
		public String kind;
		public String text;
		public String description;
		public boolean deprecated;
	}

	public static class CompletionResponse {
		/** The proposals replace the text from this offset to the caret. */
		public int replaceStart;
		public int replaceEnd;
		public List<Proposal> proposals = new ArrayList<>();
	}

	private static final List<String> KEYWORDS = Arrays.asList("and", "or", "not", "is null", "is not null", "like", "in", "between",
			"case", "when", "then", "else", "end", "any", "all", "have", "asc", "desc", "null");

	/** String literals, identifiers and dotted paths, and parentheses. */
	private static final Pattern NESTING_TOKENS = Pattern.compile("'(?:[^']|'')*'?|[A-Za-z_$#][\\w$#.]*|[()]");

	private final SemQLModelSupportFactory supportFactory;

	public SemQLEditorResource(final SemQLModelSupportFactory supportFactory) {
		this.supportFactory = supportFactory;
	}

	private SemQLModelSupport support(final EditorRequest request) {
		final SemQLModelSupport support = supportFactory.semQLModelSupport(request.clientData == null ? Collections.emptyMap() : request.clientData);
		if (!support.isAuthorized()) {
			throw new ForbiddenException();
		}
		return support;
	}

	@POST
	@Path("validate")
	public ValidationResponse validate(final EditorRequest request) {
		final SemQLModelSupport support = support(request);
		final SemQLParser parser = new SemQLParser(support.attributeProvider(), support.functionProvider(), support.variableProvider());
		final ParsingResult<?> result = parser.parse(request.semQL, request.elementType);
		final ValidationResponse response = new ValidationResponse();
		response.valid = !result.hasErrors();
		for (final SemQLParsingMessage m : result.getParsingMessages()) {
			final Message message = new Message();
			message.severity = m.getSeverity().name();
			message.type = m.getMessageType().name();
			message.message = m.getMessageText();
			message.line = m.getLineCharPosition().getLine();
			message.charPosInLine = m.getLineCharPosition().getCharPosInLine();
			message.start = m.getPosition().getStart();
			message.end = m.getPosition().getEnd();
			response.messages.add(message);
		}
		return response;
	}

	/**
	 * Proposes what may follow the word under the caret: after {@code :} the bind variables; after
	 * a dotted path the children of the path; otherwise the root attributes, the functions and the
	 * keywords. Only proposals starting with the typed part (ignoring case) are returned.
	 */
	@POST
	@Path("complete")
	public CompletionResponse complete(final EditorRequest request) {
		final SemQLModelSupport support = support(request);
		final String text = request.semQL == null ? "" : request.semQL;
		final int caret = request.position == null ? text.length() : Math.max(0, Math.min(request.position, text.length()));
		int start = caret;
		while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || "_$#.:".indexOf(text.charAt(start - 1)) >= 0)) {
			start--;
		}
		final String word = text.substring(start, caret);
		final CompletionResponse response = new CompletionResponse();
		response.replaceEnd = caret;
		final Locale locale = Locale.getDefault();

		if (word.startsWith(":")) {
			response.replaceStart = start;
			final String partial = word.substring(1);
			final IBindVariableProvider variables = support.variableProvider();
			if (variables != null) {
				for (final ISemQLBindVariable v : variables.getBindVariables()) {
					if (startsWith(v.getName(), partial)) {
						response.proposals.add(proposal("VARIABLE", ":" + v.getName(), v.getDescription(locale), v.isDeprecated()));
					}
				}
			}
			return response;
		}

		final int lastDot = word.lastIndexOf('.');
		final String partial = word.substring(lastDot + 1);
		response.replaceStart = start + lastDot + 1;
		final SemQLAttributeExpressionProvider rootAttributes = support.attributeProvider();
		// Inside the parentheses of "any/all <path> have (...)" the attributes are those of the
		// records reached through the path.
		final SemQLAttributeExpressionProvider attributes = rootAttributes == null ? null
				: nestedProvider(rootAttributes, text.substring(0, start));
		if (rootAttributes != null && attributes == null) {
			return response;
		}
		SemQLAttributeExpression parent = null;
		if (lastDot >= 0) {
			if (attributes == null) {
				return response;
			}
			for (final String name : SemQLAttrExpressionUtil.splitOnAttributeSeparator(word.substring(0, lastDot))) {
				parent = SemQLAttrExpressionUtil.findChild(attributes, parent, name);
				if (parent == null || parent.getAttributeType() == AttributeExpressionType.TO_MANY_PATH) {
					return response;
				}
			}
		}
		if (attributes != null) {
			for (final SemQLAttributeExpression child : attributes.listChildren(parent)) {
				if (startsWith(child.getAttributeName(), partial)) {
					response.proposals.add(proposal(child.getAttributeType() == AttributeExpressionType.SCALAR ? "ATTRIBUTE" : "PATH",
							child.getAttributeName(), child.getSemQLText(), child.isDeprecated()));
				}
			}
		}
		if (lastDot < 0) {
			final IFunctionProvider functions = support.functionProvider();
			if (functions != null) {
				for (final IFunction f : functions.getFunctions()) {
					if (startsWith(f.getName(), partial)) {
						response.proposals.add(proposal("FUNCTION", f.getName() + "(", f.getDescription(locale), false));
					}
				}
			}
			if (!partial.isEmpty()) {
				for (final String keyword : KEYWORDS) {
					if (startsWith(keyword, partial)) {
						response.proposals.add(proposal("KEYWORD", keyword, null, false));
					}
				}
			}
		}
		return response;
	}

	/**
	 * @return the provider of the attributes at the end of {@code before}: the given one, or the
	 *         nested provider of each {@code any}/{@code all} path whose {@code have (} is still
	 *         open; null when such a path is not a to-many path of its provider
	 */
	private static SemQLAttributeExpressionProvider nestedProvider(final SemQLAttributeExpressionProvider root, final String before) {
		final Deque<Object[]> outer = new ArrayDeque<>(); // {provider outside, paren depth of its "have ("}
		SemQLAttributeExpressionProvider current = root;
		int depth = 0;
		final List<String> recent = new ArrayList<>();
		final Matcher tokens = NESTING_TOKENS.matcher(before);
		while (tokens.find()) {
			final String token = tokens.group();
			if (token.startsWith("'")) {
				recent.clear();
				continue;
			}
			if ("(".equals(token)) {
				depth++;
				final int n = recent.size();
				if (n >= 3 && "have".equalsIgnoreCase(recent.get(n - 1))
						&& ("any".equalsIgnoreCase(recent.get(n - 3)) || "all".equalsIgnoreCase(recent.get(n - 3)))) {
					SemQLAttributeExpression manyPath = null;
					for (final String name : SemQLAttrExpressionUtil.splitOnAttributeSeparator(recent.get(n - 2))) {
						manyPath = SemQLAttrExpressionUtil.findChild(current, manyPath, name);
						if (manyPath == null) {
							return null;
						}
					}
					if (manyPath == null || manyPath.getAttributeType() != AttributeExpressionType.TO_MANY_PATH) {
						return null;
					}
					outer.push(new Object[] { current, depth });
					current = current.createNestedAttrProvider(manyPath);
				}
			} else if (")".equals(token)) {
				if (!outer.isEmpty() && (Integer) outer.peek()[1] == depth) {
					current = (SemQLAttributeExpressionProvider) outer.pop()[0];
				}
				depth--;
			}
			recent.add(token);
		}
		return current;
	}

	private static boolean startsWith(final String candidate, final String partial) {
		return candidate.regionMatches(true, 0, partial, 0, partial.length());
	}

	private static Proposal proposal(final String kind, final String text, final String description, final boolean deprecated) {
		final Proposal p = new Proposal();
		p.kind = kind;
		p.text = text;
		p.description = description;
		p.deprecated = deprecated;
		return p;
	}
}
