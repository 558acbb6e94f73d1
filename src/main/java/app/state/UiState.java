package app.state;

import java.util.ArrayList;

/**
 * A mutable billing snapshot that PurchaseListener updates in place and reposts.
 */
public final class UiState {

    public ArrayList purchases;
    public boolean acknowledged;
    public boolean purchasesLoaded;
    public boolean purchasePending;
}
