/*
 * Lets the user choose the app language from the entries of a string-array resource. onCreate
 * decides the initial selection: a fresh-install flag from SplashScreenActivity means nothing is
 * preselected, and otherwise the session's saved code is mapped back to a display name by
 * getAlreadySelectedLanguage. The adapter reports taps through onAction, which stores the chosen
 * name. Save maps that name to a code in storePrefLanguageInSharedPreference, and setLocal then
 * applies the locale, stores the code in the session, starts HomeActivity and finishes. On the
 * fresh-install path, Save also sets a result carrying the chosen name before doing this.
 */
package com.cydetia.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.SplashScreenActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.utils.interfaces.ListItemClickListener;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.PreferredLanguageAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;

public class LanguageActivity extends BaseActivity implements ListItemClickListener {
    RecyclerView language_recyclerView;
    private List<String> langList;
    private PreferredLanguageAdapter adapter;
    private TextView header_tv_title;
    private View btn_save_language;
    SessionManager userSession;
    /**
     * Set only when the fresh-install extra has a non-null value; it makes Save also return a
     * result to the caller.
     */
    private boolean isFirstTime = false;
    /**
     * Holds a display name, not a code. It stays null until the user taps a row or a saved code is
     * found, and Save refuses with a toast while it is null.
     */
    String selectedLanguage=null;
    private MovableFloatingActionButton btnLanguagePlayVideo;
    /**
     * Opened by the movable floating button through an ACTION_VIEW intent.
     */
    private String videoLink= "https://www.youtube.com/watch?v=7r9-D3sEZd4";



