package com.dalrador.jm.activities.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrador.jm.R;
import com.dalrador.jm.util.FirebaseHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Base of every screen: wraps the context with ViewPump, shows the action bar's home button, and
 * sends screen names to analytics.
 */
public class ActionBarSuperActivity extends Activity {

	/**
	 * ViewPump.get() builds a default instance when none was set, so wrap needs no init here.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The home button must be enabled for android.R.id.home to reach onOptionsItemSelected.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	/**
	 * Screens make themselves (or their adapters) the image loader's default listener; a closed
	 * screen is not kept there.
	 */
	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().setDefaultLoadingListener(null);
		super.onDestroy();
	}

	/**
	 * The home button goes back, unless a screen handles android.R.id.home itself (MainActivity
	 * toggles its menu).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void SendAnalyticsScreenName(String screenName) {
		FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(), screenName);
	}

	/**
	 * Settings opens the Wi-Fi settings; Cancel closes the screen when finish is set. The listener
	 * runs when the dialog goes away.
	 */
	public void showAlertNoInternet(final boolean finish, DialogInterface.OnDismissListener onDismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.LBL_CHECK_INTERNET_CONNECTION))
				.setMessage(getResources().getString(R.string.TXT_ERRO_ATUALIZAR_DADOS_LIGACAO))
				.setPositiveButton(getResources().getString(R.string.Settings), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				})
				.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (finish)
							finish();
					}
				})
				.setOnDismissListener(onDismissListener);

		builder.show();
	}
}
