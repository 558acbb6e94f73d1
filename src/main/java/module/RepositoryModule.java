/*
 * Factory switch from an index to a new object; every call creates a fresh instance from the given
 * source. Each case casts source to the type its constructor needs, so a wrong source for an index
 * throws ClassCastException. The cases chain in pairs: 1 builds the SearchController that 0 takes,
 * 2 feeds 3, 4 feeds 5, 6 feeds 7, and the default builds the ScheduleRequestState that 8 takes.
 */
package module;

import app.dispatch.BoardRequestState;
import app.dispatch.ScheduleRequestState;
import app.dispatch.SearchController;
import app.dispatch.StationRepository;
import app.dispatch.StopsRequestState;
import app.state.BookmarksViewModel;
import app.state.ConfigViewModel;
import app.state.PreferencesViewModel;
import app.state.RefreshViewModel;
import app.state.StoreViewModel;

import com.weldalin.railwayservice.data.remote.ApiServiceInterface;

/**
 * Indexes 1, 2, 4, 6 and 9 build a request state from the API client; 0, 3, 5, 7 and 8 build a
 * view model from such a state.
 */
public final class RepositoryModule {

    public final Object provide(int index, Object source) {
        switch (index) {
            case 0: return new RefreshViewModel((SearchController) source);
            case 1: return new SearchController((ApiServiceInterface) source);
            case 2: return new StopsRequestState((ApiServiceInterface) source);
            case 3: return new ConfigViewModel((StopsRequestState) source);
            case 4: return new StationRepository((ApiServiceInterface) source);
            case 5: return new BookmarksViewModel((StationRepository) source);
            case 6: return new BoardRequestState((ApiServiceInterface) source);
            case 7: return new PreferencesViewModel((BoardRequestState) source);
            case 8: return new StoreViewModel((ScheduleRequestState) source);
            // Any index outside 0 to 8 lands here, including 9 and negative values.
            default: return new ScheduleRequestState((ApiServiceInterface) source);
        }
    }
}
