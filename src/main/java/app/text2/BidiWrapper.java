/*
 * Works out which direction a piece of text has where it starts and where it ends, and uses that
 * to wrap the text for display inside a left-to-right or right-to-left context. getEntryDirection
 * scans forward for the first strong character outside embeddings, and getExitDirection scans
 * backward for the last one. wrap combines their answers with a first-strong heuristic to choose a
 * leading mark, an optional embedding and a trailing mark. The two shared instances differ only in
 * the rtlContext flag that wrap reads.
 */
package app.text2;

import androidx.core.text.TextDirectionHeuristicCompat;

import android.text.SpannableStringBuilder;

/**
 * Wraps text with Unicode directionality marks and embeddings so that it keeps its direction
 * inside a left-to-right or right-to-left context.
 */
public final class BidiWrapper {

    /**
     * Zero-width strong marks that wrap places before or after the text.
     */
    public static final String LRM_MARK = Character.toString((char) 0x200E /* LEFT-TO-RIGHT MARK */);
    public static final String RLM_MARK = Character.toString((char) 0x200F /* RIGHT-TO-LEFT MARK */);

    public static final BidiWrapper LTR_WRAPPER = new BidiWrapper(false);
    public static final BidiWrapper RTL_WRAPPER = new BidiWrapper(true);

    /**
     * True when the surrounding text is right-to-left; wrap compares the input's direction against
     * it.
     */
    public final boolean rtlContext;

    public BidiWrapper(boolean rtlContext) {
        this.rtlContext = rtlContext;
    }

