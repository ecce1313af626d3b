/*
 * Stand-in for the Hugging Face inference endpoints (an outside server), for tests and local runs:
 * a small HTTP server on localhost that computes its answers from the text it is sent.
 * - POST {base}/models/{model}/pipeline/feature-extraction, {"inputs": text or [texts]}: one
 *   embedding per text, a hashed bag of its words and character trigrams, of unit length.
 * - POST {base}/models/{model}, {"inputs": text, "parameters": {"candidate_labels": [...],
 *   "multi_label": bool}} (zero-shot classification): [{"label", "score"}] by descending score, from
 *   the cosine similarity of the text's and each label's embeddings; a softmax over the labels
 *   unless multi_label, where each score is the similarity itself (at least 0).
 * Requests without an "Authorization: Bearer ..." header get 401, as on the real endpoints.
 * Run alone: java ... com.drarara.stubs.huggingface.HuggingFaceInferenceStub [port]
 */
package com.drarara.stubs.huggingface;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HuggingFaceInferenceStub {

	static final int DIMENSION = 384;
	private static final double SOFTMAX_TEMPERATURE = 0.1;

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer server;

	private HuggingFaceInferenceStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts the stand-in on the port (0 for any free port). */
	public static HuggingFaceInferenceStub start(int port) throws IOException {
		final HuggingFaceInferenceStub stub = new HuggingFaceInferenceStub(port);
		stub.server.start();
		return stub;
	}

	/** The base URL that the plug-ins take as PARAM_BASE_URL, ending with '/'. */
	public String getBaseUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7) {
				reply(exchange, 401, Map.of("error", "Authorization header is correct, but the token seems invalid"));
				return;
			}
			if (!"POST".equals(exchange.getRequestMethod())) {
				reply(exchange, 405, Map.of("error", "Method not allowed"));
				return;
			}
			final JsonNode request = mapper.readTree(exchange.getRequestBody());
			final JsonNode inputs = request.path("inputs");
			if (exchange.getRequestURI().getPath().endsWith("/pipeline/feature-extraction")) {
				if (inputs.isArray()) {
					final List<float[]> embeddings = new ArrayList<>();
					inputs.forEach(text -> embeddings.add(embed(text.asText())));
					reply(exchange, 200, embeddings);
				} else {
					reply(exchange, 200, embed(inputs.asText()));
				}
			} else if (request.path("parameters").has("candidate_labels")) {
				reply(exchange, 200, classify(inputs.asText(), request.path("parameters")));
			} else {
				reply(exchange, 400, Map.of("error", "Unsupported request"));
			}
		}
	}

	private List<Map<String, Object>> classify(String text, JsonNode parameters) {
		final float[] textEmbedding = embed(text);
		final List<String> labels = new ArrayList<>();
		parameters.path("candidate_labels").forEach(label -> labels.add(label.asText()));
		final double[] similarities = labels.stream().mapToDouble(label -> cosine(textEmbedding, embed(label))).toArray();
		final double[] scores = new double[similarities.length];
		if (parameters.path("multi_label").asBoolean(false)) {
			for (int i = 0; i < scores.length; i++) {
				scores[i] = Math.max(0, similarities[i]);
			}
		} else {
			double sum = 0;
			for (int i = 0; i < scores.length; i++) {
				scores[i] = Math.exp(similarities[i] / SOFTMAX_TEMPERATURE);
				sum += scores[i];
			}
			for (int i = 0; i < scores.length; i++) {
				scores[i] /= sum;
			}
		}
		final List<Map<String, Object>> results = new ArrayList<>();
		for (int i = 0; i < labels.size(); i++) {
			final Map<String, Object> result = new LinkedHashMap<>();
			result.put("label", labels.get(i));
			result.put("score", scores[i]);
			results.add(result);
		}
		results.sort(Comparator.comparingDouble(result -> -(Double) result.get("score")));
		return results;
	}

	/** A hashed bag of the text's words (weight 1) and of their character trigrams (weight 0.5). */
	static float[] embed(String text) {
		final float[] vector = new float[DIMENSION];
		for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
			if (word.isEmpty()) {
				continue;
			}
			add(vector, "w:" + word, 1f);
			final String padded = "^" + word + "$";
			for (int i = 0; i + 3 <= padded.length(); i++) {
				add(vector, "t:" + padded.substring(i, i + 3), 0.5f);
			}
		}
		double norm = 0;
		for (float value : vector) {
			norm += value * value;
		}
		if (norm > 0) {
			for (int i = 0; i < vector.length; i++) {
				vector[i] /= (float) Math.sqrt(norm);
			}
		}
		return vector;
	}

	private static void add(float[] vector, String feature, float weight) {
		final int hash = feature.hashCode();
		vector[Math.floorMod(hash, DIMENSION)] += (hash & 0x40000000) == 0 ? weight : -weight;
	}

	private static double cosine(float[] a, float[] b) {
		double dot = 0;
		for (int i = 0; i < a.length; i++) {
			dot += a[i] * b[i];
		}
		return dot;
	}

	private void reply(HttpExchange exchange, int status, Object body) throws IOException {
		final byte[] json = mapper.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, json.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(json);
		}
	}

	public static void main(String[] args) throws IOException {
		final HuggingFaceInferenceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Hugging Face inference stand-in on " + stub.getBaseUrl());
	}
}
