/*
 * Carries an IntentSender, an optional fill-in Intent and two flag integers across a Parcel,
 * written in declaration order; CREATOR comes from ParcelCreator cast to this type.
 */
package activity

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator

class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        // A null fillInIntent still goes through writeParcelable, which keeps the field order
        // fixed for any reader.
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> = ParcelCreator(22) as Parcelable.Creator<IntentSenderRequest>
    }
}
