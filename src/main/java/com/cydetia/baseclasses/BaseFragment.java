/*
 * Caches fragment dialogs by integer id and provides the same string filters as the activity.
 * showDialog builds a dialog on first use through onCreateDialog, which subclasses override,
 * stores it, and shows it after onPrepareDialog. onDestroy dismisses showing dialogs and empties
 * the cache.
 */
package com.cydetia.baseclasses;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class BaseFragment extends Fragment {

    HashMap<Integer, Dialog> mDialogs = new HashMap<Integer, Dialog>();

    /**
     * A null from onCreateDialog is stored too, but get still returns null, so creation is retried
     * on the next call.
     */
    public void showDialog(int id){
        Dialog dialog = mDialogs.get(id);
        if (dialog == null){
            dialog = onCreateDialog(id);
            mDialogs.put(id, dialog);
        }
        if (dialog!=null){
            onPrepareDialog(dialog, id);
            dialog.show();
        }
    }

    public Dialog onCreateDialog(int id){
        return null;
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

    public void onPrepareDialog(Dialog dialog, int id){
        dialog.setOwnerActivity(getActivity());
    }

    /**
     * Unlike the activity's version this is case-sensitive: "null" becomes "", but "NULL" is kept.
     */
    public String filterNullValue(String value){
        String filterValue;
        if(value!=null) {
            if (value.equals("null")) {
                filterValue =  "";
            } else {
                filterValue = value;
            }
        }else {
            filterValue = "";
        }
        return filterValue;
    }

    public String filterZeroValue(String value){
        if(value!=null && !value.isEmpty()) {
            if (value.equalsIgnoreCase("null")) {
                return "0";
            } else {
                return value;
            }
        }else {
            return  "0";
        }
    }
}
