/*
 * Colors every case-insensitive match of a keyword, or of each of its characters, inside a text,
 * and returns it as a span builder. Each piece has regex metacharacters escaped, is compiled with
 * an inline (?i) flag and matched against the original string, whose indices match the builder's
 * since both hold the same text.
 */
package radio.fmradio.podcast.liveradio.radiostation.station

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

class KeywordHighlighter {

    fun highlightKeyword(
        text: String,
        keyWord: String,
        splitIntoChars: Boolean
    ): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        try { // Split into array list by characters
            val list = java.util.ArrayList<String>()
            val arr: CharArray
            // With splitIntoChars, "ab" gives pieces "a" and "b", each highlighted wherever it
            // appears; an empty keyword gives no pieces, so the text comes back unstyled.
            if (splitIntoChars) {
                arr = keyWord.toCharArray()
                for (ab in arr) list.add(ab.toString() + "")
            } else {
                list.add(keyWord)
            }
            for (i in 0 until list.size) {
                var temp = ""
                // Regex metacharacters are escaped. A pattern that still fails to compile ends the loop
                // in the catch, keeping spans already set.
                if (list[i].any { it in "\\^$.|?*+()[]{}" }) {
                    for (c in list[i]) {
                        if (c in "\\^$.|?*+()[]{}") {
                            temp += "\\" + c
                        } else temp += c
                    }
                    // Unsplit, "a.b" becomes "a\.b", so the dot matches only a literal dot.
                    list[i] = temp
                }
                val p = Pattern.compile("(?i)" + list[i])
                val m = p.matcher(text)
                // Each find() yields the next non-overlapping match of this piece; spans from
                // different pieces may cover the same range.
                while (m.find()) {
                    spannable.setSpan(
                        ForegroundColorSpan(
                            Color.parseColor(
                                "#FB4273"
                            )
                        ),
                        m.start(),
                        m.end(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (e: Exception) {
            ("stringToHighLight-Error-------->" + e)
        }
        return spannable
    }
}
