/*
 * Keeps the check bookkeeping of one chip group. of() hands out one shared state per ChipGroup
 * from a weak-keyed registry. The state maps chips by id and tracks the checked ids, and
 * onCheckedChanged keeps the checked set in step with each chip. It can also push one typeface to
 * every chip and ask the group to lay out again.
 */
package app.material;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The check state of one chip group: its chips by id and the ids of the checked ones. of() gives
 * the one state of a group.
 */
public final class ChipGroupState {
    /**
     * Weak keys let a discarded group and its state be collected; the state holds the group only
     * weakly, so the value does not keep its own key alive.
     */
    private static final Map<ChipGroup, ChipGroupState> STATES = new WeakHashMap<>();

    public final WeakReference<ChipGroup> group;
    /**
     * Neither check nor onCheckedChanged touches this map, so the two collections are not kept in
     * step here.
     */
    public final HashMap<Integer, Chip> checkables = new HashMap<>();
    public final HashSet<Integer> checkedIds = new HashSet<>();

    public ChipGroupState(ChipGroup group) {
        this.group = new WeakReference<>(group);
    }

    /**
     * Synchronized so that two threads asking for the same group get one shared state instead of
     * each creating one.
     */
    public static synchronized ChipGroupState of(ChipGroup group) {
        ChipGroupState state = STATES.get(group);
        if (state == null) {
            state = new ChipGroupState(group);
            STATES.put(group, state);
        }
        return state;
    }

    /** Counts the chip as checked; returns whether it was not before. */
    public boolean check(Chip chip) {
        // HashSet.add returns false for an id already present, so checking the same chip twice
        // reports false the second time.
        return checkedIds.add(chip.getId());
    }

    /** A chip's own check change, kept in step with the checked ids. */
    public void onCheckedChanged(Chip chip, boolean isChecked) {
        if (isChecked) {
            check(chip);
        } else {
            checkedIds.remove(chip.getId());
        }
    }

    /** Gives every chip the typeface; returns whether any chip changed. */
    public boolean applyTypeface(Typeface typeface) {
        boolean changed = false;
        for (Chip chip : checkables.values()) {
            // Compared by reference, so an equal but distinct Typeface object still counts as a
            // change; an empty map returns false.
            if (chip.getTypeface() != typeface) {
                chip.setTypeface(typeface);
                changed = true;
            }
        }
        return changed;
    }

    /** Lays the group out again; force also redraws it. */
    public void recalculate(boolean force) {
        ChipGroup chipGroup = group.get();
        // The group may already have been collected, in which case nothing is laid out.
        if (chipGroup == null) return;
        chipGroup.requestLayout();
        if (force) chipGroup.invalidate();
    }
}
