/*
 * Checks the side-menu screens for notifications, the card, FAQs, About, Contact and Terms, and
 * then the menu itself, against the stub server and the analytics recorder. For each screen it
 * asserts the texts shown, the request parameters, the page name reported as a user-action PUT and
 * the matching analytics event, read back through pages() and events(). The last test walks the
 * ten menu rows in order, checking each row's label and icon and the screen its click leaves
 * shown.
 */
package com.norbelia.tlc.go.TLCRewardsHK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.AboutFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.CategoriesFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.ContactFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.FAQsFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.FavouritesFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.MoreFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.MycardFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.NotificationsFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.PopularOfferFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.TermsConditionsFragment;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.TextViewEx;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class MenuPagesTest extends AppTest {

    /** The pages named by the user actions PUT so far. */
    private List<String> pages() {
        // Takes action.page from each user-action PUT body, in the order the server recorded them.
        return server.puts("put_user_actions.php").stream()
                .map(o -> o.getAsJsonObject("action").get("page").getAsString()).collect(Collectors.toList());
    }

    /** The analytics events logged so far, as "name:item_name". */
    private List<String> events() {
        // Each logged event is a pair: first is the event name and second a Bundle read for
        // ITEM_NAME, giving for example select_content:Mycard page.
        return FirebaseAnalyticsClass.getFirebaseAnalytics().getLoggedEvents().stream()
                .map(e -> e.first + ":" + e.second.getString(FirebaseAnalytics.Param.ITEM_NAME)).collect(Collectors.toList());
    }

    @Test
    public void notificationsListDateTitleAndMessage() throws Exception {
        loggedIn();
        menu(2);
        waitForScreen(NotificationsFragment.class);
        // Waiting for the last notification's message means all three rows are bound before dates
        // and titles are checked.
        waitFor(() -> texts().contains("Save 15% on ferries to Macau."));
        assertTrue(texts().containsAll(List.of("2024-05-02 10:00:00", "New dining offers", "Twelve restaurant deals are waiting for you.",
                "2024-05-16 09:15:00", "Travel deals")));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_list_notifications)).getAdapter().getItemCount());
        StubServer.Received r = server.last("get_appnotifications_list.php");
        assertEquals("101", r.params.get("uid"));
        assertEquals("7", r.params.get("cid"));
        // The page action is a background PUT, so it is awaited; the analytics event is checked
        // after it.
        waitFor(() -> pages().contains("Notification list page"));
        assertTrue(events().contains("select_content:Notification list page"));
    }

    @Test
    public void noNotificationsToastsNoneFound() throws Exception {
        logIn("members.quiet-demo.example", "carol", "carol123");
        // carol's client has no popular offers, so Home hands on to Categories
        waitForScreen(CategoriesFragment.class);
        menu(2);
        waitForToast("No Notification Found");
        assertEquals("8", server.last("get_appnotifications_list.php").params.get("cid"));
        // With no notifications the list gets no adapter at all rather than an empty one.
        assertEquals(null, ((RecyclerView) main.findViewById(R.id.rv_list_notifications)).getAdapter());
    }

    @Test
    public void myCardShowsNamesAndTheTurnedCardImage() throws Exception {
        loggedIn();
        menu(4);
        waitForScreen(MycardFragment.class);
        assertTrue(texts().containsAll(List.of("Alice Wong", "alice")));
        ImageView card = main.findViewById(R.id.iv_virtual_card);
        // the 64x40 card image of client 7, turned a quarter
        waitFor(() -> {
            // Null until the image has loaded as a BitmapDrawable; the turned bitmap is 40 wide
            // and 64 high, swapping the source's 64 by 40.
            Bitmap b = card.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) card.getDrawable()).getBitmap() : null;
            return b != null && b.getWidth() == 40 && b.getHeight() == 64;
        });
        // The card image is fetched from a fixed storage host, on a path named by the client id,
        // rather than from the client's web address.
        StubServer.Received image = server.last("7.png");
        assertEquals("s3-ap-southeast-2.amazonaws.com", image.host);
        assertTrue(image.path.endsWith("/mobile_membership_card/7.png"));
        waitFor(() -> pages().contains("Mycard page"));
        assertTrue(events().contains("select_content:Mycard page"));
        // The terms link on the card screen opens About.
        click(R.id.tv_terms);
        waitForScreen(AboutFragment.class);
    }

    @Test
    public void faqsAboutContactAndTermsShowTheirTexts() throws Exception {
        loggedIn();
        menu(5);
        waitForScreen(FAQsFragment.class);
        assertTrue(texts().contains(string(R.string.text_faq_ans5)));
        // FAQ answers use TextViewEx, which must report inter-word justification.
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, ((TextViewEx) main.findViewById(R.id.tv_faq_ans1)).getJustificationMode());
        menu(6);
        waitForScreen(AboutFragment.class);
        // About and Terms texts both embed the client name kept from log-in.
        assertTrue(texts().stream().anyMatch(t -> t.contains("as a part of Client Demo Ltd")));
        menu(7);
        waitForScreen(ContactFragment.class);
        assertTrue(texts().contains(string(R.string.text_contact_content)));
        menu(9);
        waitForScreen(TermsConditionsFragment.class);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("This program is specially curated") && t.contains("Client Demo Ltd")));
        waitFor(() -> pages().containsAll(List.of("FAQs page", "About Us Page", "Contact page")));
        // About's analytics event is named AboutScreen, although its user-action page is About Us
        // Page.
        assertTrue(events().containsAll(List.of("select_content:FAQs page", "select_content:AboutScreen", "select_content:Contact page")));
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        loggedIn();
        // The three arrays follow menu order; the Logout row expects Contact because its dialog is
        // answered No and the screen opened before it stays shown.
        String[] names = {"Home", "Programme services", "Notifications", "Favourites", "My card", "FAQs", "About", "Contact",
                "Logout", "Terms & Conditions"};
        int[] icons = {R.drawable.ic_menu_home, R.drawable.ic_menu_programme_services, R.drawable.ic_menu_notifications,
                R.drawable.ic_menu_favourites, R.drawable.ic_menu_my_card, R.drawable.ic_menu_faqs, R.drawable.ic_menu_about,
                R.drawable.ic_menu_contact, R.drawable.ic_menu_logout, R.drawable.ic_menu_terms};
        Class<?>[] screens = {PopularOfferFragment.class, CategoriesFragment.class, NotificationsFragment.class,
                FavouritesFragment.class, MycardFragment.class, FAQsFragment.class, AboutFragment.class, ContactFragment.class,
                ContactFragment.class, TermsConditionsFragment.class};
        for (int row = 0; row < 10; row++) {
            click(R.id.ib_more_drawer);
            // The menu fragment is looked up by the tag MainActivity each round, after the drawer
            // button is clicked.
            MoreFragment more = (MoreFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
            ListView list = more.getView().findViewById(R.id.lv_list_more);
            // Header views come before the rows in the adapter, so the row index is offset by
            // their count here and below.
            assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
            View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
            assertEquals(names[row], ((TextView) item.findViewById(R.id.tv_icon_name)).getText().toString());
            assertEquals(icons[row], shadowOf(((ImageView) item.findViewById(R.id.iv_more_icon)).getDrawable()).getCreatedFromResId());
            click(item.findViewById(R.id.linLayMoreItem));
            if (row == 8) {
                // Logout only asks here; No keeps the member in
                Dialog popup = ShadowDialog.getLatestDialog();
                assertTrue(popup.isShowing());
                click(popup.findViewById(R.id.btn_no));
                assertFalse(popup.isShowing());
            }
            waitForScreen(screens[row]);
        }
    }
}
