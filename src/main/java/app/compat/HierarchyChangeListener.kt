/*
 * Keeps a chip group's check state in step with its Chip children in mode 0, and in mode 1 waits
 * for a SplashScreenView to appear under an activity's decor view. In mode 0 an added chip gets an
 * id if it lacks one, is registered in the state's checkables and is wired to report its check
 * changes back to the state. Removing the chip undoes this, and any delegate listener then sees
 * the same call. Mode 1 ignores removals and clears the decor view's hierarchy listener once the
 * splash view appears.
 */
package app.compat

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.window.SplashScreenView
import app.callback.ActivityCallback
import app.material.ChipGroupState
import com.weldalin.railwayservice.ui.activity.Main
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.util.HashMap
import java.util.HashSet

class HierarchyChangeListener : ViewGroup.OnHierarchyChangeListener {

    /**
     * 0 selects the chip group mode and 1 the activity mode; the constructor fixes it and every
     * callback branches on it.
     */
    @JvmField
    val kind: Int
    @JvmField
    val host: KeyEvent.Callback?
    @JvmField
    var delegate: Any? = null

    constructor(chipGroup: ChipGroup) {
        kind = 0
        this.host = chipGroup
    }

    constructor(callback: ActivityCallback, activity: Main) {
        kind = 1
        delegate = callback
        this.host = activity
    }

    override fun onChildViewAdded(parent: View?, child: View?) {
        val callbackHost = host
        when (kind) {
            0 -> {
                val chipGroup = callbackHost as ChipGroup
                if (parent === chipGroup && child is Chip) {
                    // The checkables map is keyed by id, and removal looks the chip up by the same
                    // id, so an unset id would collide across chips.
                    if (child.id == View.NO_ID) {
                        child.id = View.generateViewId()
                    }

                    val state = chipGroup.chipState
                    (state.checkables as HashMap<Int, Chip>).put(child.id, child)
                    if (child.isChecked) {
                        state.check(child)
                    }

                    // Kind 3 of ServiceAdapter forwards each later check change of this chip to
                    // the same group state.
                    child.setInternalOnCheckedChangeListener(ServiceAdapter(state, 3))
                }
                (delegate as ViewGroup.OnHierarchyChangeListener?)?.onChildViewAdded(parent, child)
            }

            else -> {
                if (child is SplashScreenView) {
                    val activityCallback = delegate as ActivityCallback
                    val insets = WindowInsets.Builder().build()
                    val rect = Rect(Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)
                    if (insets === child.rootView.computeSystemWindowInsets(insets, rect)) {
                        rect.isEmpty()
                    }
                    // Clearing the decor view's listener makes this one-shot, so views added later
                    // no longer reach this object.
                    val window = (callbackHost as Main).window
                    (window.decorView as ViewGroup).setOnHierarchyChangeListener(null)
                }
            }
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        when (kind) {
            0 -> {
                val chipGroup = host as ChipGroup
                if (parent === chipGroup && child is Chip) {
                    val state = chipGroup.chipState
                    child.setInternalOnCheckedChangeListener(null)
                    (state.checkables as HashMap<Int, Chip>).remove(child.id)
                    (state.checkedIds as HashSet<Int>).remove(child.id)
                }
                (delegate as ViewGroup.OnHierarchyChangeListener?)?.onChildViewRemoved(parent, child)
            }

            else -> Unit
        }
    }

    private fun ignoreChild(parent: View?, child: View?) = Unit
}

/** The check state of the group's chips. */
private val ChipGroup.chipState get() = ChipGroupState.of(this)
