package com.hjq.umeng;

import android.app.Activity;
import android.content.Intent;

/**
 * Plain stand-in for the template's Umeng client (com.hjq.umeng over the Umeng sign-in/share
 * service, which cannot run here): the app only forwards activity results to it, and with no
 * sign-in or share in progress there is nothing to hand them to, so this does nothing.
 */
public final class UmengClient {

    private UmengClient() {}

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
