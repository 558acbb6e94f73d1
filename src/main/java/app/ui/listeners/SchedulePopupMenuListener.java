package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Schedule;

/**
 * Обробник вибору пунктів контекстного меню для окремої зупинки/станції
 * у розкладі поїзда ({@link Schedule}).
 *
 * <p>Підтримує перехід до пошуку, керування обраним (збереження,
 * видалення станції), а також призначення позиції відправлення або
 * прибуття у розкладі поїзда.</p>
 *
 * <h3>Перехід до пошуку</h3>
 * <ul>
 *   <li>Станція зупинки зберігається через {@code saveStation()}</li>
 *   <li>Для окремих станцій додатково встановлюються прапорці
 *     у налаштуваннях</li>
 * </ul>
 *
 * @see Schedule Основна активність екрана розкладу
 */
public final class SchedulePopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    /** Посилання на Activity розкладу поїзда */
    public final Schedule schedule;
    /** Індекс зупинки, для якої відкрито контекстне меню */
    public final int position;

    /**
     * @param schedule Посилання на Activity розкладу
     * @param position Індекс обраної зупинки у списку
     */
    public SchedulePopupMenuListener(Schedule schedule, int position) {
        this.schedule = schedule;
        this.position = position;
    }

    /**
     * Обробляє вибір пункту контекстного меню.
     *
     * <h3>Обробляються пункти з кодами:</h3>
     * <ul>
     *   <li>0 — "В пошук": збереження станції та перехід до пошуку</li>
     *   <li>1 — "В обране": збереження станції у список обраного через репозиторій</li>
     *   <li>2 — "Видалити": видалення станції з обраного</li>
     *   <li>3 — "Відправлення звідси": встановлення позиції відправлення</li>
     *   <li>4 — "Прибуття сюди": встановлення позиції прибуття</li>
     * </ul>
     *
     * @param item Обраний пункт меню
     * @return {@code true} — пункт оброблено, {@code false} — пункт не розпізнаний
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Starts as false so an item id outside 0–4 returns false and the click is reported as
        // unhandled.
        boolean result = false;
        switch (item.getItemId()) {
            case 0:
                Prefs.putInt(0, "lst_page");
                // A stop without a station skips the saving and the id checks, but the stops
                // request key is still emptied and the screen is still left.
                if (schedule.stopsAdapter.getStop(position).getStn() != null) {
                    schedule.stopsAdapter.getStop(position).getStn().saveStation();
                    String id = schedule.stopsAdapter.getStop(position).getId();
                    // Ids are compared as exact strings, so "3740" and "37402" are different stops
                    // and each id matches at most one branch.
                    if (id.equals("3740")) {
                        Prefs.O("lv_main", true);
                        Prefs.O("lv_main2", true);
                    }
                    if (id.equals("37402")) {
                        Prefs.O("lv_sub", true);
                        Prefs.O("lv_sub2", true);
                    }
                    if (id.equals("24")) {
                        Prefs.O("kv_main", true);
                        Prefs.O("kv_main2", true);
                    }
                    if (id.equals("2")) {
                        Prefs.O("kv_sub", true);
                        Prefs.O("kv_sub2", true);
                    }
                    if (id.equals("1")) {
                        Prefs.O("kv_nrth", true);
                        Prefs.O("kv_nrth2", true);
                    }
                }
                // The stops request key is emptied on every path, whether or not a station was
                // saved above, so the next train's stops are requested anew.
                schedule.stopsViewModel.store.lastPrimaryKey = "";
                schedule.stopsViewModel.store.cacheFileName = "";
                // If "wnd" is false or absent, this screen closes and Main is started anew.
                // Otherwise RESULT_OK with an empty intent is returned, which only reaches a
                // caller that started this screen for a result.
                if (!Prefs.d.getBoolean("wnd", false)) {
                    schedule.finish();
                    Intent intent = new Intent(schedule, Main.class);
                    schedule.startActivity(intent);
                } else {
                    schedule.setResult(Activity.RESULT_OK, new Intent());
                    schedule.finish();
                }
                result = true;
                break;
            case 1:
                schedule.stopsRepository.addStationBookmark(schedule.stopsAdapter.getStop(position).getStn());
                Toast.makeText(schedule, R.string.no_saved, Toast.LENGTH_SHORT).show();
                result = true;
                break;
            case 2:
                schedule.stopsRepository.removeStationBookmark(schedule.stopsAdapter.getStop(position).getStn()
                        .getId());
                Toast.makeText(schedule, R.string.not_saved, Toast.LENGTH_SHORT).show();
                result = true;
                break;
            case 3:
                // Departure must stay strictly before arrival. For example, with getTo() = 7,
                // positions 0–6 are accepted and 7 or more show wrong_move.
                if (position < schedule.train.getTo()) {
                    // The reload is skipped only when this stop is already the departure and the
                    // train is not in arriving mode. In arriving mode the same stop still reloads,
                    // because arriving is reset below.
                    if (!(position == schedule.train.getFrom())
                            || schedule.train.isArriving()) {
                        // The list and details are hidden and the bar is shown before loadStops
                        // gets the new range.
                        schedule.loadingBar.setVisibility(View.VISIBLE);
                        schedule.detailText.setVisibility(View.GONE);
                        schedule.stopsList.setVisibility(View.GONE);
                        schedule.train.setArriving(false);

                        // setFrom runs before loadStops, so the train's own range matches the
                        // arguments passed.
                        schedule.train.setFrom(position);
                        schedule.loadStops(schedule.train, position, schedule.train.getTo(),
                                false);
                    }
                    // Returns true even when nothing reloads, so the click is consumed.
                    result = true;
                } else {
                    Toast.makeText(schedule, R.string.wrong_move, Toast.LENGTH_SHORT).show();
                    result = true;
                }
                break;
            case 4:
                // This mirrors departure: arrival must stay strictly after it. With getFrom() = 2,
                // only positions 3 and up are accepted.
                if (position > schedule.train.getFrom()) {
                    // The same stop reloads only in arriving mode. Otherwise choosing the current
                    // arrival does nothing.
                    if (!(position == schedule.train.getTo())
                            || schedule.train.isArriving()) {
                        schedule.loadingBar.setVisibility(View.VISIBLE);
                        schedule.detailText.setVisibility(View.GONE);
                        schedule.stopsList.setVisibility(View.GONE);
                        schedule.train.setArriving(false);

                        schedule.train.setTo(position);
                        schedule.loadStops(schedule.train, schedule.train.getFrom(), position,
                                false);
                    }
                    result = true;
                } else {
                    Toast.makeText(schedule, R.string.wrong_move, Toast.LENGTH_SHORT).show();
                    result = true;
                }
                break;
        }
        return result;
    }
}
