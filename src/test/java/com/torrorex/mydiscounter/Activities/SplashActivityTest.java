/*
 * Drives the splash screen with and without a stored session. Robolectric only records the
 * activities an activity starts, so each test takes the intent the splash screen started and then
 * launches that screen itself.
 */
package com.torrorex.mydiscounter.Activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.torrorex.mydiscounter.AppTestBase;
import com.torrorex.mydiscounter.Fragments.LoginTabFragment;
import com.torrorex.mydiscounter.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void withoutStoredUserTheStartOpensTheLoginForm() {
        start(SplashActivity.class, null);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Passing the captured intent keeps any extras the splash screen added.
        LoginActivity login = start(LoginActivity.class, next);
        // The login form's fragment shows up only after later looper work, so the test waits
        // before checking its type and fields.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof LoginTabFragment);
        assertNotNull(login.findViewById(R.id.et_username));
        assertNotNull(login.findViewById(R.id.btnlogin));
    }

    @Test
    public void anActiveStoredUserOpensHomeFilledFromTheHomeReply() {
        // Must run before start, so the splash screen finds the stored user when it decides where
        // to go.
        signIn();
        start(SplashActivity.class, null);
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = start(HomeActivity.class, next);
        // This passes only once the order-history list has at least one row, which shows that
        // home's server reply arrived and was bound. Otherwise waitFor fails after its timeout.
        waitFor(() -> {
            RecyclerView grid = home.findViewById(R.id.rv_orderhistory);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
        });
    }
}
