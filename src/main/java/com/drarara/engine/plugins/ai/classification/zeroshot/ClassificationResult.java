package com.drarara.engine.plugins.ai.classification.zeroshot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Represents the result of a zero-shot classification, containing the classification label and its associated probability score.
 *
 * @param label The classification label predicted by the model.
 * @param score A double representing the probability score between 0 and 1.
 */
@JsonIgnoreProperties(ignoreUnknown = true) //Ignore unknown fields to avoid failing on response object changes
public record ClassificationResult(
        String label,
        Double score
) {
    /**
     * Calculates the percentage score from the given probability score.
     *
     * The score is expected to be a double value between 0.0 and 1.0.
     * This method multiplies the score by 100 to convert it into a percentage.
     * For example:
     * - A score of 0.95 will return 95.0.
     * - A score of 0.50 will return 50.0.
     */
    public Double getPercentageScore() {
        // Unboxes score, so a result without a score throws NullPointerException; transform
        // compares this 0–100 value against the integer threshold.
        return score * 100;
    }
}
