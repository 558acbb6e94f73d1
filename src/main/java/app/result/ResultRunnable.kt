/*
 * Delivers a stored result to its target when run, with kind choosing the route. DISPATCH hands a
 * Serializable payload to a Dispatcher's callbacks, CALLBACK unwraps a SynchronousResult into an
 * ActivityResultRegistry, and every other kind reports an IntentSender failure to the registry.
 */
package app.result

import android.content.Intent
import android.content.IntentSender
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import java.io.Serializable

class ResultRunnable(@JvmField val target: Any?, @JvmField val requestCode: Int, @JvmField val kind: Int, @JvmField val payload: Any?) : Runnable
{
    companion object
    {
        private const val DISPATCH = 0
        private const val CALLBACK = 1
    }
    
    override fun run()
    {
        // Any kind other than 0 or 1 sends result code 0 with an Intent whose action is
        // INTENT_SENDER_REQUEST and whose extra carries the SendIntentException payload.
        when (kind)
        {
            DISPATCH ->
            {
                val dispatcher = target as Dispatcher
                dispatcher.callbacks.dispatch(requestCode, payload as Serializable?)
            }
            CALLBACK ->
            {
                val value = (payload as SynchronousResult<*>).value
                val registry: ActivityResultRegistry = target as ActivityResultRegistry
                registry.dispatchResult(requestCode, value)
            }
            // IntentSender
            else -> (target as ActivityResultRegistry).dispatchResult(requestCode, 0, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", payload as IntentSender.SendIntentException?))
        }
    }
}
