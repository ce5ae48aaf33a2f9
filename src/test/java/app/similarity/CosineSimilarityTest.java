/*
 * Checks CosineSimilarity on small strings: equal short strings score 1, two against three letters
 * 0, repeated letters 1, a doubled space changes nothing.
 */
package app.similarity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CosineSimilarityTest {

    @Test
    public void scoresSharedTrigramsAndShortInput() {
        CosineSimilarity cosine = new CosineSimilarity();
        assertEquals(1.0, cosine.similarity("ab", "ab"), 1e-9);
        assertEquals(0.0, cosine.similarity("ab", "abc"), 1e-9);
        assertEquals(1.0, cosine.similarity("aaaa", "aaa"), 1e-9);
        assertEquals(0.0, cosine.similarity("abc", "abd"), 1e-9);
        // "abcd" and "abce" each have two trigrams and share only "abc", so the score is 1 / (√2 ·
        // √2) = 0.5.
        assertEquals(0.5, cosine.similarity("abcd", "abce"), 1e-9);
        assertEquals(cosine.similarity("radio  fm", "radio fm"), 1.0, 1e-9);
    }
}
