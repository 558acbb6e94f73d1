/*
 * A ViewPager2 page-change callback whose behaviour is fixed by kind. Kind 0 stores the selected
 * page under "lst_page" and checks the matching bottom-bar item on Main. Kind 1, which the
 * no-argument constructor creates, forwards every page event in order to each callback in an
 * ArrayList. Kind 2 calls b(false) on the target when a page is selected or the scroll state
 * changes, and page selection with any other kind does the same.
 */
package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Main;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public final class PageChangeDispatcher extends ViewPager2.OnPageChangeCallback
{
    /**
     * Set at construction together with target. A target whose type does not match the kind fails
     * with ClassCastException on the first event that casts it.
     */
    public final int kind;
    
    public final Object target;
    
    public PageChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onPageSelected(int state) {
        switch(kind) {
            case 0:
                // A position of -1 is treated as page 0, so both the stored value and the checked
                // item fall back to the first page.
                if(state == -1) {
                    state = 0;
                }

                // The page number comes first and the "lst_page" key second, before the menu is
                // updated.
                com.bumptech.glide.Prefs.putInt(state, "lst_page");
                Main main = (Main)target;
                // Page 0 checks R.id.updated, page 1 R.id.search and page 2 R.id.fav; any other
                // page leaves the bar unchanged. Each item is checked only when the menu actually
                // contains it.
                if(state != 0) {
                    if(state != 1) {
                        if(state == 2 && main.bottomNav.getMenu().findItem(R.id.fav) != null) {
                            main.bottomNav.getMenu().findItem(R.id.fav).setChecked(true);
                        }
                    } else {
                        if(main.bottomNav.getMenu().findItem(R.id.search) != null) {
                            main.bottomNav.getMenu().findItem(R.id.search).setChecked(true);
                        }
                    }
                } else {
                    if(main.bottomNav.getMenu().findItem(R.id.updated) != null) {
                        main.bottomNav.getMenu().findItem(R.id.updated).setChecked(true);
                    }
                }
                break;
            case 1:
                try {
                    ArrayList callbacks = (ArrayList)target;
                    // The size is read once before the loop, and the callbacks are called by index
                    // from 0 upward in list order.
                    int size = callbacks.size();
                    for(int index = 0; index < size; index++) {
                        ((ViewPager2.OnPageChangeCallback)callbacks.get(index)).onPageSelected(state);
                    }
                } catch (ConcurrentModificationException ex) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
                }
                break;
            default:
               ((androidx.viewpager2.adapter.b_2)target).b(false);
               break;
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        int i = kind;
        if(i == 1) {
            try {
                ArrayList callbacks = (ArrayList)target;
                int size = callbacks.size();
                for(int index = 0; index < size; index++) {
                    ((ViewPager2.OnPageChangeCallback)callbacks.get(index)).onPageScrollStateChanged(state);
                }
            } catch (ConcurrentModificationException ex) {
                throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
            }
        } else if(i == 2) {
            ((androidx.viewpager2.adapter.b_2)target).b(false);
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only kind 1 reacts to scroll progress; every other kind ignores it.
        if(kind == 1) {
            try {
                ArrayList callbacks = (ArrayList)target;
                int size = callbacks.size();
                for(int index = 0; index < size; index++) {
                    ((ViewPager2.OnPageChangeCallback)callbacks.get(index)).onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            } catch (ConcurrentModificationException ex) {
                throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
            }
        }
    }

    /**
     * Builds a kind 1 dispatcher over an empty list with initial capacity 3. Callbacks must be
     * added to target before any event reaches them.
     */
    public PageChangeDispatcher() {
        kind = 1;
        target = new ArrayList(3);
    }
}
