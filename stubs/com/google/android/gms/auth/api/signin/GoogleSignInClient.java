/*
 * Stand-in for Google Sign-In's client (play-services-auth, which can't be had here): signing in
 * is choosing an account in Android's account chooser; signing out forgets the kept email.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.store(context).edit().remove("email").apply();
        return Tasks.forResult(null);
    }
}
