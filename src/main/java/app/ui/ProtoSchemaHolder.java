package app.ui;

import androidx.datastore.preferences.PreferencesProto;
import androidx.datastore.preferences.protobuf.MapEntryLite;
import androidx.datastore.preferences.protobuf.WireFormat;

public abstract class ProtoSchemaHolder {
    /**
     * Built from STRING key, MESSAGE value and PreferencesProto.Value's default instance.
     */
    public static final MapEntryLite descriptor = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, PreferencesProto.Value.getDefaultInstance());
}
