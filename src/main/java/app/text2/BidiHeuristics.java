package app.text2;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

/**
 * Shared direction heuristics: two fixed defaults and two that scan the text with
 * the first-strong algorithm, falling back to left-to-right or right-to-left.
 */
public abstract class BidiHeuristics {

    /**
     * The DEFAULT pair have no algorithm, only a fixed fallback direction.
     */
    public static final TextDirectionHeuristicCompat LTR_DEFAULT = TextDirectionHeuristicsCompat.LTR;

    public static final TextDirectionHeuristicCompat RTL_DEFAULT = TextDirectionHeuristicsCompat.RTL;

    /**
     * The FIRST_STRONG pair use this fallback only when the algorithm does not decide.
     */
    public static final TextDirectionHeuristicCompat LTR_FIRST_STRONG =
            TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;

    public static final TextDirectionHeuristicCompat RTL_FIRST_STRONG =
            TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL;
}
