/*
 * Checks that both contact screens turn each contact row into the matching outgoing intent, and
 * that their add-contact menu item fills an insert intent with the screen's details. Each check
 * clicks a view or menu item on a fully set-up activity, reads the intent that was started next,
 * and compares its action, data, type and extras. Most expected values come from the activity's
 * own public fields. Only the display names and postal addresses are fixed strings here.
 */
package com.dalrador.jm.activities.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactActivitiesTest extends AppTestSupport {

	/**
	 * The row's intent must carry a data URI, because its string form is compared directly with
	 * the expected text.
	 */
	private static void assertRow(Activity screen, int row, String action, String data) {
		screen.findViewById(row).performClick();
		Intent next = nextStarted(screen);
		assertEquals(action, next.getAction());
		assertEquals(data, next.getData().toString());
	}

	/**
	 * The click goes through the Robolectric shadow, so the options menu never has to be opened on
	 * screen. The insert intent must have the raw contacts content type plus name, phone, email
	 * and postal extras.
	 */
	private static void assertAddContact(Activity screen, String name, String phone, String email, String address) {
		shadowOf(screen).clickMenuItem(R.id.menu_add_contact);
		Intent insert = nextStarted(screen);
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.getType());
		assertEquals(name, insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals(phone, insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals(email, insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals(address, insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
	}

	@Test
	public void rowsDialWriteAndBrowseAndMenuAddsTheContact() {
		ContactJMActivity jm = Robolectric.buildActivity(ContactJMActivity.class).setup().get();
		// Uri.fromParts builds the expected dial URI, so the activity passes only if it builds its
		// URI in the same way.
		assertRow(jm, R.id.activity_contact_phone, Intent.ACTION_DIAL, Uri.fromParts("tel", jm.phone, null).toString());
		assertRow(jm, R.id.activity_contact_email, Intent.ACTION_SENDTO, "mailto:" + jm.email);
		assertRow(jm, R.id.activity_contact_website, Intent.ACTION_VIEW, jm.website);
		assertRow(jm, R.id.activity_contact_facebook, Intent.ACTION_VIEW, jm.facebook);
		assertRow(jm, R.id.activity_contact_youtube, Intent.ACTION_VIEW, jm.youtube);
		assertAddContact(jm, "Example News", jm.phone, jm.email, "Rua Exemplo, n.º 1. 0000-000 Cidade");

		// The studio screen has twitter and linkedin rows on top of the five rows checked on the
		// first screen.
		ContactDalradorActivity studio = Robolectric.buildActivity(ContactDalradorActivity.class).setup().get();
		assertRow(studio, R.id.activity_contact_phone, Intent.ACTION_DIAL, Uri.fromParts("tel", studio.phone, null).toString());
		assertRow(studio, R.id.activity_contact_email, Intent.ACTION_SENDTO, "mailto:" + studio.email);
		assertRow(studio, R.id.activity_contact_website, Intent.ACTION_VIEW, studio.website);
		assertRow(studio, R.id.activity_contact_facebook, Intent.ACTION_VIEW, studio.facebook);
		assertRow(studio, R.id.activity_contact_twitter, Intent.ACTION_VIEW, studio.twitter);
		assertRow(studio, R.id.activity_contact_linkedin, Intent.ACTION_VIEW, studio.linkedin);
		assertRow(studio, R.id.activity_contact_youtube, Intent.ACTION_VIEW, studio.youtube);
		assertAddContact(studio, "Example Studio", studio.phone, studio.email, "Avenida Exemplo n.º 1, Sala 100");
	}
}
