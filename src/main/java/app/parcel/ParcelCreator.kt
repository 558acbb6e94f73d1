/*
 * Rebuilds objects from a Parcel for several app and library types through one Parcelable.Creator
 * whose behaviour is fixed by an integer kind given at construction. createFromParcel and newArray
 * both switch on that kind. The first reads fields in exactly the order the writing side wrote
 * them, and the second allocates an array of the matching component type. Both switches must map
 * each kind to the same type, and any kind they do not list falls through to BadgeState.State.
 */
package app.parcel

import activity.ActivityResult
import activity.IntentSenderRequest
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.versionedparcelable.ParcelImpl
import com.google.android.material.badge.BadgeState
import com.weldalin.railwayservice.model.STN
import com.weldalin.railwayservice.model.STP
import com.weldalin.railwayservice.model.StateResult
import com.weldalin.railwayservice.model.TRN
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

/**
 * kind is read on every call and never changes, so one instance serves one type, selected by the
 * KIND_ constants in the companion.
 */
class ParcelCreator(@JvmField val kind: Int) : Parcelable.Creator<Any>
{
    override fun createFromParcel(source: Parcel): Any
    {
        return when (kind)
        {
            KIND_STATE_RESULT -> StateResult(source)
            KIND_STATION -> STN(source)
            KIND_STOP -> STP(source)
            KIND_TRAIN -> TRN(source)
            KIND_STAGGERED_GRID_STATE -> StaggeredGridLayoutManager.SavedState.CREATOR.createFromParcel(source)
            KIND_LINEAR_LAYOUT_STATE -> LinearLayoutManager.SavedState.CREATOR.createFromParcel(source)
            KIND_CALENDAR_CONSTRAINTS -> CalendarConstraints.CREATOR.createFromParcel(source)
            // Only a single long is read back, so the writer must have stored just that value.
            KIND_DATE_VALIDATOR -> DateValidatorPointForward.from(source.readLong())
            // Three ints are read and passed by position, so the writer must emit them in the
            // constructor's argument order.
            KIND_CALENDAR_DAY -> CalendarDay(source.readInt(), source.readInt(), source.readInt())
            KIND_CALENDAR_VIEW_STATE -> MaterialCalendarView.SavedState.CREATOR.createFromParcel(source)
            // A result code comes first, then an int flag: 0 means no Intent was written, and any
            // other value means the Intent's fields follow directly.
            KIND_ACTIVITY_RESULT ->
                ActivityResult(source.readInt(), if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source))
            // The IntentSender must be present because !! throws on null, while the fill-in Intent
            // may be null; the two trailing ints are read in constructor order.
            KIND_INTENT_SENDER_REQUEST -> IntentSenderRequest(source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!, source.readParcelable(Intent::class.java.classLoader), source.readInt(), source.readInt())
            KIND_PARCEL_IMPL -> ParcelImpl.CREATOR.createFromParcel(source)
            // BadgeState
            else -> BadgeState.State.CREATOR.createFromParcel(source)
        }
    }
    
    /**
     * Each typed array passes the cast because every reference array is an Object[] at runtime.
     * Its component type must still match what createFromParcel returns for the same kind, or
     * storing an element throws ArrayStoreException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?>
    {
        return when (kind)
        {
            KIND_STATE_RESULT          -> arrayOfNulls<StateResult>(size)
            KIND_STATION               -> arrayOfNulls<STN>(size)
            KIND_STOP                  -> arrayOfNulls<STP>(size)
            KIND_TRAIN                 -> arrayOfNulls<TRN>(size)
            KIND_LINEAR_LAYOUT_STATE   -> arrayOfNulls<LinearLayoutManager.SavedState>(size)
            KIND_STAGGERED_GRID_STATE  -> arrayOfNulls<StaggeredGridLayoutManager.SavedState>(size)
            KIND_CALENDAR_CONSTRAINTS  -> arrayOfNulls<CalendarConstraints>(size)
            KIND_DATE_VALIDATOR        -> arrayOfNulls<DateValidatorPointForward>(size)
            KIND_CALENDAR_DAY          -> arrayOfNulls<CalendarDay>(size)
            KIND_CALENDAR_VIEW_STATE   -> arrayOfNulls<MaterialCalendarView.SavedState>(size)
            KIND_ACTIVITY_RESULT       -> arrayOfNulls<ActivityResult>(size)
            KIND_INTENT_SENDER_REQUEST -> arrayOfNulls<IntentSenderRequest>(size)
            KIND_PARCEL_IMPL           -> arrayOfNulls<ParcelImpl>(size)
            else -> arrayOfNulls<BadgeState.State>(size)
        } as Array<Any?>
    }
    
    companion object
    {
        // Only some of these values have their own branch above; the rest reach the
        // BadgeState.State fallback in both methods.
        const val KIND_OBSERVABLE_FIELD = 0
        const val KIND_LINEAR_LAYOUT_STATE = 1
        const val KIND_STATE_LIST = 2
        const val KIND_STAGGERED_GRID_STATE = 3
        const val KIND_DIALOG_TOKEN = 4
        const val KIND_PARCEL_IMPL = 5
        const val KIND_STATION = 6
        const val KIND_STOP = 7
        const val KIND_STATE_RESULT = 8
        const val KIND_TRAIN = 9
        const val KIND_AUTHOR_DATA = 10
        const val KIND_COUNTRY_PICK = 11
        const val KIND_SELECTABLE_COUNTRY = 12
        const val KIND_PICK_RANGE = 13
        const val KIND_COUNTRY_STATE = 14
        const val KIND_PICK_DATE = 15
        const val KIND_CALENDAR_CONSTRAINTS = 16
        const val KIND_DATE_VALIDATOR = 17
        const val KIND_PICKER_HOLDER = 18
        const val KIND_CALENDAR_DAY = 19
        const val KIND_CALENDAR_VIEW_STATE = 20
        const val KIND_ACTIVITY_RESULT = 21
        const val KIND_INTENT_SENDER_REQUEST = 22
        const val KIND_OBSERVABLE_INT = 23
        const val KIND_OBSERVABLE_BOOLEAN = 24
    }
}
