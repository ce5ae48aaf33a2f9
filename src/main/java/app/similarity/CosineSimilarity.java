package app.similarity;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * 余弦距离
 *
 */
public class CosineSimilarity
        extends NgramProfileBase
        implements Serializable {


    /**
     * Get the dot product of two n-gram profiles.
     */
    private static double dotProduct(Map<String, Integer> p1,
                                     Map<String, Integer> p2) {
        // Swap p1 and p2 if p2 is smaller
        if (p1.size() >= p2.size()) {
            // Iterating the smaller profile limits lookups to its size. Equal sizes also swap,
            // which does not change the result.
            Map<String, Integer> tmp = p1;
            p1 = p2;
            p2 = tmp;
        }

        // Calc dot product D(p1, p2)
        double dotProd = 0;
        for (Map.Entry<String, Integer> p1Entry : p1.entrySet()) {
            Integer p2i = p2.get(p1Entry.getKey());
            if (p2i == null) {
                continue;
            }

            dotProd += ((double) p1Entry.getValue())
                    * ((double) p2i);
        }

        // Return calculated dot product
        return dotProd;
    }

    private static double magnitude(Map<String, Integer> p) {
        // Calc sum
        double sum = 0;
        for (Map.Entry<String, Integer> pEntry : p.entrySet()) {
            sum += ((double) pEntry.getValue())
                    * ((double) pEntry.getValue());
        }

        // Return
        return Math.sqrt(sum);
    }

    /**
     * Counts are positive, so similarity and distance both stay within 0 to 1.
     */
    public final double distance(final String s1, final String s2) {
        return 1.0 - similarity(s1, s2);
    }

    public final double similarity(final String s1, final String s2) {
        // Validate
        Objects.requireNonNull(s1, "s1 must not be null");
        Objects.requireNonNull(s2, "s2 must not be null");

        // Equal strings are maximal similar
        if (s1.equals(s2)) {
            // Checked before the length rule, so two identical strings shorter than n still score
            // 1.
            return 1;
        }

        // Both strings must be equal to or greater than k
        if ((s1.length() < super.getN()) || (s2.length() < super.getN())) {
            return 0;
        }

        // Get the profile of the strings
        Map<String, Integer> profile1 = toNgramProfile(s1);
        // Example with n=3: "aaaa" gives {aaa:2} and "aaa" gives {aaa:1}, so 2/(2*1)=1. "abc" vs
        // "abd" share no gram, so the result is 0.
        Map<String, Integer> profile2 = toNgramProfile(s2);

        // Return result
        double norm = magnitude(profile1) * magnitude(profile2);
        if (norm == 0) {
            return 0;
        }
        return dotProduct(profile1, profile2) / norm;
    }
}
