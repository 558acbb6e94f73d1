/*
 * Gets a char's directionality from a table built once at class load for U+0000 to U+06FF, and
 * calls Character.getDirectionality for anything higher. A surrogate pair always takes that call,
 * with its full code point.
 */
package app.text2;

/**
 * Walks a text by code points for BidiWrapper. pos is the next index to read forward (or one past
 * the last index read backward), lastChar the last char read.
 */
public final class DirectionScanner {

    /** Character.getDirectionality of every char below U+0700, looked up instead of computed. */
    public static final byte[] DIRECTIONALITY_CACHE = new byte[0x700];

    static {
        for (int i = 0; i < DIRECTIONALITY_CACHE.length; i++) {
            DIRECTIONALITY_CACHE[i] = Character.getDirectionality(i);
        }
    }

    public final CharSequence text;
    public final int length;
    public int pos;
    public char lastChar;

    public DirectionScanner(CharSequence text) {
        this.text = text;
        this.length = text.length();
    }

    /** Steps back over one code point (a surrogate pair counts as one) and returns its directionality. */
    public byte getPreviousUniCharDirectionality() {
        // pos must be above zero; at 0 this charAt(-1) throws.
        lastChar = text.charAt(pos - 1);
        if (Character.isLowSurrogate(lastChar)) {
            // A low surrogate with no high surrogate before it counts as one char, since
            // codePointBefore then returns the surrogate itself and charCount gives 1.
            int codePoint = Character.codePointBefore(text, pos);
            pos -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
        pos--;
        return lastChar < 0x700 ? DIRECTIONALITY_CACHE[lastChar] : Character.getDirectionality(lastChar);
    }
}
