/*
 * Base for n-gram string measures. The gram size is fixed at construction and is three unless
 * given. toNgramProfile collapses whitespace runs to single spaces and then counts each substring
 * of that length. A string shorter than the size yields an empty map because the loop never runs.
 * The returned map is unmodifiable.
 */
package app.similarity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 基类
 *
 */
public abstract class NgramProfileBase {

    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

    private final int gramSize;

    NgramProfileBase() {
        this(3);
    }

    public NgramProfileBase(int gramSize) {
        // Zero and negative sizes are rejected, so every counted n-gram has at least one
        // character.
        if (gramSize <= 0) {
            throw new IllegalArgumentException("k should be positive!");
        }
        this.gramSize = gramSize;
    }


    public final int getN() {
        return this.gramSize;
    }

    /**
     * 得到字符串的NgramProfile
     */
    public final Map<String, Integer> toNgramProfile(final String s) {
        // N-Gram , Count
        Map<String, Integer> ngramProfile = new HashMap<String, Integer>();

        // Collapse whitespace runs into single spaces
        String stripdStr = WHITESPACE_PATTERN.matcher(s).replaceAll(" ");

        // Iterate through chars
        for (int i = 0; i < (stripdStr.length() - this.gramSize + 1); ++i) {
            // Get the current N-Gram
            String ngram = stripdStr.substring(i, i + this.gramSize);

            // Update count
            Integer currCount = ngramProfile.get(ngram);
            // The first occurrence stores 1 and later ones add 1. For example, "aaaa" with size 3
            // yields {"aaa"=2}.
            if (currCount != null) {
                ngramProfile.put(ngram, currCount + 1);
            } else {
                ngramProfile.put(ngram, 1);
            }
        }

        // Return a unmodifiable profile
        return Collections.unmodifiableMap(ngramProfile);
    }
}
