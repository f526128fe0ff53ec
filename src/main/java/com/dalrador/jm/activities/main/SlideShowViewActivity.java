/*
 * Shows a slideshow full screen in a ViewPager, opening at the tapped slide. The slide list comes
 * from a static field that SlideShowActivity sets before starting this activity, and the start
 * position from the intent.
 */
package com.dalrador.jm.activities.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrador.jm.R;
import com.dalrador.jm.util.FirebaseHelper;

import java.util.ArrayList;

public class SlideShowViewActivity extends Activity{
	/**
	 * Set by the caller before each start; the reference stays after this activity ends.
	 */
	public static ArrayList<SlideShowActivity.SlideShowObj> slideShowObjs;
	private ViewPager viewpager;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remover nome da aplicação
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set Full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Without slides there is nothing to page through, so the activity closes before any
        // content view is set.
        if(slideShowObjs==null || slideShowObjs.isEmpty())
        {
        	finish();
        	return;
        }
		
		// 0 opens the first slide when no position is passed.
		int position = getIntent().getExtras().getInt("position", 0);

        setContentView(R.layout.activity_slideshowview);
		
        viewpager = (ViewPager) findViewById(R.id.slideshow_viewpager);
        SlideShowViewPager adapter = new SlideShowViewPager(this,slideShowObjs);
        viewpager.setAdapter(adapter);
        // The position indexes the same sorted list the grid used.
        viewpager.setCurrentItem(position);
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(),"Ver Detalhes Slide Noticia");

	}

	@Override
	protected void onDestroy() {
		// The pager's adapter made itself the image loader's default listener.
		ImageLoader.getInstance().setDefaultLoadingListener(null);
		super.onDestroy();
	}
}
