/*
 * View model holding one LiveData of a task's Boolean outcome. It starts unset, so observers get
 * nothing until a value is posted.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the outcome of a background task: true when it succeeded (CallbackDispatcher kind 9).
 */
public class TaskViewModel extends ViewModel {

    public final MutableLiveData<Boolean> taskResult = new MutableLiveData<>();
}
