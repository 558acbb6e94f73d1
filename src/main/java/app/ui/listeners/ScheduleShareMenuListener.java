package app.ui.listeners;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Schedule;

/**
 * Обробник вибору пунктів меню "Поділитися" на екрані розкладу поїзда ({@link Schedule}).
 *
 * <p>Надає два варіанти дій:</p>
 * <ol>
 *   <li><b>Поділитися застосунком</b> (код 0):
 *       формує текстове повідомлення з рекламним текстом (укр.) та
 *       посиланням Google Play Store, після чого відкриває системне
 *       меню вибору програми для надсилання.
 *   </li>
 *   <li><b>Повідомити про затримку</b> (код 1): відкриває діалог вводу
 *       опису затримки поїзда, після підтвердження
 *       надсилає повідомлення на сервер.</li>
 * </ol>
 *
 * @see ConfirmDialogClickListener Для підтвердження надсилання повідомлення про затримку
 */
public final class ScheduleShareMenuListener implements PopupMenu.OnMenuItemClickListener {
    /** Посилання на Activity розкладу поїзда */
    public final Schedule schedule;

    /**
     * @param schedule Посилання на Activity розкладу
     */
    public ScheduleShareMenuListener(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * Обробляє вибір пункту меню "Поділитися".
     *
     * <p>Код 0 — поділитися додатком: формує рекламний текст та Play Store посилання,
     * після чого відкриває системне меню вибору програм через {@code ACTION_SEND}.</p>
     *
     * <p>Код 1 — повідомити про затримку: відкриває діалог з полем вводу
     * опису затримки. Перевіряє чи поїзд обрано
     * (якщо ні — дії не виконуються).</p>
     *
     * @param item Обраний пункт меню
     * @return {@code true} — пункт оброблено, {@code false} — пункт не розпізнаний
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == 0) {
            // Any exception while building or starting the chooser is swallowed, and the item
            // still counts as handled.
            try {
                // The referrer value is URL-encoded (%3D is "=", %26 is "&"), so the utm pairs
                // stay inside the single referrer parameter.
                String link = "https://play.google.com/store/apps/details"
                        + "?id=" + schedule.getPackageName() + "&referrer=utm_source%3Dsocial%26utm_medium%3Dlink%26utm_campaign%3Drepost";

                String adtext = "\uD83D\uDCF1 Розклади поїздів Railway Service" + "\n" + "\uD83D\uDD17 Завантажити: " + link;

                Intent shareIntent = new android.content.Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, adtext);
                schedule.startActivity(Intent.createChooser(shareIntent, schedule.getString(R.string.share_with)));
            } catch (Exception ignored) {

            }
            return true;
        } else if (id == 1) {
            // No dialog opens without a train and its id, but the item is still reported as
            // handled.
            if (schedule.train != null && schedule.train.getId() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(schedule);
                builder.setMessage(R.string.delay_hint);
                builder.setTitle(R.string.delay_for);
                final EditText editText = new EditText(schedule);
                int inputtype = android.text.InputType.TYPE_CLASS_TEXT;
                editText.setInputType(inputtype);
                // The field starts empty. The confirm listener sends nothing for text made only of
                // spaces.
                editText.setText("");
                builder.setView(editText);
                // Kind 0 selects the delay-report branch, which reads this same EditText when the
                // positive button is pressed.
                ConfirmDialogClickListener sendListener = new ConfirmDialogClickListener(schedule, editText, 0);
                builder.setPositiveButton(R.string.delay_send, sendListener);
                builder.setNegativeButton(android.R.string.cancel, new SimpleDialogListener(2));
                builder.show();
            }
            return true;
        }
        return false;
    }
}
