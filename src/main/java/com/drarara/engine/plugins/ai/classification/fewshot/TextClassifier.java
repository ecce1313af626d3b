package com.drarara.engine.plugins.ai.classification.fewshot;

import dev.langchain4j.data.embedding.Embedding;
import dev.langchain4j.internal.ValidationUtils;
import dev.langchain4j.model.embedding.EmbeddingModel;
import dev.langchain4j.store.embedding.CosineSimilarity;
import dev.langchain4j.store.embedding.RelevanceScore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TextClassifier uses few-shot learning to perform text classification, by
 * leveraging a provided model (most likely) a sentence transformer model.
 */
public class TextClassifier {

    private final EmbeddingModel embeddingModel;
    /**
     * Keyed by class label; each list holds the precomputed embeddings of that class's samples.
     */
    private final Map<Object, List<Embedding>> samplesEmbeddingsByLabel;

    private final int maxResults;
    private final double meanToMaxScoreRatio;

    /**
     * class constructor
     * 
     * @param embeddingModel         - the model used to obtain the embedding of
     *                               samples
     * @param sampleByLabel          - the samples used for each class
     * @param maxResults             - the maximum number of results
     * @param meanToMaxScoreRatio    - the ratio used to consider the mean score
     *                               against the max score to compute the
     *                               aggregated score
     */
    public TextClassifier(EmbeddingModel embeddingModel, Map<Object, List<String>> sampleByLabel, int maxResults,
            double meanToMaxScoreRatio) {
        // Samples are embedded eagerly, one model call per sample. A null map leaves no labels,
        // and hasSamples then returns false.
        this.embeddingModel = embeddingModel;
        this.samplesEmbeddingsByLabel = new HashMap<>();
        if (sampleByLabel != null) {
            sampleByLabel
                    .forEach((label, samples) -> samplesEmbeddingsByLabel.put(label,
                            samples.stream().map(sample -> embeddingModel.embed(sample).content()).toList()));
        }
        this.maxResults = maxResults;
        // Ratios outside 0 to 1 are rejected at construction.
        this.meanToMaxScoreRatio = ValidationUtils.ensureBetween(meanToMaxScoreRatio, 0.0, 1.0, "meanToMaxScoreRatio");
    }

    public boolean hasSamples() {
        // A label with an empty sample list still counts as having samples.
        if (this.samplesEmbeddingsByLabel == null || this.samplesEmbeddingsByLabel.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Perform the classification of the provided text
     * 
     * @param text - the text to be classified
     * @return the sorted list of results with their score
     */
    public List<ClassifiedResultWithScore> classify(String text) {

        Embedding textEmbedding = this.embeddingModel.embed(text).content();
        List<ClassifiedResultWithScore> labelsWithScores = new ArrayList<>();

        samplesEmbeddingsByLabel.forEach((label, samplesEmbedding) -> {

            // Labels must be Strings; any other key type fails here with a ClassCastException.
            String labelString = (String) label;

            double meanScore = 0;
            // Starting at 0 is enough because relevance scores are never negative.
            double maxScore = 0;
            double score = 0;

            // compute the score of the label
            for (Embedding exampleEmbedding : samplesEmbedding) {
                double cosineSimilarity = CosineSimilarity.between(textEmbedding, exampleEmbedding);
                // Maps cosine similarity from -1..1 to 0..1 as (cos + 1) / 2, e.g. 0.6 becomes
                // 0.8.
                score = RelevanceScore.fromCosineSimilarity(cosineSimilarity);
                meanScore += score;
                maxScore = Math.max(score, maxScore);
            }

            if (samplesEmbedding.isEmpty()) {
                return;
            }
            meanScore = meanScore / samplesEmbedding.size();

            double aggrScore = aggregatedScore(
                meanScore, maxScore
            );

            labelsWithScores.add(
                new ClassifiedResultWithScore(
                    labelString,
                    aggrScore
                )
            );
        });

        // Sorting on 1 - score orders from highest to lowest score. Ties follow HashMap iteration
        // order, which is unspecified.
        return labelsWithScores
                .stream()
                .sorted(Comparator.comparingDouble(labelWithScore -> 1 - labelWithScore.score()))
                .limit(maxResults)
                .toList();
    }

    /**
     * method used for computing the aggregate score
     * 
     * @param meanScore - the mean score
     * @param maxScore  - the maximum score
     * @return the aggregated score
     */
    private double aggregatedScore(double meanScore, double maxScore) {
        // With ratio 0.5, mean 0.7 and max 0.9 give 0.8. A ratio of 1 uses only the mean, and 0
        // uses only the max.
        return (meanToMaxScoreRatio) * meanScore + (1 - meanToMaxScoreRatio) * maxScore;
    }

}
