package app.text2;

import app.direction.DirectionHeuristic;

/**
 * Shared direction heuristics: two fixed defaults and two that scan the text with
 * {@link TextDirectionAlgorithm}, falling back to left-to-right or right-to-left.
 */
public abstract class BidiHeuristics {

    /**
     * The DEFAULT pair have no algorithm, only a fixed fallback direction.
     */
    public static final DirectionHeuristic LTR_DEFAULT = new DirectionHeuristic(null, false);

    public static final DirectionHeuristic RTL_DEFAULT = new DirectionHeuristic(null, true);

    /**
     * The FIRST_STRONG pair use this fallback only when the algorithm does not decide.
     */
    public static final DirectionHeuristic LTR_FIRST_STRONG =
            new DirectionHeuristic(TextDirectionAlgorithm.INSTANCE, false);

    public static final DirectionHeuristic RTL_FIRST_STRONG =
            new DirectionHeuristic(TextDirectionAlgorithm.INSTANCE, true);
}
