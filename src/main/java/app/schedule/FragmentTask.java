/*
 * Plain holder for a target, two untyped values and a kind, all fixed at construction; it does no
 * work itself, so whatever reads it must cast the values.
 */
package app.schedule;

/**
 * Holds a target and two values for a later step. SearchFragment builds it with its two stations,
 * and DelegatingHandler kind 0 reloads that search when the network comes back.
 */
public final class FragmentTask {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public FragmentTask(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }
}
