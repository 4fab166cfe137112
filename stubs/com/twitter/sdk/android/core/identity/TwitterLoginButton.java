// Stand-in for the Twitter SDK's TwitterLoginButton: a plain button.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Clicking starts no sign-in and there is no setCallback, unlike the SDK's button.
 */
public class TwitterLoginButton extends Button {
    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
