package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Static helpers around ConnectivityManager. Callbacks registered here stay in callbacks, keyed by
 * their hashCode, until they are unregistered.
 */
public abstract class NetworkHelper {

    public static final HashMap callbacks = new HashMap<>();

    /**
     * Registers network connectivity listener.
     *
     * @param context  app context
     * @param callback listener of network availability change
     * @return network connectivity listener
     */
    @NonNull
    public static NetworkAvailableCallback registerCallback(@NonNull Context context, @NonNull NetworkListener callback) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder().build();
        NetworkAvailableCallback networkCallback = new NetworkAvailableCallback(connectivityManager, callback);
        // A failed registration is swallowed. The handle is still returned but is not stored in
        // callbacks.
        try {
            connectivityManager.registerNetworkCallback(request, networkCallback);
            callbacks.put(networkCallback.hashCode(), networkCallback);
        } catch (Exception e) {
        }
        return networkCallback;
    }


    /**
     * Unregisters network connectivity listener.
     *
     * @param context         from where to get connectivity manager
     * @param networkCallback callback to unregister
     */
    public static void unregisterCallback(@NonNull Context context, ConnectivityManager.NetworkCallback networkCallback) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Removal uses the same hashCode key as registration. If unregistering throws, the
            // entry stays in callbacks.
            callbacks.remove(networkCallback.hashCode());
        } catch (Exception e) {
        }
    }

    /**
     * Checks if internet connectivity is present.
     *
     * @param context application context to get network connectivity info
     * @return true if connected to any of mobile, wifi, ethernet, vpn networks
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the active network is inspected. Its capabilities can come back null if it vanished
        // in between, and that counts as offline.
        Network network = cm.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            // Only these four transports count as connected; any other transport returns false.
            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))) {
                return true;
            }
        }
        return false;
    }

}
