/*
 * Carries an activity result code and an optional Intent across a Parcel: writeToParcel writes the
 * code, then a 0 or 1 presence flag, then the Intent only when the flag is 1.
 */
package activity

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator

class ActivityResult(val resultCode: Int, val data: Intent?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun toString(): String {
        // Codes other than OK and CANCELED print as plain numbers, so code 3 gives
        // "ActivityResult{resultCode=3, data=null}".
        val str: String = when (resultCode) {
            Activity.RESULT_OK -> {
                "RESULT_OK"
            }

            Activity.RESULT_CANCELED -> {
                "RESULT_CANCELED"
            }

            else -> {
                resultCode.toString()
            }
        }
        return "ActivityResult{resultCode=" + str + ", data=" + data + '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // Any reader has to consume the code, the flag and the Intent in this same order.
        dest.writeInt(if (data != null) 1 else 0)
        if (data != null) {
            data.writeToParcel(dest, flags)
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> = ParcelCreator(21) as Parcelable.Creator<ActivityResult>
    }
}
