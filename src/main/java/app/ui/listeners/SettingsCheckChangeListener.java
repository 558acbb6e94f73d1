package app.ui.listeners;

import android.widget.CompoundButton;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.ui.activity.SettingsPage;

/**
 * Обробник змін стану (чекбоксів) на екрані налаштувань
 * ({@link SettingsPage}).
 *
 * <p>Реагує на зміну стану одного з {@link CompoundButton}
 * та зберігає новий стан у налаштуваннях з відповідним ключем.</p>
 *
 * <h3>Коди параметрів і ключі</h3>
 * <ul>
 *   <li><b>0</b> — {@code color_deplist}</li>
 *   <li><b>1</b> — {@code colored}</li>
 *   <li><b>2</b> — {@code addinfo}</li>
 *   <li><b>3</b> — {@code addinfop}</li>
 *   <li><b>4</b> — {@code addinfoc}</li>
 *   <li><b>5</b> — {@code tint_train}</li>
 *   <li><b>6</b> — {@code show_nonactual}</li>
 *   <li><b>7</b> — {@code show_arrivings}</li>
 *   <li><b>8</b> — {@code sort_stn}</li>
 *   <li><b>9</b> — {@code show_nonactual}</li>
 *   <li><b>інше</b> — {@code only_best}</li>
 * </ul>
 *
 * @see SettingsPage Основна активність екрана налаштувань
 */
public final class SettingsCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    /** Код параметра, стан якого змінюється */
    public final int kind;

    /**
     * @param kind Код збереження параметра
     */
    public SettingsCheckChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Kinds 6 and 9 share the key show_nonactual, so toggling either one writes the same key.
        switch (kind) {
            case 0:
                Prefs.O("color_deplist", isChecked);
                break;
            case 1:
                Prefs.O("colored", isChecked);
                break;
            case 2:
                Prefs.O("addinfo", isChecked);
                break;
            case 3:
                Prefs.O("addinfop", isChecked);
                break;
            case 4:
                Prefs.O("addinfoc", isChecked);
                break;
            case 5:
                Prefs.O("tint_train", isChecked);
                break;
            case 6:
                Prefs.O("show_nonactual", isChecked);
                break;
            case 7:
                Prefs.O("show_arrivings", isChecked);
                break;
            case 8:
                Prefs.O("sort_stn", isChecked);
                break;
            case 9:
                Prefs.O("show_nonactual", isChecked);
                break;
            // Every kind above 9 or below 0 writes only_best.
            default:
                Prefs.O("only_best", isChecked);
                break;
        }
    }
}
