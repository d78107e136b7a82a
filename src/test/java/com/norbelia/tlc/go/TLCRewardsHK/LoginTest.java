package com.norbelia.tlc.go.TLCRewardsHK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void loginStoresTheUserAndOpensPopularOffers() throws Exception {
        loggedIn();
        assertEquals("101", PreferenceUtil.getUserId(main));
        assertEquals("alice", server.last("login.php").params.get("uname"));
        waitFor(() -> server.last("get_program_popular_offers.php") != null);
        System.out.println(texts());
    }
}
