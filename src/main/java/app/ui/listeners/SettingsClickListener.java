package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.SettingsPage;
import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Обробник натискань кнопок та елементів на екрані налаштувань
 * ({@link SettingsPage}).
 *
 * <p>Об'єднує множинні функції:</p>
 * <ul>
 *   <li><b>Керування темою</b> (коди 0–2): перемикач між системною,
 *       світлою та темною темою. Використовує
 *       {@link AppCompatDelegate#setDefaultNightMode(int)} для зміни теми
 *       та {@link Core#applyBarStyle} для відповідного
 *       стилізування системних панелей</li>
 *   <li><b>Зміна мови</b> (код 5 та інші): перемикач між українською
 *       ({@code "uk"}) та англійською ({@code "en"}) мовами через
 *       запис налаштувань та перезапуск
 *       (перенаправлення на {@link Main})</li>
 *   <li><b>Видалення облікового запису</b> (код 3): відкриває діалог
 *       підтвердження із кнопкою "Ok", яка передає обробку
 *       {@link ConfirmDialogClickListener}</li>
 *   <li><b>Навігація назад</b> (код 4): перехід до попереднього
 *       екрана через {@code getOnBackPressedDispatcher()}</li>
 * </ul>
 *
 * @see SettingsPage Основна активність екрана налаштувань
 * @see AppCompatDelegate#setDefaultNightMode(int) Зміна теми
 */
public final class SettingsClickListener implements View.OnClickListener {
    /** Вид обробки: 0 — системна тема, 1 — світла, 2 — темна, 3 — видалення акаунта, 4 — назад, 5 — uk, інше — en */
    public final int kind;

    public final SettingsPage page;

    /**
     * @param p    Посилання на Activity налаштувань
     * @param kind Код події (0–2: тема, 3: видалення акаунта, 4: назад, 5 та інші: мова)
     */
    public SettingsClickListener(SettingsPage p, int kind) {
        this.kind = kind;
        this.page = p;
    }

    @Override
    public final void onClick(View v) {
        // 0–2 pick the theme, 3 account deletion, 4 back, 5 Ukrainian, and every other value
        // English.
        switch (kind) {
            case 0:
                // The stored code and the mode passed differ only for the system option: 0 is
                // stored and -1 is passed.
                Prefs.putInt(0, "theme_mode");
                AppCompatDelegate.setDefaultNightMode(-1);
                // The bars are restyled right after the mode change, using the root view of
                // backButton.
                Core.applyBarStyle(page, page.backButton.getRootView());
                break;
            case 1:
                Prefs.putInt(1, "theme_mode");
                AppCompatDelegate.setDefaultNightMode(1);
                Core.applyBarStyle(page, page.backButton.getRootView());
                break;
            case 2:
                Prefs.putInt(2, "theme_mode");
                AppCompatDelegate.setDefaultNightMode(2);
                Core.applyBarStyle(page, page.backButton.getRootView());
                break;
            case 3:
                FirebaseAuth x = FirebaseAuth.getInstance();
                AlertDialog.Builder builder = new AlertDialog.Builder(page);
                builder.setMessage(page.getString(R.string.sign_out) + "?");
                // The FirebaseAuth instance and kind 1 are what ConfirmDialogClickListener casts
                // to in its deletion branch. Any nonzero kind leads there.
                builder.setPositiveButton("Ok", new ConfirmDialogClickListener(page, x, 1));
                builder.setNegativeButton(android.R.string.cancel, new SimpleDialogListener(3));
                builder.show();
                break;
            case 4:
                page.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 5:
                Prefs.N("Applanguage", "uk");

                // CLEAR_TASK only takes effect together with NEW_TASK. Together they leave no
                // older screen on the stack once Main restarts.
                page.finish();
                Intent i = new Intent(page, Main.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                page.startActivity(i);
                break;
            // Any code not listed above, including negative ones, writes "en".
            default:
                Prefs.N("Applanguage", "en");

                page.finish();
                Intent in = new Intent(page, Main.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                page.startActivity(in);
                break;
        }
    }
}
