/*
 * Shows a contact screen whose rows each open one channel: onCreate makes this activity the click
 * listener for seven row views, and onClick maps each view id to its field, dialing the phone,
 * composing an email or opening one of five URLs through Functions. The add-contact menu item
 * reuses the same fields and passes name, phone, email and address to Functions.addContact, so
 * editing a field changes what both paths use. setContentView runs first so that the row ids
 * passed to Functions.setOnClickLister belong to the layout just set.
 */
package com.dalrador.jm.activities.contacts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.util.Functions;

public class ContactDalradorActivity extends ActionBarSuperActivity implements View.OnClickListener {

    /**
     * Name and address are read only by the add-contact menu action, while the public fields below
     * are also used by onClick.
     */
    private String name = "Example Studio";
    private String address = "Avenida Exemplo n.º 1, Sala 100";

    public String phone = "(+351) 200 000 001";
    public String email = "info@studio.example";
    public String website = "https://www.studio.example/";
    public String facebook = "https://www.facebook.com/examplestudio";
    public String twitter = "https://twitter.com/examplestudio";
    public String linkedin = "http://pt.linkedin.com/company/examplestudio";
    public String youtube = "https://www.youtube.com/user/examplestudio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_dalrador);

        // Each call passes this activity as the listener, so every row's click arrives in the
        // single onClick and is told apart there by view id.
        Functions.setOnClickLister(this, R.id.activity_contact_phone, this);
        Functions.setOnClickLister(this, R.id.activity_contact_email,this);
        Functions.setOnClickLister(this, R.id.activity_contact_website,this);
        Functions.setOnClickLister(this, R.id.activity_contact_facebook,this);
        Functions.setOnClickLister(this, R.id.activity_contact_twitter, this);
        Functions.setOnClickLister(this, R.id.activity_contact_linkedin, this);
        Functions.setOnClickLister(this, R.id.activity_contact_youtube, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on creation, so coming back to this screen passes the
        // screen name again.
        SendAnalyticsScreenName("Desenvolvido Por");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Only the add-contact item is handled here; any other item id falls through to the
        // superclass handling.
        if (id == R.id.menu_add_contact) {
            Functions.addContact(this, name, phone, email, address);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // A view id not listed in this switch is ignored, since there is no default branch.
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

            case R.id.activity_contact_twitter:
                Functions.openBrowserURL(this, twitter);
                break;

            case R.id.activity_contact_linkedin:
                Functions.openBrowserURL(this, linkedin);
                break;

            case R.id.activity_contact_youtube:
                Functions.openBrowserURL(this, youtube);

                break;
        }
    }

}
