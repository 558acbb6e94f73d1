package app.ui;

import androidx.datastore.preferences.protobuf.E_2;
import androidx.datastore.preferences.protobuf.o0_2;

public abstract class ProtoSchemaHolder {
    /**
     * Built from STRING key, MESSAGE value and PreferenceValue's default instance.
     */
    public static final E_2 descriptor = new E_2(o0_2.STRING, o0_2.MESSAGE, PreferenceValue.getDefaultInstance());
}
