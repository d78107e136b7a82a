package com.norbelia.tlc.go.TLCRewardsHK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.support.v7.widget.RecyclerView;
import android.view.ViewRootImpl;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.norbelia.tlc.go.TLCRewardsHK.fragment.CategoriesFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.CategoriesItemListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Config(shadows = LocationBarTest.PlatformFilter.class)
public class LocationBarTest extends AppTest {

    /**
     * Robolectric's own Filter shadow filters on the calling (main) thread, where the suggestions'
     * Tasks.await refuses to run; this one keeps the platform's Filter, which filters on its worker
     * thread and publishes on the main looper as on a phone.
     */
    @Implements(Filter.class)
    public static class PlatformFilter {
        @RealObject Filter real;

        @Implementation
        protected void filter(CharSequence text, Filter.FilterListener listener) {
            reflector(Platform.class, real).filter(text, listener);
        }

        @ForType(Filter.class)
        interface Platform {
            @Direct
            void filter(CharSequence text, Filter.FilterListener listener);
        }
    }

    @Test
    public void locationBarSuggestsPlacesAndSearchesNearThePickedOne() throws Exception {
        loggedIn();
        menu(1);
        waitForScreen(CategoriesFragment.class);
        // what the phone's window manager gives a shown activity and Robolectric's setup() does not
        ViewRootImpl root = main.getWindow().getDecorView().getViewRootImpl();
        root.dispatchAppVisibility(true);
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        AutoCompleteTextView bar = main.findViewById(R.id.et_search_bar001);
        bar.requestFocus();
        bar.setText("Vic");
        waitFor(bar::isPopupShowing);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < bar.getAdapter().getCount(); i++) {
            rows.add(((TextView) bar.getAdapter().getView(i, null, bar.getRootView().findViewById(android.R.id.content)))
                    .getText().toString());
        }
        assertEquals(List.of("Victoria Peak", "Victoria Harbour", "Victoria Park"), rows);
        // a tap on the second row
        bar.onCommitCompletion(new CompletionInfo(0, 1, null));
        idle();
        assertEquals("Victoria Harbour, Tsim Sha Tsui, Kowloon, Hong Kong", bar.getText().toString());
        assertEquals("Clicked: Victoria Harbour", ShadowToast.getTextOfLatestToast());

        click(R.id.iv_search001);
        waitForScreen(CategoriesItemListFragment.class);
        RecyclerView list = main.findViewById(R.id.rv_categories_item_list);
        // the Harbour Grill offers of Tsim Sha Tsui, which the picked place's address names
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("Victoria Harbour, Tsim Sha Tsui, Kowloon, Hong Kong", server.last("search_cat.php").params.get("p"));
        assertTrue(texts().contains("Harbour Grill Set Lunch"));
    }
}
