/*
 * Shows a fixed privacy and terms screen. It logs an analytics screen view, locks to portrait when
 * a resource flag asks for it, and adds a custom back-and-title toolbar that closes the activity.
 */
package com.caltavo.sportsmanias;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

public class PrivacyActivity extends AppCompatActivity
{
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameTermsConditions());
		
		// The boolean resource lets each device configuration decide whether rotation is allowed;
		// when it is true the screen stays in portrait.
		if(getResources().getBoolean(R.bool.portrait_only))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_privacy);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
		toolbar.addView(customViewToolbar);
		
		TextView menuTitle = (TextView)	findViewById(R.id.menuTitle);
		
		menuTitle.setText("Privacy and Terms of Use");
		
		TextViewWithFont closeButton = (TextViewWithFont)	findViewById(R.id.ic_back_pressed);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// Tapping the title goes through onBackPressed, so any back handling runs, while the icon
		// above calls finish directly.
		menuTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		View parentView = (View) closeButton.getParent();
		// Posted instead of run at once, so it runs later on the UI thread, after onCreate has
		// attached the toolbar views.
		parentView.post( new RunnableGeneralTouch(parentView, closeButton) );
		
    }
	
}
