package app.result

import activity.CallbackInfo
import activity.ResultCallback
import activity.ResultRegistry
import android.content.Intent
import android.content.IntentSender
import androidx.activity.k_2
import contract.SynchronousResult
import java.io.Serializable

/**
 * Kind selects how target and payload are cast, so a target or payload of the wrong type for its
 * kind fails with ClassCastException when run.
 */
class ResultRunnable(@JvmField val target: Any?, @JvmField val requestCode: Int, @JvmField val kind: Int, @JvmField val payload: Any?) : Runnable
{
    companion object
    {
        private const val DISPATCH = 0
        private const val CALLBACK = 1
    }
    
    override fun run()
    {
        when (kind)
        {
            DISPATCH ->
            {
                val dispatcher = target as Dispatcher
                dispatcher.callbacks.dispatch(requestCode, payload as Serializable?)
            }
            CALLBACK ->
            {
                val value = (payload as SynchronousResult).value
                val registry: ResultRegistry = target as k_2
                // A request code with no key mapped drops the result without notice.
                val key = registry.rcToKey[requestCode] as String?
                if (key != null)
                {
                    val callbackInfo = registry.keyToCallback[key] as CallbackInfo?
                    if (callbackInfo?.callback == null)
                    {
                        // No active callback: keep the result until one is registered
                        registry.pendingResults.remove(key)
                        registry.parsedPendingResults[key] = value
                    }
                    else
                    {
                        val callback: ResultCallback = callbackInfo.callback
                        // Removing the key both checks that a launch was recorded and consumes it,
                        // so a repeated delivery for the same key is ignored.
                        if (registry.launchedKeys.remove(key))
                        {
                            callback.onActivityResult(value)
                        }
                    }
                }
            }
            // IntentSender
            else -> (target as k_2).dispatchResult(requestCode, 0, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", payload as IntentSender.SendIntentException?))
        }
    }
}
