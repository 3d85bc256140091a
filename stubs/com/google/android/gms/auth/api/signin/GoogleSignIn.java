/*
 * Stand-in for Google Sign-In (play-services-auth), which can't be had here: no Google server is
 * asked. The signed-in account is the email kept in the app's own preferences; the sign-in
 * intent is Android's account chooser, whose result carries the email chosen.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static Context appContext;

    static SharedPreferences store(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = store(context).getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        store(context);
        return new GoogleSignInClient(appContext);
    }

    /** Reads the sign-in result and keeps its account as the signed-in one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return Tasks.forException(new IllegalStateException("Sign-in was cancelled"));
        }
        store(appContext).edit().putString("email", email).apply();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
