package com.cydetia.fragment;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Base Class for Fragment
 */

public class BaseFragment extends Fragment {

    /**
     * Saves all the dialogue created by {@link #onCreateDialog(int)}. Backup
     * for {@link #showDialog(int)}
     */
    HashMap<Integer, Dialog> mDialogs = new HashMap<Integer, Dialog>();

    /**
     * Creates and shows a dialog with given id. expects {@link #onCreateDialog(int)}
     * , {@link #onPrepareDialog(Dialog, int)} methods to be implemented.
     */
    public void showDialog(int dialogId) {
        // Dialogs are cached per id, so each is created once and reused. onPrepareDialog runs on
        // every show.
        Dialog d = mDialogs.get(dialogId);

        if (d == null) {
            d = onCreateDialog(dialogId);
            // A null result is stored too, but get returns null next time, so creation is retried.
            mDialogs.put(dialogId, d);
        }

        if (d != null) {
            onPrepareDialog(d, dialogId);
            d.show();
        }
    }

    @Override
    public void onDestroy() {
        for (Dialog dialog : mDialogs.values()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        mDialogs.clear();
        super.onDestroy();
    }

    /**
     * Null or the literal "null" becomes "". This check is case-sensitive, so "NULL" passes
     * through unchanged.
     */
    public String filterNullValue(String value) {
        String temp = "";
        if (value != null) {
            if (value.equals("null")) {
                return temp;
            } else {
                temp = value;
            }
        }
        return temp;
    }

    /**
     * Null, empty, or "null" in any case becomes "0".
     */
    public String filterZeroValue(String value) {
        if (value == null || value.isEmpty() || value.equalsIgnoreCase("null")) {
            return "0";
        }
        return value;
    }
    /**
     * Prepares the given dialog.
     */
    public void onPrepareDialog(Dialog d, int dialogId) {
        d.setOwnerActivity(getActivity());
    }

    /**
     * Creates new dialog, or returns null to avoid showing any dialog.
     */
    public Dialog onCreateDialog(int dialogId) {
        return null;
    }
}
