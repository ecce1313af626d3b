package com.drarara.engine.plugins.ai.classification.fewshot;

/**
 * A result containing the returned class and its associated score
 *
 * @param label the result returned class
 * @param score the score associated with the result class
 */
public record ClassifiedResultWithScore(String label, Double score) {

    /**
     * An utility method to get the score as a percentage value
     * @return the score as a percentage 
     */
    public double getPercentageScore() {
        // The score is unboxed, so a null score throws here; 0.83 becomes 83.0.
        return score * 100;
    }
}
