/*
 * Runs one of several background jobs chosen by mode; its inputs arrive as untyped fields that
 * each branch casts. Modes 0 and 1 read a cached stops file or single-station schedule file, parse
 * it with Gson into a result marked local, or build a 'nodata' error result when nothing was read.
 * The result then goes to a UI-thread task built around the ResultForwarder. Mode 2 passes its
 * fields to UserMetadata.c. Any other mode routes an event batch to its named transport backend,
 * transforms the payload, queues a FragmentTask and reports the outcome to a CompletionCallback.
 */
package app.dispatch;

import callbacks.CompletionCallback;
import events.EventBatch;
import events.EventPayload;
import com.google.gson.Gson;
import repository.EventRepository;
import app.schedule.FragmentTask;
import scheduling.EventScheduler;
import app.task.TaskRunner;
import transform.EventTransformer;
import transport.TransportBackend;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.model.StopsResult;
import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class BackgroundTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 reads the stops cache, 1 reads the board cache, 2 makes the
     * metadata call, and any other value dispatches an event.
     */
    public final int mode;
    /**
     * Its type depends on mode: StopsRequestState, BoardRequestState, UserMetadata or
     * EventScheduler. run() casts it, so a mismatched mode throws ClassCastException.
     */
    public final Object holder;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public BackgroundTaskRunnable(Object holder, Object arg1, Object arg2, Object arg3, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public void run() {
        switch(mode) {
            case 0: {
                StopsRequestState stopsState = (StopsRequestState) holder;
                TRN trn = (TRN) arg1;
                Schedule schedule = (Schedule) arg2;
                ResultForwarder forwarder = (ResultForwarder) arg3;

                // Stays empty if the read throws, because the catch swallows the error; the empty
                // string then selects the 'nodata' branch below.
                String responseData = "";

                try {
                    String cacheKey = stopsState.cacheFileName;
                    String cacheLocation = Prefs.cachePath(cacheKey);
                    responseData = Prefs.readFile(cacheLocation);
                } catch (Exception ignored) {
                }

                StopsResult result;

                // Non-empty content is parsed as StopsResult JSON and flagged local, so consumers
                // can tell cached data from a fresh response.
                if (!responseData.isEmpty()) {
                    result = new Gson().fromJson(responseData, StopsResult.class);
                    result.setLocal(true);
                    result.setNetwork(false);
                } else {
                    result = new StopsResult();
                    result.setError("nodata");
                }

                // Network is false on both branches because this result never comes from a live
                // request. The train is attached so the receiver knows which train the stops
                // belong to.
                result.setNetwork(false);
                result.setTrn(trn);

                // TaskRunner with code 3 receives the forwarder and the result, and runs on the
                // Schedule activity's UI thread.
                TaskRunner runner = new TaskRunner(3, forwarder, result);
                schedule.runOnUiThread(runner);
                break;
            }
            case 1: {
                BoardRequestState boardState = (BoardRequestState) holder;
                STN stnFrom = (STN) arg1;
                FragmentActivity activity = (FragmentActivity) arg2;
                ResultForwarder forwarder = (ResultForwarder) arg3;

                String resultToCheck = "";

                try {
                    // The board cache is keyed by toCode, the same key whose file existence
                    // NetworkResultCallback checks before starting this task.
                    String cacheKey = boardState.toCode;
                    String cacheLocation = Prefs.cachePath(cacheKey);
                    resultToCheck = Prefs.readFile(cacheLocation);
                } catch (Exception ignored) {
                }

                ScheduleResult resultToDisplay;

                if (!resultToCheck.isEmpty()) {
                    resultToDisplay = new Gson().fromJson(resultToCheck, ScheduleResult.class);
                    resultToDisplay.setLocal(true);
                } else {
                    resultToDisplay = new ScheduleResult();
                    resultToDisplay.setError("nodata");
                }

                resultToDisplay.setNetwork(false);
                resultToDisplay.setStn_from(stnFrom);
                // This result concerns a single station, so the destination is cleared.
                resultToDisplay.setStn_to(null);

                // Mode 1 of ResultDeliveryTask calls forwarder.deliver, which posts to the
                // LiveData unless the call was canceled in the meantime.
                ResultDeliveryTask postTaskTo = new ResultDeliveryTask(forwarder, resultToDisplay, 1);
                activity.runOnUiThread(postTaskTo);
                break;
            }
            case 2:
                // Casts the four fields and passes them straight on; a field of the wrong type
                // fails here with ClassCastException.
                UserMetadata.c((UserMetadata) holder, (String) arg1, (Map) arg2, (List) arg3);
                break;
            default:
                // The batch's backendName selects the transport, and the scheduler's static logger
                // is used for every message in this branch.
                EventBatch event = (EventBatch) arg1;
                String transportName = event.backendName;
                CompletionCallback callback = (CompletionCallback) arg2;
                EventPayload eventPayload = (EventPayload) arg3;
                EventScheduler eventScheduler = (EventScheduler) holder;
                Logger logger = EventScheduler.logger;

                try {
                    TransportBackend backend = eventScheduler.backends.get(transportName);

                    // An unknown backend is reported through the callback as
                    // IllegalArgumentException, and the method returns without queuing anything.
                    if (backend == null) {
                        String message = "Transport backend '" + transportName + "' is not registered";
                        logger.warning(message);
                        callback.complete(new IllegalArgumentException(message));

                        return;
                    }

                    // The registered backend must also implement EventTransformer; otherwise the
                    // cast throws and the catch below reports it. The transformed payload replaces
                    // the original before queuing.
                    eventPayload = ((EventTransformer) backend).transform(eventPayload);
                    EventRepository processor = (EventRepository) eventScheduler.processor;
                    // FragmentTask with code 5 bundles the scheduler, the batch and the
                    // transformed payload. enqueue runs before complete(null), so success is
                    // signalled only after the task is queued.
                    FragmentTask task = new FragmentTask(eventScheduler, event, eventPayload, 5);

                    processor.enqueue(task);
                    callback.complete(null);
                } catch (Exception exception) {
                    logger.warning("Error scheduling event " + exception.getMessage());
                    callback.complete(exception);
                }
                break;
        }
    }
}
