package app.parcel

import activity.ActivityResult
import activity.IntentSenderRequest
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.BackStackRecordState
import androidx.fragment.app.BackStackState
import androidx.fragment.app.FragmentManagerState
import androidx.fragment.app.V_2
import androidx.fragment.app.e0_2
import androidx.versionedparcelable.ParcelImpl
import badge.BadgeState
import com.weldalin.railwayservice.model.STN
import com.weldalin.railwayservice.model.STP
import com.weldalin.railwayservice.model.StateResult
import com.weldalin.railwayservice.model.TRN
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.Month
import com.google.android.material.datepicker.d_2
import com.prolificinteractive.calendarview.c_2
import com.prolificinteractive.calendarview.p_2
import java.util.Locale
import layout.GroupState
import layout.ListState
import layout.RangeState
import listener.Listener
import message.MessageTemplate
import token.Token
import widget.Counter
import widget.ExtraState

/**
 * One creator serves many types, chosen by kind. Each branch must read fields in exactly the order
 * and encoding the matching writer used. Parcel has no field tags, so one misordered read shifts
 * every value after it.
 */
class ParcelCreator(@JvmField val kind: Int) : Parcelable.Creator<Any>
{
    override fun createFromParcel(source: Parcel): Any
    {
        // Any kind outside the listed codes builds a BadgeState.
        return when (kind)
        {
            KIND_OBSERVABLE_FIELD ->
                ParcelableValue(source).apply {
                    value = source.readValue(ParcelableValue::class.java.classLoader) as Int?
                }
            KIND_OBSERVABLE_INT -> Counter().apply { observable = source.readInt() }
            KIND_OBSERVABLE_BOOLEAN -> ExtraState(source).apply { observable = source.readByte() != 0.toByte() }
            KIND_STATE_BASIC -> StateResult(source)
            KIND_STATE_REGION -> STN(source)
            KIND_STATE_PROVINCE -> STP(source)
            KIND_STATE_TRAIN -> TRN(source)
            KIND_STATE_LIST -> ListState().apply {
                code = source.readInt()
                seq = source.readInt()
                // Only exactly 1 reads as true; any other value gives false.
                isAck = source.readInt() == 1
                val arraySize = source.readInt()
                
                // When the size is zero or negative, no array data is read and arr keeps its prior
                // value. readIntArray reads its own length prefix and throws if it differs from
                // arraySize, so the length appears twice in the stream.
                if (arraySize > 0)
                {
                    arr = IntArray(arraySize)
                    source.readIntArray(arr)
                }
            }
            KIND_STATE_GROUP -> GroupState().apply {
                currentSquence = source.readInt()
                isAck = source.readInt()
                otherSize = source.readInt()
                
                if (otherSize > 0)
                {
                    otherDevices = IntArray(otherSize)
                    source.readIntArray(otherDevices)
                }
                
                // This uses the same double length prefix as otherDevices, and ignoreList keeps
                // its prior value when the size is not positive.
                ignoreSize = source.readInt()
                
                if (ignoreSize > 0)
                {
                    ignoreList = IntArray(ignoreSize)
                    source.readIntArray(ignoreList)
                }
                
                isGroupShared = source.readInt() == 1
                isGroupActive = source.readInt() == 1
                isGroupStatePending = source.readInt() == 1
                
                // Elements are unparceled with ListState's class loader.
                others = source.readArrayList(ListState::class.java.classLoader)
            }
            KIND_STATE_RANGE -> RangeState().apply {
                currrentSequence = source.readInt()
                isAck = source.readInt()
                isPressed = source.readInt() == 1
            }
            KIND_AUTHOR_DATA -> MessageTemplate(source).apply {
                senderId = source.readInt()
            }
            KIND_DIALOG_TOKEN -> Listener().apply {
                 what = source.readInt()
                 obj = source.readParcelable<Token>(Listener::class.java.classLoader)
            }
            KIND_PICK_DATE -> e0_2(source)
            KIND_COUNTRY_STATE ->
                FragmentManagerState().apply {
                    // The reads below overwrite all of these defaults, filling a through p in
                    // write order.
                    e = null
                    f = ArrayList()
                    o = ArrayList()
                    a = source.createStringArrayList()
                    b = source.createStringArrayList()
                    c = source.createTypedArray(BackStackRecordState.CREATOR)
                    d = source.readInt()
                    e = source.readString()
                    f = source.createStringArrayList()
                    o = source.createTypedArrayList(BackStackState.CREATOR)
                    p = source.createTypedArrayList(V_2.CREATOR)
                }
            KIND_PICK_RANGE ->
                V_2().apply {
                    a = source.readString()
                    b = source.readInt()
                }
            KIND_COMMIT_ERROR ->
            {
                val firstMonth = source.readParcelable<Month>(Month::class.java.classLoader)
                val secondMonth = source.readParcelable<Month>(Month::class.java.classLoader)
                val thirdMonth = source.readParcelable<Month>(Month::class.java.classLoader)
                val validator = source.readParcelable<d_2>(d_2::class.java.classLoader)
                // The third month is read before the validator but passed after it
                CalendarConstraints(firstMonth, secondMonth, validator, thirdMonth, source.readInt())
            }
            KIND_SELECTION_LIMIT -> d_2(source.readLong())
            // Kotlin evaluates arguments left to right, so the first int read is the first
            // argument of create.
            KIND_PICKER_HOLDER -> Month.create(source.readInt(), source.readInt())
            // The three ints are consumed in argument order, left to right.
            KIND_PICK_TIME -> c_2(source.readInt(), source.readInt(), source.readInt())
            KIND_STATE_PAGE ->
                p_2(source).apply {
                    // A read below replaces every field set here except p, and z gets no default.
                    val monthsMode = com.prolificinteractive.calendarview.d_2.MONTHS
                    a = 0
                    b = 0
                    c = 0
                    d = 4
                    e = true
                    f = null
                    o = null
                    // readTypedList fills p in place, so it must be a mutable list before that
                    // read.
                    p = ArrayList()
                    q = 1
                    r = 0
                    s = -1
                    t = -1
                    u = true
                    v = 1
                    w = false
                    x = monthsMode
                    y = null
                    a = source.readInt()
                    b = source.readInt()
                    c = source.readInt()
                    d = source.readInt()
                    e = source.readByte().toInt() != 0
                    val classLoader = c_2::class.java.classLoader
                    f = source.readParcelable(classLoader)
                    o = source.readParcelable(classLoader)
                    source.readTypedList(p, c_2.CREATOR)
                    q = source.readInt()
                    r = source.readInt()
                    s = source.readInt()
                    t = source.readInt()
                    u = source.readInt() == 1
                    v = source.readInt()
                    w = source.readInt() == 1
                    // Only 1 selects WEEKS; any other value falls back to MONTHS.
                    x = if (source.readInt() == 1) com.prolificinteractive.calendarview.d_2.WEEKS else monthsMode

                    y = source.readParcelable(classLoader)
                    z = source.readByte().toInt() != 0
                }
            KIND_DIALOG_RESULT ->
                ActivityResult(source.readInt(), if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source))
            // The IntentSender is asserted non-null, so a null throws NullPointerException, while
            // the Intent may be null. The two trailing ints go to the third and fourth parameters
            // in read order.
            KIND_INTENT_SENDER_REQUEST -> IntentSenderRequest(source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!, source.readParcelable(Intent::class.java.classLoader), source.readInt(), source.readInt())
            KIND_COUNTRY_PICK -> BackStackRecordState(source)
            KIND_SELECTABLE_COUNTRY -> BackStackState(source)
            KIND_COUNTER_CLOSEABLE -> ParcelImpl(source)
            // BadgeState
            else ->
                BadgeState(0).apply {
                    // The reads below overwrite these four values and isVisible.
                    badgeGravity = 255
                    contentDescriptionQuantityStrings = -2
                    contentDescriptionExceedsMaxBadgeNumberRes = -2
                    additionalHorizontalOffset = -2
                    isVisible = true
                    badgeAlpha = source.readInt()
                    // Each readSerializable result is cast to Int?, so a written null stays null
                    // but a value of another type throws ClassCastException.
                    backgroundColor = source.readSerializable() as Int?
                    badgeTextColor = source.readSerializable() as Int?
                    badgeFontResId = source.readSerializable() as Int?
                    number = source.readSerializable() as Int?
                    maxCharacterCount = source.readSerializable() as Int?
                    maxNumber = source.readSerializable() as Int?
                    badgeTextAppearanceResId = source.readSerializable() as Int?
                    badgeGravity = source.readInt()
                    contentDescriptionNumberless = source.readString()
                    contentDescriptionQuantityStrings = source.readInt()
                    contentDescriptionExceedsMaxBadgeNumberRes = source.readInt()
                    additionalHorizontalOffset = source.readInt()
                    horizontalOffsetWithText = source.readString()
                    horizontalOffsetWithoutText = source.readString()
                    additionalVerticalOffset = source.readInt()
                    backgroundColorResId = source.readSerializable() as Int?
                    badgeTextColorResId = source.readSerializable() as Int?
                    defaultBadgeShapeAppearanceResId = source.readSerializable() as Int?
                    defaultBadgeShapeAppearanceOverlayResId = source.readSerializable() as Int?
                    defaultBadgeTextAppearanceResId = source.readSerializable() as Int?
                    defaultBadgeTextAppearanceOverlayResId = source.readSerializable() as Int?
                    defaultBadgeWidthResId = source.readSerializable() as Int?
                    defaultBadgeHeightResId = source.readSerializable() as Int?
                    defaultBadgeHorizontalPaddingResId = source.readSerializable() as Int?
                    defaultBadgeVerticalPaddingResId = source.readSerializable() as Int?
                    isVisible = source.readSerializable() as Boolean?
                    numberLocale = source.readSerializable() as Locale?
                    autoVisible = source.readSerializable() as Boolean?
                }
        }
    }
    
    /**
     * The array with a concrete element type is returned as Array<Any?>. The JVM allows this
     * because object arrays are covariant, but storing an element of another type into it throws
     * ArrayStoreException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?>
    {
        // The element type for each kind must match the object type createFromParcel builds for
        // that kind.
        return when (kind)
        {
            KIND_OBSERVABLE_FIELD   -> arrayOfNulls<ParcelableValue>(size)
            KIND_OBSERVABLE_INT     -> arrayOfNulls<Counter>(size)
            KIND_OBSERVABLE_BOOLEAN -> arrayOfNulls<ExtraState>(size)
            KIND_STATE_BASIC        -> arrayOfNulls<StateResult>(size)
            KIND_STATE_REGION       -> arrayOfNulls<STN>(size)
            KIND_STATE_PROVINCE     -> arrayOfNulls<STP>(size)
            KIND_STATE_TRAIN        -> arrayOfNulls<TRN>(size)
            KIND_STATE_LIST         -> arrayOfNulls<ListState>(size)
            KIND_STATE_RANGE        -> arrayOfNulls<RangeState>(size)
            KIND_STATE_GROUP        -> arrayOfNulls<GroupState>(size)
            KIND_AUTHOR_DATA        -> arrayOfNulls<MessageTemplate>(size)
            KIND_DIALOG_TOKEN       -> arrayOfNulls<Listener>(size)
            KIND_PICK_DATE          -> arrayOfNulls<e0_2>(size)
            KIND_COUNTRY_STATE      -> arrayOfNulls<FragmentManagerState>(size)
            KIND_PICK_RANGE         -> arrayOfNulls<V_2>(size)
            KIND_COMMIT_ERROR       -> arrayOfNulls<CalendarConstraints>(size)
            KIND_SELECTION_LIMIT    -> arrayOfNulls<d_2>(size)
            KIND_PICKER_HOLDER      -> arrayOfNulls<Month>(size)
            KIND_PICK_TIME          -> arrayOfNulls<c_2>(size)
            KIND_STATE_PAGE         -> arrayOfNulls<p_2>(size)
            KIND_DIALOG_RESULT      -> arrayOfNulls<ActivityResult>(size)
            KIND_INTENT_SENDER_REQUEST -> arrayOfNulls<IntentSenderRequest>(size)
            KIND_COUNTRY_PICK       -> arrayOfNulls<BackStackRecordState>(size)
            KIND_SELECTABLE_COUNTRY -> arrayOfNulls<BackStackState>(size)
            KIND_COUNTER_CLOSEABLE  -> arrayOfNulls<ParcelImpl>(size)
            else -> arrayOfNulls<BadgeState>(size)
        } as Array<Any?>
    }
    
    companion object
    {
        // Each code picks one branch in both methods. The codes 0 to 24 are distinct, and changing
        // one reroutes every creator built with it.
        const val KIND_OBSERVABLE_FIELD = 0
        const val KIND_STATE_RANGE = 1
        const val KIND_STATE_LIST = 2
        const val KIND_STATE_GROUP = 3
        const val KIND_DIALOG_TOKEN = 4
        const val KIND_COUNTER_CLOSEABLE = 5
        const val KIND_STATE_REGION = 6
        const val KIND_STATE_PROVINCE = 7
        const val KIND_STATE_BASIC = 8
        const val KIND_STATE_TRAIN = 9
        const val KIND_AUTHOR_DATA = 10
        const val KIND_COUNTRY_PICK = 11
        const val KIND_SELECTABLE_COUNTRY = 12
        const val KIND_PICK_RANGE = 13
        const val KIND_COUNTRY_STATE = 14
        const val KIND_PICK_DATE = 15
        const val KIND_COMMIT_ERROR = 16
        const val KIND_SELECTION_LIMIT = 17
        const val KIND_PICKER_HOLDER = 18
        const val KIND_PICK_TIME = 19
        const val KIND_STATE_PAGE = 20
        const val KIND_DIALOG_RESULT = 21
        const val KIND_INTENT_SENDER_REQUEST = 22
        const val KIND_OBSERVABLE_INT = 23
        const val KIND_OBSERVABLE_BOOLEAN = 24
    }
}
