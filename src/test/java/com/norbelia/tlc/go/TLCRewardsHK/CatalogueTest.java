/*
 * Drives the app's offer and catalogue screens end to end under Robolectric against the stub
 * server held as server, checking both what each screen shows and the parameters each action sent.
 * Private helpers find the popular-offer pager, the dark indicator dot, list rows and heart icons,
 * and the open helpers chain log-in, menu navigation and waits so each test starts on a loaded
 * screen. Loading runs off the main thread, so every check of screen state polls through waitFor.
 * Assertions on a request read the latest request of that script, so each one must follow the wait
 * that proves the request was sent.
 */
package com.norbelia.tlc.go.TLCRewardsHK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.norbelia.tlc.go.TLCRewardsHK.fragment.CategoriesFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.CategoriesItemListFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.CategoriesProductsDetailsFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.FavouritesFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.PopularOfferFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.VoucherWebviewFragment;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Popular offers, categories, offer lists, product details, vouchers and favourites. */
public class CatalogueTest extends AppTest {

    /**
     * Returns the pager only once its adapter holds four pages, so callers can move between pages
     * straight away; page 3 is the last, where the next button is hidden.
     */
    private ViewPager offers() throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.vp_popular_offer_conent);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        return pager;
    }

    /** The image of the page the pager is on: its pages lie left to right. */
    private View offerImage(ViewPager pager) {
        // Sorting the children by left edge puts them in page order, and the current item is then
        // used as an index into that order, so this relies on every page from the first onward
        // being attached. The image view inside the chosen page is what the tests tap to open an
        // offer.
        return IntStream.range(0, pager.getChildCount()).mapToObj(pager::getChildAt)
                .sorted(Comparator.comparingInt(View::getLeft)).toList()
                .get(pager.getCurrentItem()).findViewById(R.id.iv_highlight_scroll_item);
    }

    /** The dot the indicator draws darker. */
    private int currentDot() {
        // The Canvas's Robolectric shadow records each circle drawn with its paint; the index of
        // the first dark-grey circle is taken as the current page, which relies on the dots being
        // drawn in page order, and -1 means no dot was dark grey.
        Canvas canvas = new Canvas();
        main.findViewById(R.id.indicator).draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        return IntStream.range(0, drawn.getCirclePaintHistoryCount())
                .filter(i -> drawn.getDrawnCircle(i).paint.getColor() == Color.DKGRAY).findFirst().orElse(-1);
    }

    /**
     * Gives -1 while the list is not on screen or has no adapter yet, so a waitFor on a row count
     * can poll before the list exists without throwing.
     */
    private int rows(int list) {
        RecyclerView view = main.findViewById(list);
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }

    private View row(int list, int position) {
        // Uses the bound view holder at that adapter position; for a row that is not laid out the
        // holder is null and this throws, so rows that may be off screen go through shownRow
        // first.
        return ((RecyclerView) main.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to that row, which binds it, and returns it. */
    private View shownRow(int list, int position) {
        ((RecyclerView) main.findViewById(list)).scrollToPosition(position);
        // Idling the main looper runs the layout pass the scroll asked for, so the holder exists
        // before row() looks it up.
        idle();
        return row(list, position);
    }

    private boolean hearted(View heart) {
        // A heart counts as set only when its drawable was built from the selected-favourite
        // resource; any other drawable, including the unselected one, counts as unset.
        return shadowOf(((ImageView) heart).getDrawable()).getCreatedFromResId() == R.drawable.ic_tlc_favourite_selected;
    }

    private String param(String script, String name) {
        // Throws if the script was never called, since the latest request is then null, so callers
        // wait for the request before reading its parameters.
        return server.last(script).params.get(name);
    }

    /** Waits until the spinner that covers the screen during a request has gone. */
    private void settle() throws InterruptedException {
        // A null latest dialog also counts as settled, so this returns at once when no request
        // ever showed a spinner.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private void back(Class<?> screen) throws InterruptedException {
        // Back pops the screen; idling runs the pending fragment transaction before waiting for
        // the screen of the given class.
        main.onBackPressed();
        idle();
        waitForScreen(screen);
    }

    /** Logs in and opens Programme services until its grid shows alice's three categories. */
    private void openCategories() throws InterruptedException {
        // Menu row 1 is Programme services; waiting for three rows keeps later clicks from landing
        // before the grid is bound.
        loggedIn();
        menu(1);
        waitForScreen(CategoriesFragment.class);
        waitFor(() -> rows(R.id.rv_categories_list) == 3);
    }

    /** Opens the offer list of the category at that place in the grid (0 = Dining). */
    private void openCategory(int position, int offers) throws InterruptedException {
        // offers is the row count the list must reach before callers index rows, for example 10
        // for Dining, the size of its first page.
        openCategories();
        click(row(R.id.rv_categories_list, position));
        waitForScreen(CategoriesItemListFragment.class);
        waitFor(() -> rows(R.id.rv_categories_item_list) == offers);
    }

    private void openOfferDetails() throws InterruptedException {
        // Taps the pager's current page as soon as it loads, which is the first offer and opens
        // product 1001.
        loggedIn();
        click(offerImage(offers()));
        waitForScreen(CategoriesProductsDetailsFragment.class);
        waitFor(() -> texts().contains("Harbour Grill Set Lunch"));
    }

    @Test
    public void popularOffersTurnByThemselvesAndOpenTheirProduct() throws Exception {
        loggedIn();
        ViewPager pager = offers();
        assertEquals("7", param("get_program_popular_offers.php", "cid"));
        // Offer images and the client banner load in the background; waiting for all four requests
        // keeps the banner's cid check from reading a request that has not arrived.
        waitFor(() -> server.last("offer1.png") != null && server.last("offer2.png") != null
                && server.last("offer3.png") != null && server.last("get_client_banner.php") != null);
        assertEquals("7", param("get_client_banner.php", "cid"));
        // On the first page the previous button is hidden.
        assertFalse(main.findViewById(R.id.ib_prev).isShown());

        // Six simulated seconds let the automatic page turn fire once, moving from page 0 to page
        // 1, where the previous button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, currentDot());
        assertTrue(main.findViewById(R.id.ib_prev).isShown());
        click(R.id.ib_next);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, currentDot());
        // Two previous clicks from page 2 come back to page 0, whose dot is the first one drawn.
        click(R.id.ib_prev);
        click(R.id.ib_prev);
        assertEquals(0, currentDot());

        click(offerImage(pager));
        waitForScreen(CategoriesProductsDetailsFragment.class);
        waitFor(() -> texts().contains("Harbour Grill Set Lunch"));
        // The first offer maps to product 1001.
        assertEquals("1001", param("get_product.php", "id"));
    }

    @Test
    public void offersWithoutAKnownProductLeaveTheAppOnItsScreens() throws Exception {
        loggedIn();
        ViewPager pager = offers();
        click(R.id.ib_next);
        click(R.id.ib_next);
        // The third offer has no product the app can open, so tapping its image leaves the offers
        // screen in place.
        click(offerImage(pager));
        assertTrue(shown() instanceof PopularOfferFragment);

        click(R.id.ib_next);
        // From page 2 one more click reaches page 3, the last, where the next button is hidden.
        assertFalse(main.findViewById(R.id.ib_next).isShown());
        click(offerImage(pager));
        waitForScreen(CategoriesProductsDetailsFragment.class);
        // The last offer still opens details, for product 1099, and a user action naming the
        // popular offer's product id is PUT.
        waitFor(() -> server.puts("put_user_actions.php").toString().contains("Popular offer with product id"));
        assertEquals("1099", param("get_product.php", "id"));
        // That product has no redeem button, and its heart sends no favourite request.
        assertFalse(main.findViewById(R.id.btn_redeem).isShown());
        click(R.id.iv_favourite_icon);
        assertNull(server.last("set_favourites.php"));
        back(PopularOfferFragment.class);
        // Back returns to the offers screen instead of finishing the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutOffersHomeOpensCategoriesAndTheMenuToasts() throws Exception {
        // This member's client, id 8, has no popular offers, so after log-in the app moves on to
        // Categories by itself.
        logIn("members.quiet-demo.example", "carol", "carol123");
        waitForScreen(CategoriesFragment.class);
        assertEquals("8", param("get_program_popular_offers.php", "cid"));

        menu(0);
        // Choosing Home again only toasts and keeps an offers screen shown.
        waitForToast("No New Offers Found");
        assertTrue(shown() instanceof PopularOfferFragment);

        menu(3);
        // Menu row 3 is Favourites; with none saved the app toasts and the request carries this
        // member's uid 201.
        waitForScreen(FavouritesFragment.class);
        waitForToast("No Favourite Item Found");
        assertEquals("201", param("get_favourites.php", "uid"));
    }

    @Test
    public void categoriesFillAGridAndOpenTheirListAndSearches() throws Exception {
        openCategories();
        // The category list is asked for the member's country, HK.
        assertEquals("HK", param("get_cat.php", "country"));
        assertTrue(texts().containsAll(List.of("Dining", "Shopping", "Travel")));
        // Rows 0 and 1 share a top edge and row 2 sits lower, so the grid lays out two columns.
        assertEquals(row(R.id.rv_categories_list, 0).getTop(), row(R.id.rv_categories_list, 1).getTop());
        assertTrue(row(R.id.rv_categories_list, 2).getTop() > row(R.id.rv_categories_list, 0).getTop());

        click(row(R.id.rv_categories_list, 1));
        waitForScreen(CategoriesItemListFragment.class);
        waitFor(() -> rows(R.id.rv_categories_item_list) == 3);
        // Shopping sends category id 12, while Dining sends 11.
        assertEquals("12", param("search_cat.php", "cat_id"));
        assertTrue(texts().contains("City Mall Gift Card Bonus"));

        back(CategoriesFragment.class);
        // The second search bar sends its text as q and opens a search result list of six rows
        // under the search-result heading.
        type(R.id.et_search_bar002, "noodle");
        click(R.id.iv_search002);
        waitForScreen(CategoriesItemListFragment.class);
        waitFor(() -> rows(R.id.rv_categories_item_list) == 6);
        assertEquals("noodle", param("search_cat.php", "q"));
        assertTrue(texts().contains(string(R.string.text_search_result)));

        back(CategoriesFragment.class);
        // The first search bar sends its text as p instead, a place, and this one matches eight
        // offers.
        type(R.id.et_search_bar001, "Central");
        click(R.id.iv_search001);
        waitForScreen(CategoriesItemListFragment.class);
        waitFor(() -> rows(R.id.rv_categories_item_list) == 8);
        assertEquals("Central", param("search_cat.php", "p"));
    }

    @Test
    public void offerListKeepsFavouritesOpensVouchersDetailsAndSearches() throws Exception {
        // Dining is grid row 0; its first page of ten offers is asked with category 11 and the
        // member's uid 101.
        openCategory(0, 10);
        assertEquals("11", param("search_cat.php", "cat_id"));
        assertEquals("101", param("search_cat.php", "uid"));
        assertTrue(texts().containsAll(List.of("Harbour Grill Set Lunch", "20% off set lunch", string(R.string.text_get_now))));

        // The row's heart posts flag true for product 1001; settle() waits out the request spinner
        // before the heart is checked.
        click(row(R.id.rv_categories_item_list, 0).findViewById(R.id.iv_categories_list_item_favourite_icon));
        waitFor(() -> server.favourites("101").contains("1001"));
        settle();
        assertEquals("true", param("set_favourites.php", "flag"));
        assertTrue(hearted(row(R.id.rv_categories_item_list, 0).findViewById(R.id.iv_categories_list_item_favourite_icon)));

        // Get now opens the voucher page for that row's product, 1001.
        click(row(R.id.rv_categories_item_list, 0).findViewById(R.id.btn_categories_redeem));
        waitForScreen(VoucherWebviewFragment.class);
        waitFor(() -> server.last("get_voucher.php") != null);
        assertEquals("1001", param("get_voucher.php", "pid"));

        back(CategoriesItemListFragment.class);
        // Coming back reloads the list, so its ten rows are awaited before tapping row 1, the
        // second Dining offer.
        waitFor(() -> rows(R.id.rv_categories_item_list) == 10);
        click(row(R.id.rv_categories_item_list, 1));
        waitForScreen(CategoriesProductsDetailsFragment.class);
        waitFor(() -> texts().contains("Harbour Grill Weekend Brunch"));

        back(CategoriesItemListFragment.class);
        // going back reloads the list's first page: a search sent before it lands would gain its rows
        waitFor(() -> rows(R.id.rv_categories_item_list) == 10);
        type(R.id.et_search_bar003, "noodle");
        click(R.id.iv_search003);
        // The search replaces the ten rows with six results.
        waitFor(() -> rows(R.id.rv_categories_item_list) == 6);
        assertEquals("noodle", param("search_cat.php", "q"));
        assertTrue(texts().contains("Peak Noodle House Lunch Special"));
    }

    @Test
    public void offerListPagesToItsEndAndToastsWhenNothingIsFound() throws Exception {
        openCategory(0, 10);
        RecyclerView list = main.findViewById(R.id.rv_categories_item_list);
        // Scrolling far past the end asks for the next page with start 10, which adds two rows for
        // twelve in all.
        list.scrollBy(0, 100000);
        idle();
        waitFor(() -> rows(R.id.rv_categories_item_list) == 12);
        assertEquals("10", param("search_cat.php", "start"));

        // A second scroll asks from start 20, gets nothing, toasts that there is no more data and
        // keeps the twelve rows.
        list.scrollBy(0, 100000);
        idle();
        waitForToast(string(R.string.toast_msg_no_more_data_found));
        assertEquals("20", param("search_cat.php", "start"));
        assertEquals(12, rows(R.id.rv_categories_item_list));

        // A search with no matches toasts the no-data message instead of changing the list.
        type(R.id.et_search_bar003, "spa");
        click(R.id.iv_search003);
        waitForToast(string(R.string.toast_msg_no_data));
        assertEquals("spa", param("search_cat.php", "q"));
    }

    @Test
    public void productDetailsShowTheProductAndTheHeartSetsAndRemovesTheFavourite() throws Exception {
        openOfferDetails();
        assertTrue(texts().containsAll(List.of("20% off set lunch", string(R.string.text_get_now))));
        waitFor(() -> server.last("1001.png") != null);
        // The description reaches the WebView as HTML holding the product's paragraph and an img
        // tag that points at the product image on the client's web address.
        String html = shadowOf((WebView) main.findViewById(R.id.wv_product_description)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>Two courses by the harbour.</p>"));
        assertTrue(html.contains("<img src=\"http://members.client-demo.example/img/1001.png\">"));

        // The next favourite request is made to fail, so once the spinner is gone the heart is
        // still unset.
        server.failNext("set_favourites.php");
        click(R.id.iv_favourite_icon);
        waitFor(() -> server.last("set_favourites.php") != null);
        settle();
        assertFalse(hearted(main.findViewById(R.id.iv_favourite_icon)));
        // The second tap succeeds and sets the heart; the third removes the favourite and sends
        // flag false.
        click(R.id.iv_favourite_icon);
        waitFor(() -> server.favourites("101").contains("1001"));
        waitFor(() -> hearted(main.findViewById(R.id.iv_favourite_icon)));
        click(R.id.iv_favourite_icon);
        waitFor(() -> !server.favourites("101").contains("1001"));
        waitFor(() -> !hearted(main.findViewById(R.id.iv_favourite_icon)));
        assertEquals("false", param("set_favourites.php", "flag"));
    }

    @Test
    public void voucherShowsAndIsRedeemedAfterConfirmation() throws Exception {
        openOfferDetails();
        click(R.id.btn_redeem);
        waitForScreen(VoucherWebviewFragment.class);
        // The voucher HTML is loaded asynchronously, so the load is awaited before its text is
        // read.
        WebView voucher = main.findViewById(R.id.wb_voucher_content);
        waitFor(() -> shadowOf(voucher).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(voucher).getLastLoadDataWithBaseURL().data.contains("Issued to Alice Wong"));
        assertEquals("1001", param("get_voucher.php", "pid"));

        // Redeem first asks for confirmation; only the positive button sends the redemption, which
        // the server records with the product and user ids.
        click(R.id.btn_merchant_redeem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Successfully Redeemed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, server.redemptions().size());
        assertEquals("1001", server.redemptions().get(0).get("pid").getAsString());
        assertEquals("101", server.redemptions().get(0).get("user_id").getAsString());

        // Dismissing the success alert PUTs a Voucher Redeemed user action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.puts("put_user_actions.php").toString().contains("Voucher Redeemed"));

        // one redemption a member: the server refuses the second
        click(R.id.btn_merchant_redeem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows only a toast: the server still holds one redemption and the earlier
        // success alert is not shown again.
        waitForToast("Redemption limit reached");
        assertEquals(1, server.redemptions().size());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anOfferWithoutACouponShowsWithoutGetNowInItsListAndInFavourites() throws Exception {
        // Travel is grid row 2 with three offers; the cable car, row 2 of that list, is scrolled
        // into view so its row is bound.
        openCategory(2, 3);
        View cableCar = shownRow(R.id.rv_categories_item_list, 2);
        assertTrue(texts().contains("Island Travel Lantau Cable Car"));
        // An offer without a coupon hides Get now in its row.
        assertFalse(cableCar.findViewById(R.id.btn_categories_redeem).isShown());

        click(cableCar.findViewById(R.id.iv_categories_list_item_favourite_icon));
        waitFor(() -> server.favourites("101").contains("1019"));
        settle();
        menu(3);
        waitForScreen(FavouritesFragment.class);
        // The favourites list then holds two rows, the one saved before and the cable car, which
        // is scrolled into view so its text is shown.
        waitFor(() -> rows(R.id.rv_favourites_list) == 2);
        shownRow(R.id.rv_favourites_list, 1);
        assertTrue(texts().contains("Island Travel Lantau Cable Car"));
    }

    @Test
    public void favouritesListOpensDetailsAndItsHeartRemovesAfterConfirmation() throws Exception {
        loggedIn();
        menu(3);
        waitForScreen(FavouritesFragment.class);
        // The member starts with one favourite, product 1005.
        waitFor(() -> rows(R.id.rv_favourites_list) == 1);
        assertEquals("101", param("get_favourites.php", "uid"));
        assertTrue(texts().containsAll(List.of("Harbour Grill Steak Night", "HK$100 off steak for two")));

        click(row(R.id.rv_favourites_list, 0));
        waitForScreen(CategoriesProductsDetailsFragment.class);
        waitFor(() -> texts().contains("Harbour Grill Steak Night"));
        assertEquals("1005", param("get_product.php", "id"));

        back(FavouritesFragment.class);
        waitFor(() -> rows(R.id.rv_favourites_list) == 1);
        // The heart in the favourites list opens a confirmation dialog; only Yes removes the
        // favourite, emptying both the list and the server's set for the member.
        click(row(R.id.rv_favourites_list, 0).findViewById(R.id.iv_categories_list_item_favourite_icon));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.findViewById(R.id.btn_yes));
        waitFor(() -> rows(R.id.rv_favourites_list) == 0);
        assertTrue(server.favourites("101").isEmpty());
        assertEquals("1005", param("set_favourites.php", "pid"));
        assertFalse(texts().contains("Harbour Grill Steak Night"));
    }
}
