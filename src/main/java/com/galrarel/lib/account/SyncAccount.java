package com.galrarel.lib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * Creates the single app-wide sync account and registers it with a content authority.
 */
public class SyncAccount {

    // An account type, in the form of a domain name
    private static final String ACCOUNT_TYPE = "com.galrarel.user.account";
    // The account name
    private static final String ACCOUNT_NAME = "Gozo User";

    public static Account getAccount() {
        return getAccount(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    public static Account getAccount(String accountName, String accountType) {
        return new Account(accountName, accountType);
    }

    /**
     * Sync is set up only when the account is newly added. An existing account keeps its settings
     * and gets no immediate sync.
     */
    public static void createSyncAccount(Context context, String authority) {
        Account newAccount = SyncAccount.getAccount();

        boolean addAccountExplicitly = false;
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        context.ACCOUNT_SERVICE);
        /*
         * Add the account and account type, no password or user data
         */
        if (accountManager.addAccountExplicitly(newAccount, null, null)) {
            addAccountExplicitly = true;

            // enable sync
            ContentResolver.setIsSyncable(newAccount, authority, 1);
            ContentResolver.setSyncAutomatically(newAccount, authority, true);
            // define sync frequency
            long syncInterval = 60L;
            ContentResolver.addPeriodicSync(
                    newAccount,
                    authority,
                    new Bundle(),
                    syncInterval);

        } else {
            /*
             * The account exists or some other error occurred.
             */
        }

        // The first sync is requested only right after the account is created.
        if (addAccountExplicitly)
            SyncAdapter.performSync(newAccount, authority);
    }
}
