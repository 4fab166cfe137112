// Stand-in for the Facebook SDK's CallbackManager: the stand-in login answers at once, so no result is pending here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Always false here, unlike the SDK, which returns true when it handled the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
