package app.material;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;

/**
 * Listens to a chip's own check changes for its chip group.
 */
public interface CheckedChangeListener extends MaterialCheckable.OnCheckedChangeListener<Chip> {
}
