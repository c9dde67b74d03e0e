// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services auth):
// the account chosen in the stand-in picker. Google's profile server can't be had here, so the
// profile is made from the e-mail alone: the id is 21 decimal digits taken from SHA-256 of the
// lower-case e-mail (the same e-mail always gives the same id), and the names come from the part
// before '@' ("ravi.kumar@x" -> "Ravi Kumar", given "Ravi", family "Kumar").
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.Scope;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GoogleSignInAccount {

    private final String email;
    private final List<String> scopes;

    GoogleSignInAccount(String email, List<String> scopes) {
        this.email = email.trim().toLowerCase(Locale.ROOT);
        this.scopes = scopes;
    }

    public String getId() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(email.getBytes(StandardCharsets.UTF_8));
            String digits = new BigInteger(1, digest).toString();
            return "1" + digits.substring(0, 20);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        String[] words = nameWords();
        StringBuilder name = new StringBuilder();
        for (String word : words) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(word);
        }
        return name.length() > 0 ? name.toString() : null;
    }

    public String getGivenName() {
        String[] words = nameWords();
        return words.length > 0 ? words[0] : null;
    }

    public String getFamilyName() {
        String[] words = nameWords();
        if (words.length < 2) {
            return null;
        }
        StringBuilder family = new StringBuilder();
        for (int i = 1; i < words.length; i++) {
            if (family.length() > 0) {
                family.append(' ');
            }
            family.append(words[i]);
        }
        return family.toString();
    }

    public Account getAccount() {
        return new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
    }

    public Set<Scope> getGrantedScopes() {
        Set<Scope> granted = new LinkedHashSet<>();
        for (String scope : scopes) {
            granted.add(new Scope(scope));
        }
        return granted;
    }

    private String[] nameWords() {
        String local = email.substring(0, Math.max(email.indexOf('@'), 0));
        List<String> words = new java.util.ArrayList<>();
        for (String part : local.split("[._\\-+0-9]+")) {
            if (!part.isEmpty()) {
                words.add(Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
        }
        return words.toArray(new String[0]);
    }
}
