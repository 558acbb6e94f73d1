/*
 * Provider whose every get calls Core.createApiService, so no instance is cached here.
 */
package module;

import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.data.remote.ApiServiceInterface;

import javax.inject.Provider;

/**
 * Supplies the Retrofit client of the app's server.
 */
public final class NetworkModule implements Provider<ApiServiceInterface> {
    @Override
    public ApiServiceInterface get() {
        return Core.createApiService();
    }
}
