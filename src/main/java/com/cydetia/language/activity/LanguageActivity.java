/*
 * Lets the user pick the app's display language from a list and applies it. onCreate fills a
 * RecyclerView with the labels from the language_arrays string resource and tells the adapter
 * which label to mark: none after a fresh install from the splash screen or when no language is
 * stored, and otherwise the label mapped from the stored code. Tapping a row calls onAction, which
 * records that label in selectedLanguage. The save button maps the label back to a code, switches
 * the default Locale and the resource configuration, stores the code in the session and opens
 * HomeActivity. The two mapping methods use the same label and code pairs.
 */
package com.cydetia.language.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.spalshscreen.activity.SplashScreenActivity;
import com.cydetia.utils.interfaces.ListItemClickListener;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.PreferredLanguageAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Implements onAction, where a tapped row's label is recorded.
 */
public class LanguageActivity extends BaseActivity implements ListItemClickListener {
    /**
     * Display labels from R.array.language_arrays, fixed in size because the list comes from
     * Arrays.asList; adapter row positions index straight into it.
     */
    private List<String> langList;
    private Locale myLocale;
    private PreferredLanguageAdapter adapter;

    private View btn_save_language;
    /**
     * True only when this screen was opened with the splash screen's fresh-install extra; save
     * then also sets an activity result before leaving.
     */
    private boolean isFirstTime= false;
    RecyclerView language_recyclerView;

