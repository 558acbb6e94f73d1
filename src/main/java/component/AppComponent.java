/*
 * Holds six public providers, one per API client or view model. The fields start null and callers
 * read them directly, so each must be assigned before first use.
 */
package component;

import app.state.BookmarksViewModel;
import app.state.ConfigViewModel;
import app.state.PreferencesViewModel;
import app.state.RefreshViewModel;
import app.state.StoreViewModel;

import com.weldalin.railwayservice.data.remote.ApiServiceInterface;

import javax.inject.Provider;

/**
 * The app's dependency graph, wired by Core.getAppComponent. Each provider builds its view model
 * once and hands out that one instance.
 */
public final class AppComponent {
    public Provider<ApiServiceInterface> networkProvider;
    public Provider<BookmarksViewModel> bookmarksProvider;
    public Provider<ConfigViewModel> configProvider;
    public Provider<StoreViewModel> storeProvider;
    public Provider<PreferencesViewModel> preferencesProvider;
    public Provider<RefreshViewModel> refreshProvider;
}