    /**
     * Returns -1 if the text starts left-to-right, 1 if it starts right-to-left and 0 if undecided.
     */
    public static int getEntryDirection(CharSequence string) {
        DirectionScanner scanner = new DirectionScanner(string);
        scanner.pos = 0;
        int embeddingLevel = 0;
        int embeddingLevelDir = 0;
        int firstNonEmptyEmbeddingLevel = 0;
        // The loop ends at the end of the text, or once a character at a nonzero embedding level
        // sets firstNonEmptyEmbeddingLevel; a strong character at level 0 returns at once.
        while (scanner.pos < scanner.length && firstNonEmptyEmbeddingLevel == 0) {
            CharSequence text = scanner.text;
            byte directionality;
            // Reads the next code point; characters below U+0700 use the cached directionality.
            if (Character.isHighSurrogate(scanner.lastChar = text.charAt(scanner.pos))) {
                // A surrogate pair is read as one code point and pos advances by its char count of
                // 2, so a supplementary character gets its own directionality.
                int codePoint = Character.codePointAt(text, scanner.pos);
                scanner.pos = Character.charCount(codePoint) + scanner.pos;
                directionality = Character.getDirectionality(codePoint);
            } else {
                scanner.pos++;
                char lastChar = scanner.lastChar;
                if (lastChar < '\u0700') {
                    directionality = DirectionScanner.DIRECTIONALITY_CACHE[lastChar];
                } else {
                    directionality = Character.getDirectionality(lastChar);
                }
            }
            // Example: for LRE, 'a', PDF, 'b', the LRE raises embeddingLevel to 1 with direction
            // -1; 'a' is then strong at level 1, so the loop stops with
            // firstNonEmptyEmbeddingLevel 1 and the method returns -1.
            switch (directionality) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    break;
                // Boundary neutrals are skipped without ending the scan, even inside an embedding.
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                    continue;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    embeddingLevel += 1;
                    embeddingLevelDir = -1;
                    continue;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    embeddingLevel += 1;
                    embeddingLevelDir = 1;
                    continue;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    // A PDF closes one level and clears the recorded direction, so a later stop
                    // may have to recover the direction by the backward walk below.
                    embeddingLevel -= 1;
                    embeddingLevelDir = 0;
                    continue;
            }
            // Strong characters inside an embedding reach this line, and so does every class not
            // handled above, such as digits or spaces. At level 0 this stores 0 and scanning goes
            // on; inside an embedding it ends the loop.
            firstNonEmptyEmbeddingLevel = embeddingLevel;
        }
        if (firstNonEmptyEmbeddingLevel != 0) {
            if (embeddingLevelDir != 0) {
                return embeddingLevelDir;
            }
            // The direction was cleared by a PDF, so walk back from where scanning stopped,
            // undoing levels, until the opener of the level that holds the first character is
            // found. Example: for LRE, RLE, PDF, 'a', scanning stops at level 1 with direction 0.
            // Walking back, the PDF lifts the level to 2, the RLE lowers it to 1, and the LRE at
            // level 1 returns -1.
            while (scanner.pos > 0) {
                switch (scanner.getPreviousUniCharDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        embeddingLevel -= 1;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        embeddingLevel -= 1;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel += 1;
                        break;
                }
            }
        }
        // Reached for empty text, for text whose level-0 characters are all neutral, and when the
        // walk back finds no matching opener.
        return 0;
    }

    /**
     * Returns -1 if the text ends left-to-right, 1 if it ends right-to-left and 0 if undecided.
     */
    public static int getExitDirection(CharSequence string) {
        DirectionScanner scanner = new DirectionScanner(string);
        // Scanning runs from the end toward the start, so a PDF is met before its opener: the PDF
        // raises the level and the opener lowers it again.
        scanner.pos = scanner.length;
        int embeddingLevel = 0;
        int lastNonEmptyEmbeddingLevel = 0;
        while (scanner.pos > 0) {
            switch (scanner.getPreviousUniCharDirectionality()) {
                // A strong character at level 0 decides at once. Inside an embedding, it only
                // records the level of the last content if none is recorded yet.
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
                // Boundary neutrals neither decide the result nor count as content.
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                    break;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    // An opener at the level of the last content is the embedding that encloses
                    // that content, so its direction is the exit direction. Example: for 'a', RLE,
                    // 'b', PDF, the PDF gives level 1, 'b' records level 1, and the RLE at level 1
                    // returns 1.
                    if (embeddingLevel == lastNonEmptyEmbeddingLevel) {
                        return -1;
                    }
                    embeddingLevel -= 1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    if (embeddingLevel == lastNonEmptyEmbeddingLevel) {
                        return 1;
                    }
                    embeddingLevel -= 1;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    embeddingLevel += 1;
                    break;
                default:
                    // Weak and neutral characters still record the level of the last content. At
                    // level 0 they record 0 and do not decide, so the scan moves further left.
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
            }
        }
        // Reached when no strong character sits at level 0 and no opener encloses the last
        // content.
        return 0;
    }

    /**
     * Builds a new builder from an optional leading mark, the input (placed inside an embedding
     * when its direction differs from the context) and an optional trailing mark; null input gives
     * null.
     */
    public final SpannableStringBuilder wrap(CharSequence input) {
        // The input's direction comes from its first strong character and defaults to
        // left-to-right when there is none.
        TextDirectionHeuristicCompat heuristic = BidiHeuristics.LTR_FIRST_STRONG;
        if (input == null) return null;
        final boolean isRtl = heuristic.isRtl(input, 0, input.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        boolean alreadyOpposite;
        if (isRtl) {
            // The fixed RTL heuristic always answers true and the fixed LTR one always answers
            // false, whatever the text, so alreadyOpposite ends up equal to isRtl.
            alreadyOpposite = BidiHeuristics.RTL_DEFAULT.isRtl(input, 0, input.length());
        } else {
            alreadyOpposite = BidiHeuristics.LTR_DEFAULT.isRtl(input, 0, input.length());
        }
        String appendable = "";
        String embeddingMark = LRM_MARK;
        String oppositeMark = RLM_MARK;
        boolean directionality = rtlContext;
        // In an LTR context, an LRM goes first when the text is RTL or starts RTL; in an RTL
        // context, an RLM goes first when the text is LTR or starts LTR. Because of
        // short-circuiting, getEntryDirection runs only when alreadyOpposite does not already
        // decide.
        if (!directionality && (alreadyOpposite || getEntryDirection(input) == 1)) {
            appendable = embeddingMark;
        } else if (directionality && (!alreadyOpposite || getEntryDirection(input) == -1)) {
            appendable = oppositeMark;
        }
        result.append(appendable);
        // Example: Hebrew text in LTR_WRAPPER has isRtl true, so it becomes LRM, RLE, the text,
        // PDF and a trailing LRM. Plain "abc" in LTR_WRAPPER gets no marks and no embedding.
        if (isRtl != directionality) {
            result.append(isRtl ? '\u202B' /* RIGHT-TO-LEFT EMBEDDING */ : '\u202A' /* LEFT-TO-RIGHT EMBEDDING */);
            result.append(input);
            result.append('\u202C' /* POP DIRECTIONAL FORMATTING */);
        } else {
            result.append(input);
        }
        if (isRtl) {
            alreadyOpposite = BidiHeuristics.RTL_DEFAULT.isRtl(input, 0, input.length());
        } else {
            alreadyOpposite = BidiHeuristics.LTR_DEFAULT.isRtl(input, 0, input.length());
        }
        String trailingMark = "";
        // This applies the same rule at the end of the text, using getExitDirection in place of
        // getEntryDirection.
        if (!directionality && (alreadyOpposite || getExitDirection(input) == 1)) {
            trailingMark = embeddingMark;
        } else if (directionality && (!alreadyOpposite || getExitDirection(input) == -1)) {
            trailingMark = oppositeMark;
        }
        result.append(trailingMark);
        return result;
    }
}
