/*
 * Shows a contact screen with the same structure as the other contact activity, but with five
 * rows: phone, email, website and two social URLs, each dispatched by view id in onClick to the
 * matching Functions call. The add-contact menu item saves name, phone, email and address. It also
 * writes the address to the debug log at creation and, on each resume, reports the screen to
 * FirebaseHelper before the inherited analytics call.
 */
package com.dalrador.jm.activities.contacts;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.util.FirebaseHelper;
import com.dalrador.jm.util.Functions;

public class ContactJMActivity extends ActionBarSuperActivity implements View.OnClickListener {

    /**
     * Name and address reach only the add-contact action and the debug log; the public fields also
     * drive onClick.
     */
    private String name = "Example News";
    public String phone = "(+351) 200 000 000";
    public String email = "contact@news.example";
    public String website = "https://news.example";
    public String facebook = "https://www.facebook.com/examplenews/";
    public String youtube = "https://www.youtube.com/channel/examplenews";
    private String address = "Rua Exemplo, n.º 1. 0000-000 Cidade";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Written to the debug log on every creation of the activity.
        Log.d("debug", address);
        setContentView(R.layout.activity_contact_jm);

        Functions.setOnClickLister(this, R.id.activity_contact_phone, this);
        Functions.setOnClickLister(this, R.id.activity_contact_email,this);
        Functions.setOnClickLister(this, R.id.activity_contact_website,this);
        Functions.setOnClickLister(this, R.id.activity_contact_facebook,this);
        Functions.setOnClickLister(this, R.id.activity_contact_youtube, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The class's simple name is passed as the screen class, so renaming the class changes the
        // reported value.
        FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(), "Ver Contactos");
        SendAnalyticsScreenName("Contactos JM");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Returning true marks the item as handled; any other id goes to the superclass.
        if (id == R.id.menu_add_contact) {
            Functions.addContact(this, name, phone, email, address);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Handles the five ids registered in onCreate; an unlisted id does nothing, since there is
        // no default branch.
        switch (view.getId()){

            case R.id.activity_contact_phone:
                Functions.makeCall(this, phone);
                break;

            case R.id.activity_contact_email:
                Functions.sendEmail(this, email);
                break;

            case R.id.activity_contact_website:
                Functions.openBrowserURL(this, website);
                break;

            case R.id.activity_contact_facebook:
                Functions.openBrowserURL(this, facebook);
                break;

            case R.id.activity_contact_youtube:
                Functions.openBrowserURL(this, youtube);
                break;

        }
    }

}