    private TextView header_tv_title;
    SessionManager userSession;
    /**
     * Holds a label, not a code. It stays null until a row is tapped or a stored language is
     * found, and save refuses to act while it is null.
     */
    String selectedLanguage= null;
    @Override
    public void initBase(Context context) {
        super.initBase(context);
    }
    /**
     * Builds the screen inside a MenuDrawer, so views are looked up after the drawer's
     * setContentView. It must run before onCreate touches menubar, the RecyclerView or the save
     * button.
     */
    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_language);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        language_recyclerView = (RecyclerView)findViewById(R.id.recycler_view_language);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.language));

        userSession = new SessionManager(LanguageActivity.this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        language_recyclerView.setLayoutManager(llm);
        language_recyclerView.setHasFixedSize(true);
        btn_save_language = findViewById(R.id.btn_save_language);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        initializeView();
        initBase(this);

        // Loaded before the adapter is built, because every branch below passes this list to it.
        langList= Arrays.asList(getResources().getStringArray(R.array.language_arrays));

        Bundle bundle= getIntent().getExtras();
        // On a fresh install nothing is marked and isFirstTime is set. If the key is present with
        // a null value, neither happens and adapter stays null.
        if (bundle!= null && bundle.containsKey(SplashScreenActivity.INTENT_FLAG_KEY_FOR_FRESH_INSTALL)) {
            if (bundle.getString(SplashScreenActivity.INTENT_FLAG_KEY_FOR_FRESH_INSTALL)!= null) {
                bundle.remove(SplashScreenActivity.INTENT_FLAG_KEY_FOR_FRESH_INSTALL);
                isFirstTime= true;
                adapter= new PreferredLanguageAdapter(langList, LanguageActivity.this, LanguageActivity.this,
                        "nothingSelected");
            }

        } else {
            try {
                // With no stored code there is nothing to mark. Otherwise the code becomes its
                // label, so a stored "tam" gives "Tamil". That label is also the pending
                // selection, so save works without a new tap.
                if (userSession.getAppLanguage() == null) {
                    adapter= new PreferredLanguageAdapter(langList, LanguageActivity.this, LanguageActivity.this,
                            "nothingSelected");
                } else {

                    selectedLanguage= getAlreadySelectedLanguage();
                    adapter= new PreferredLanguageAdapter(langList, LanguageActivity.this, LanguageActivity.this,
                            selectedLanguage);
                }
            } catch (Exception e) { e.printStackTrace();}
        }

        language_recyclerView.setAdapter(adapter);

        // Any touch on the menu button, starting with the down event, opens the drawer; returning
        // true consumes the rest of the gesture.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v1, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });

        btn_save_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLanguage != null) {
                    try {
                        if (isFirstTime) { //new install: onSave will always navigate user to HomeActivity
                            Intent resultIntent= new Intent();
                            resultIntent.putExtra("lang", selectedLanguage);
                            // The result code is HomeActivity's request code, and the chosen label
                            // travels in the "lang" extra.
                            setResult(HomeActivity.REQUEST_CODE_FOR_LANG_UPDATE, resultIntent);
                            storePrefLanguageInSharedPreference(selectedLanguage);
                            finish();
                        } else {
                            // This branch also navigates away, because
                            // storePrefLanguageInSharedPreference calls setLocal with true, which
                            // starts HomeActivity and finishes this screen.
                            storePrefLanguageInSharedPreference(selectedLanguage);
                        }
                    } catch (Exception e) {
                        // Any exception while applying the language clears the choice, so the user
                        // must tap a row again before save acts.
                        selectedLanguage= null;
                    }
                } else {
                    Toast.makeText(LanguageActivity.this, "Please select any language you preferred",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private String getAlreadySelectedLanguage(){ //maps the stored language code to its display label
        String lang= null;
        try{
            // Called only after a non-null stored code was seen. Codes not listed here, "en"
            // included, fall to "English". A null code would make the string switch throw; the
            // exception is caught below and null is returned.
            switch (userSession.getAppLanguage()) {
                case "hi":
                    lang= "Hindi";
                    break;
                case "gj":
                    lang= "Gujarati";
                    break;
                case "bn":
                    lang= "Bangla";
                    break;
                case "mar":
                    lang= "Marathi";
                    break;
                case "pan":
                    lang= "Punjabi";
                    break;
                case "mal":
                    lang= "Malayalam";
                    break;
                case "kan":
                    lang= "Kannada";
                    break;
                case "tel":
                    lang= "Telugu";
                    break;
                case "tam":
                    lang= "Tamil";
                    break;
                case "od":
                    lang= "Odia";
                    break;
                default:
                    lang= "English";
                    break;
            }
        } catch(Exception e){ e.printStackTrace(); }
        return lang;
    }
    @Override
    public void onAction(int position) {
        // position comes from the adapter and indexes langList directly, so the adapter must show
        // rows in langList order.
        selectedLanguage= langList.get(position);
    }

    private void storePrefLanguageInSharedPreference(String prefLang) { //maps the selected label to its language code and applies it
        // The label is trimmed, then matched by substring in a fixed order, and the first match
        // wins. For example " Tamil " becomes "Tamil", which leads to setLocal("tam", true). A
        // label containing none of these names changes nothing, and the user stays on this screen.
        prefLang= prefLang.trim();
        if (prefLang.contains("Hindi")) {
            setLocal("hi", true);
        } else if (prefLang.contains("English")) {
            setLocal("en", true);
        } else if (prefLang.contains("Gujarati")) {
            setLocal("gj", true);
        } else if (prefLang.contains("Bangla")) {
            setLocal("bn", true);
        } else if (prefLang.contains("Marathi")) {
            setLocal("mar", true);
        } else if (prefLang.contains("Punjabi")) {
            setLocal("pan", true);
        } else if (prefLang.contains("Malayalam")) {
            setLocal("mal", true);
        } else if (prefLang.contains("Kannada")) {
            setLocal("kan", true);
        } else if (prefLang.contains("Telugu")) {
            setLocal("tel", true);
        } else if (prefLang.contains("Tamil")) {
            setLocal("tam", true);
        } else if (prefLang.contains("Odia")) {
            setLocal("od", true);
        }

    }
    /**
     * A null code falls back to an English Locale for display, but the session still stores the
     * null that was passed in.
     */
    private void setLocal(String lang, boolean isForNavigatingUsrToHomeActivity) {
        if (lang != null) {
            myLocale = new Locale(lang);
        } else {
            myLocale = new Locale("en");
        }
        // Sets both the JVM default Locale and the base context's resource configuration, so
        // resources resolved afterwards use the new language.
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Every call in this class passes true, so applying a language always saves the code,
        // starts HomeActivity and finishes this screen.
        if (isForNavigatingUsrToHomeActivity) {
            Intent intent = new Intent(LanguageActivity.this, HomeActivity.class);
            userSession.setAppLanguage(lang);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
      // The default handling finishes this screen, then HomeActivity is started, so back from here
      // leads to home.
      super.onBackPressed();

            startActivity(new Intent(LanguageActivity.this, HomeActivity.class));

    }
}