    @Override
    public void initBase(Context context) {
        super.initBase(context);
    }

    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_language);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = findViewById(R.id.menubar_button);
        language_recyclerView = (RecyclerView)findViewById(R.id.recycler_view_language);

        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.language));
        userSession = new SessionManager(this);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        language_recyclerView.setLayoutManager(layoutManager);
        language_recyclerView.setHasFixedSize(true);
        btn_save_language=findViewById(R.id.btn_save_language);

        btnLanguagePlayVideo =(MovableFloatingActionButton)findViewById(R.id.btnLanguagePlayVideo);
        // Failures such as no app able to handle the view intent are logged instead of crashing
        // the screen.
        btnLanguagePlayVideo.setOnClickListener(v -> {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink));
                startActivity(i);
            }catch (Exception e){
                GLogger.error(e);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        initializeView();

        initBase(this);

        // onAction indexes into this list, so adapter positions must follow the same order as the
        // resource array.
        langList=Arrays.asList(getResources().getStringArray(R.array.language_arrays));


        Bundle extras = getIntent().getExtras();
        if (extras != null &&
                extras.containsKey(SplashScreenActivity.INTENT_FLAG_KEY_FOR_FRESH_INSTALL)) {

            // Only a non-null value under the key counts as a fresh install; the key is then
            // removed from the extras bundle.
            if(extras.getString(SplashScreenActivity.INTENT_FLAG_KEY_FOR_FRESH_INSTALL) !=null){
                extras.remove(SplashScreenActivity.INTENT_FLAG_KEY_FOR_FRESH_INSTALL);
                isFirstTime=true;
                adapter=new PreferredLanguageAdapter(langList,LanguageActivity.this,LanguageActivity.this,"nothingSelected");

            }
        }else{
            try
            {
                // With a saved code, selectedLanguage is filled in too, so Save works at once
                // without a tap and re-applies the current language.
                if(userSession.getAppLanguage()==null){
                    adapter=new PreferredLanguageAdapter(langList,LanguageActivity.this,LanguageActivity.this,"nothingSelected");
                }else{
                    selectedLanguage=getAlreadySelectedLanguage();
                    adapter=new PreferredLanguageAdapter(langList,LanguageActivity.this,LanguageActivity.this,selectedLanguage);
                }
            }catch (Exception e)
            {
                GLogger.error(e);
            }

        }

        language_recyclerView.setAdapter(adapter);

        menubar.setOnTouchListener((view, motionEvent) -> {
            mMenuDrawer.openMenu();
            return true;
        });

        btn_save_language.setOnClickListener(view -> {
            if(selectedLanguage != null){
                try {
                    // Store Preferred Language in Session
                    if(isFirstTime){
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("lang",selectedLanguage);
                        setResult(HomeActivity.REQUEST_CODE_FOR_LANG_UPDATE,returnIntent);
                        storePrefLanguageInSharedPreference(selectedLanguage);
                        finish();

                    }else {
                        storePrefLanguageInSharedPreference(selectedLanguage);
                    }
                }catch (Exception e){
                    // Any failure while storing clears the choice, so the user has to pick again
                    // before Save proceeds.
                    selectedLanguage=null;
                }
            }else{
                Toast.makeText(LanguageActivity.this,"Please select any language you preferred",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Maps a stored code back to the display name used in the list. Any code not listed, including
     * "en", gives "English". If getAppLanguage() returns null, the resulting exception is logged
     * and null is returned.
     */
    private String getAlreadySelectedLanguage() {
        String language=null;
        try
        {
            if((userSession.getAppLanguage()).equals("hi")){
                language="Hindi";
            }
            else if ((userSession.getAppLanguage()).equals("gj")){
                language="Gujarati";
            }
            else if ((userSession.getAppLanguage()).equals("bn")){
                language="Bangla";
            }
            else if ((userSession.getAppLanguage()).equals("mar")){
                language="Marathi";
            }
            else if ((userSession.getAppLanguage()).equals("pan")){
                language="Punjabi";
            }
            else if ((userSession.getAppLanguage()).equals("mal")){
                language="Malayalam";
            }
            else if ((userSession.getAppLanguage()).equals("kan")){
                language="Kannada";
            }
            else if ((userSession.getAppLanguage()).equals("tel")){
                language="Telugu";
            }
            else if ((userSession.getAppLanguage()).equals("tam")){
                language="Tamil";
            }
            else if ((userSession.getAppLanguage()).equals("od")){
                language="Odia";
            }
            else
            {
                language="English";
            }
        }catch (Exception e)
        {
            GLogger.error(e);
        }
        return language;
    }


    @Override
    public void onAction(int position) {
        // The position comes from the adapter and must be a valid index into langList.
        selectedLanguage=langList.get(position);
    }

    /**
     * The name is trimmed and matched by substring in a fixed order, and the first match wins. A
     * name matching none of the eleven checks leaves the locale, the session and the screen
     * unchanged. These codes must stay the same as those in getAlreadySelectedLanguage so that the
     * saved choice is preselected next time.
     */
    private void storePrefLanguageInSharedPreference(String selectedLanguage) {
        selectedLanguage =selectedLanguage.trim();
        if(selectedLanguage.contains("Hindi")){
            setLocal("hi",true);
        }
        else if(selectedLanguage.contains("English")){
            setLocal("en",true);
        }
        else if(selectedLanguage.contains("Gujarati")){
            setLocal("gj",true);
        }
        else if(selectedLanguage.contains("Bangla")){
            setLocal("bn",true);
        }
        else if(selectedLanguage.contains("Marathi")){
            setLocal("mar",true);
        }
        else if(selectedLanguage.contains("Punjabi")){
            setLocal("pan",true);
        }
        else if(selectedLanguage.contains("Malayalam")){
            setLocal("mal",true);
        }
        else if(selectedLanguage.contains("Kannada")){
            setLocal("kan",true);
        }
        else if(selectedLanguage.contains("Telugu")){
            setLocal("tel",true);
        }
        else if(selectedLanguage.contains("Tamil")){
            setLocal("tam",true);
        }
        else if(selectedLanguage.contains("Odia")){
            setLocal("od",true);
        }
    }

    /**
     * The locale most recently applied by setLocal.
     */
    private Locale myLocale;
    /**
     * A null code falls back to "en" for the locale, but the session stores langcode as given. The
     * process default locale and the base context's resources are updated. With isRefresh set,
     * which every call here uses, the code is saved, HomeActivity is started and this screen
     * finishes.
     */
    private void setLocal(String langcode,boolean isRefresh){

        if(langcode !=null){
            myLocale = new Locale(langcode);
        }else
            myLocale = new Locale("en");

        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        if(isRefresh){
            Intent refresh = new Intent(this, HomeActivity.class);
            userSession.setAppLanguage(langcode);
            startActivity(refresh);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes this screen, and HomeActivity is then started in its place.
        super.onBackPressed();
        Intent intent = new Intent(LanguageActivity.this,HomeActivity.class);
        startActivity(intent);
    }
}
