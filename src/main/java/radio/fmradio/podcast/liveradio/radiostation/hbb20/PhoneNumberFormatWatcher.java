package radio.fmradio.podcast.liveradio.radiostation.hbb20;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/**
 * Watches a TextView and automatically formats what is being typed into standard phone numbers
 */
public class PhoneNumberFormatWatcher implements TextWatcher {
    /**
     * Set when formatting has been stopped; it stays stopped until the text is cleared
     */
    private boolean suppressed;
    PhoneNumberUtil phoneUtil;
    private AsYouTypeFormatter formatter;
    private String phoneNumber;
    private int countryCode;
    private boolean ignoringChanges = false;
    Editable lastEditable = null;
    private boolean alwaysPrefix;
    /**
     * True while {@link #setPhoneNumber(String, int)} rewrites the last edited text
     */
    private boolean updatingText = false;

    /**
     * The phone number must be non-empty, otherwise construction fails; phoneUtil is assigned
     * before setPhoneNumber because that call uses it.
     */
    public PhoneNumberFormatWatcher(Context context, String phoneNumber, int countryCode, boolean alwaysPrefix) {
        if (phoneNumber == null || phoneNumber.length() == 0) {
            throw new IllegalArgumentException();
        }
        phoneUtil = PhoneNumberUtil.createInstance(context);

        setPhoneNumber(phoneNumber, countryCode);
        this.alwaysPrefix = alwaysPrefix;
    }

    /**
     * Is there a separator character in the {@link CharSequence} within the range provided?
     */
    private boolean containsDigit(final CharSequence s, final int start, final int count) {
        for (int i = start; i < start + count; i++) {
            if (!PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the formatted text without the "+countryCode" prefix, or "" when nothing is left
     * after removing it.
     */
    private String formatPhone(final CharSequence text) {
        formatter.clear();
        String countryCodeValue = "+" + countryCode;
        CharSequence finalText = text;
        // The country prefix is added when alwaysPrefix is set or the text does not start with
        // '0'; for example, countryCode 44 and "7911" give "+447911".
        if (alwaysPrefix || (finalText.length() > 0 && finalText.charAt(0) != '0')) {
            finalText = countryCodeValue + finalText;
        }
        char last = '\0';
        final int len = finalText.length();
        String val = "";
        // Only non-separator characters reach the formatter, in order; the last one is passed
        // after the loop.
        for (int i = 0; i < len; i++) {
            final char c = finalText.charAt(i);
            if (PhoneNumberUtils.isNonSeparator(c)) {
                if (last != '\0') {
                    val = formatter.inputDigit(last);
                }
                last = c;
            }
        }
        if (last != '\0') {
            val = formatter.inputDigit(last);
        }
        val = val.trim();
        // The prefix is cut off again, including one following space: with "+44" (length 3), "+44
        // 7911" becomes "7911".
        if (alwaysPrefix || finalText.length() == 0 || finalText.charAt(0) != '0') {
            if (val.length() > countryCodeValue.length()) {
                if (val.charAt(countryCodeValue.length()) == ' ') {
                    val = val.substring(countryCodeValue.length() + 1);
                } else {
                    val = val.substring(countryCodeValue.length());
                }
            } else {
                val = "";
            }
        }
        return TextUtils.isEmpty(val) ? "" : val;
    }

    /**
     * Set an internal flag to suppress phone number formatting
     */
    private void suppressFormatting() {
        suppressed = true;
        formatter.clear();
    }

    @Override
    public synchronized void afterTextChanged(final Editable editable) {
        // While suppressed, the text is left as typed.
        if (suppressed) {
            // Restart formatting once all text has been cleared
            suppressed = editable.length() != 0;
            return;
        }
        if (ignoringChanges) {
            return;
        }
        // Make sure we keep the cursor after the newly inserted digit
        int selEndIndex = Selection.getSelectionEnd(editable);
        // When the cursor is at the end, it is put at the end of the formatted text.
        final boolean cursorAtEnd = (selEndIndex == editable.length());
        String formattedPhone = formatPhone(editable);
        String finalPhone = formattedPhone;
        if (!finalPhone.equals(editable.toString())) {
            if (!cursorAtEnd) {
                // Counts the non-separators before the cursor, then puts the cursor after the same
                // count in the formatted text: "12|34" becomes "12| 34".
                int curPos = 0;
                for (int idx = 0; idx < editable.length() && idx < selEndIndex; idx++) {
                    final char c = editable.charAt(idx);
                    if (PhoneNumberUtils.isNonSeparator(c)) {
                        curPos++;
                    }
                }
                int newSelIndex = 0;
                int numbersSeen = 0;
                // Location of the cursor in the formatted phone number
                for (int idx = 0; idx < finalPhone.length(); idx++) {
                    if (numbersSeen == curPos) {
                        newSelIndex = idx;
                        break;
                    }
                    final char c = finalPhone.charAt(idx);
                    if (PhoneNumberUtils.isNonSeparator(c)) {
                        numbersSeen++;
                    }
                }
                selEndIndex = newSelIndex;
            } else {
                selEndIndex = finalPhone.length();
            }
        }
        if (!cursorAtEnd) {
            // Move the cursor back over separators in front of it
            while (selEndIndex - 1 > 0 && !PhoneNumberUtils.isNonSeparator(finalPhone.charAt(selEndIndex - 1))) {
                selEndIndex--;
            }
        }
        // Format the text, ignoring the changes this replacement causes
        try {
            // replace() calls this watcher again; the flag makes those nested calls return at
            // once.
            ignoringChanges = true;
            editable.replace(0, editable.length(), finalPhone, 0, finalPhone.length());
            ignoringChanges = false;
            this.lastEditable = editable;
            Selection.setSelection(editable, selEndIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // Deleting or replacing text that holds a separator stops formatting, except while
        // setPhoneNumber rewrites lastEditable.
        if (!ignoringChanges && !suppressed && count > 0 && containsDigit(s, start, count)) {
            if (!updatingText)
                suppressFormatting();
        }
    }

    public void setPhoneNumber(String phoneNumber, int countryCode) {
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        formatter = phoneUtil.getAsYouTypeFormatter(phoneNumber);
        formatter.clear();

        // strip the old formatting from the last edited text
        if (lastEditable != null) {
            // The flag keeps beforeTextChanged from suppressing formatting because of this
            // replace.
            updatingText = true;
            String formatted = PhoneNumberUtil.normalizeDigitsOnly(lastEditable);
            lastEditable.replace(0, lastEditable.length(), formatted, 0, formatted.length());
            updatingText = false;
        }
    }

    /**
     * Stop formatting when the inserted text contains separator characters, since the
     * formatting is done manually in {@link #afterTextChanged(Editable)}
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Count is the length of the inserted text; only insertions that hold a separator stop
        // formatting.
        if (!ignoringChanges && !suppressed && count > 0 && containsDigit(s, start, count)) {
            suppressFormatting();
        }
    }
}
