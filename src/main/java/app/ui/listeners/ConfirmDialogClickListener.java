package app.ui.listeners;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.Prefs;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.data.remote.ApiServiceInterface;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.weldalin.railwayservice.ui.activity.SettingsPage;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.UUID;

import androidx.appcompat.app.AppCompatActivity;

import app.locale.AppLocale;
import app.callback.BooleanListener;
import app.task.TaskRunner;

/**
 * Обробник підтвердження дії в діалозі.
 *
 * <p>Підтримує два режими роботи (визначаються ознакою ({@code kind})):</p>
 * <ul>
 *   <li><b>kind = 0</b> — підтвердження відправлення повідомлення про затримку:
 *       читає текст повідомлення з {@link android.widget.EditText EditText},
 *       ховає клавіатуру і відправляє повідомлення про затримку через серверний API
 *       ({@code ApiServiceInterface.notify} з назвою поїзда та напрямком).</li>
 *   <li><b>інше значення</b> — підтвердження видалення облікового запису:
 *       видаляє дані користувача з Firebase Realtime Database,
 *       видаляє обліковий запис з Firebase Authentication
 *       (через {@link com.google.firebase.auth.FirebaseUser#delete}),
 *       після затримки 500 мс запускає подальшу обробку на екрані налаштувань;
 *       дані видаляє лише тоді, коли видалення облікового запису вдалося, а відмову
 *       показує повідомленням про помилку.</li>
 * </ul>
 *
 * @see Schedule Для kind=0 — викликається з екрану розкладу
 * @see SettingsPage Для kind=1 — викликається з екрану налаштувань
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    /** Режим роботи: 0 — повідомлення про затримку, 1 — видалення облікового запису */
    public final int kind;
    /** Activity, у контексті якої відбувається обробка */
    public final AppCompatActivity target;
    /** Додаткові дані, залежно від режиму (EditText або FirebaseAuth) */
    public final Object extra;

    /**
     * @param target Посилання на AppCompatActivity для контексту операції
     * @param obj    Додаткові дані (EditText з текстом або FirebaseAuth для видалення)
     * @param kind   Режим роботи (0 — затримка, 1 — видалення аккаунта)
     */
    public ConfirmDialogClickListener(AppCompatActivity target, Object obj, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 0 needs a Schedule target and an EditText extra. Any other kind runs account
        // deletion and needs a SettingsPage and a FirebaseAuth. A mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0:
                Schedule schedule = (Schedule) target;
                EditText et = (EditText) extra;
                String message = et.getText().toString();
                // Only spaces are removed for this test, so a message of spaces alone sends
                // nothing, while tabs or newlines still count as text.
                if (!message.replace(" ", "").isEmpty()) {
                    Prefs.hideKeyboard(schedule, et);
                    ApiServiceInterface service;
                    service = Core.createApiService();
                    // "/" in the number becomes a line break. For example, "101/102" with ends A
                    // and B gives "101\n102 A - B".
                    String train = schedule.train.getNumber().replace("/", "\n").trim()
                            + " " + schedule.train.getNameOrigs() + " - "
                            + schedule.train.getNameOrige();
                    String uid;
                    // Ідентифікатор пристрою створюється один раз і зберігається в налаштуваннях
                    if (Prefs.d.getString("admanag", "").isEmpty()) {
                        Prefs.N("admanag",
                                UUID.randomUUID().toString());
                    }
                    uid = Prefs.d.getString("admanag", "");
                    String cause = Prefs.toBase64(message);
                    service.notify(schedule.train.getId(), train, uid,
                            cause).enqueue(new BooleanListener(schedule, 10));
                }
                break;
            default:
                SettingsPage page = (SettingsPage) target;
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                FirebaseAuth x = (FirebaseAuth) extra;
                // The account delete is awaited: only once it has succeeded (at once when no user
                // is signed in) are local data and the database entry cleared and the follow-up
                // posted. A refused delete (a sign-in too old) leaves them all and says so.
                Task<Void> deleted = x.getCurrentUser() != null ? x.getCurrentUser().delete() : Tasks.forResult(null);
                deleted.addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Toast.makeText(page, R.string.task_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Local data is cleared first, even when no user is signed in.
                    page.repository.clearAll();

                    // The database entry is removed under the uid of the user read before the
                    // delete.
                    if (user != null) {
                        FirebaseDatabase.getInstance("https://transit-data.example/")
                                .getReference()
                                .child("accs")
                                .child(user.getUid())
                                .removeValue();
                        AppLocale.clear();
                    }

                    Handler handler = new Handler(Looper.getMainLooper());
                    // The follow-up runs on the main thread 500 ms after the delete succeeded.
                    handler.postDelayed(new TaskRunner(8, page, x), 500L);
                });
                break;

        }
    }
}
