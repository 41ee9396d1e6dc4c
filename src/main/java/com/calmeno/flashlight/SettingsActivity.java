/*
 * Lets the user choose English or Japanese from a single-choice dialog that is built once in
 * initializeElements and preselected from HelpUtil.isEnglish. Tapping an item only records it in
 * selectedLanguage. Ok writes the "ISENG" preference, sets the default Locale, updates the base
 * context's resource configuration and refreshes the label from selectedLanguage.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.flashlight.util.HelpUtil;

import java.util.Locale;

public class SettingsActivity extends Activity implements View.OnClickListener
{
	private RelativeLayout chooseRelative = null;
	private TextView selectedLang = null;
	private AlertDialog languageDialog = null;
	
	/**
	 * Order matters: index 0 is English and 1 is Japanese, matching the preselected index and the
	 * lookups below.
	 */
	private String [] vals = {"English", "Japanese"};
	private String selectedLanguage = "";
	
	private SharedPreferences prefs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.settings);
	    initializeElements();
	}

	private void initializeElements()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		chooseRelative = (RelativeLayout)findViewById(R.id.langRelative);
		selectedLang = (TextView)findViewById(R.id.currlangText);
		
		chooseRelative.setOnClickListener(this);
		
		int index = 0;
		if (!HelpUtil.isEnglish(getApplicationContext()))
		{
			selectedLanguage = vals[1];
			selectedLang.setText(selectedLanguage);
			// This index makes Japanese the dialog's checked item.
			index = 1;
		}
		else
		{
			selectedLanguage = vals[0];
			selectedLang.setText(selectedLanguage);
		}
		
		languageDialog = new AlertDialog.Builder(this)
	    .setTitle("Choose Your Language")
	    .setSingleChoiceItems(vals,	index,
	    	new DialogInterface.OnClickListener()
	        {
	    		public void onClick(DialogInterface dialog, int whichButton)
	        	{	
	    			// Guards the array lookup, since only non-negative values are item positions.
	    			if(whichButton>=0)
	    			{
		    			handleLanguageChange(vals[whichButton]);	
	        		}
	    		}
	        }
	    )
	    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
	        {
	    		public void onClick(DialogInterface dialog, int whichButton)
	        	{	
	        		selectedLang.setText(selectedLanguage);
	        		// Any value other than "Japanese" counts as English.
	        		if (selectedLanguage.equalsIgnoreCase("Japanese")) 
	        		{
	        			// commit writes synchronously, so the flag is stored before the locale
	        			// switch.
	        			prefs.edit().putBoolean("ISENG", false).commit();
	        			
	        			Locale.setDefault(Locale.JAPANESE);

	        		    Configuration config = new Configuration();
	        		    config.locale = Locale.JAPANESE;

	        		    // Only the resources of the base context are updated; views already on
	        		    // screen keep their current text.
	        		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
					}
	        		else
	        		{
	        			prefs.edit().putBoolean("ISENG", true).commit();
	        			
	        			Locale.setDefault(Locale.ENGLISH);

	        		    Configuration config = new Configuration();
	        		    config.locale = Locale.ENGLISH;

	        		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	        		}
	    		}
	        }
	    )
	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
	        {
	    		// Cancel leaves the preference and locale as they were, though selectedLanguage
	    		// keeps any item tapped before it.
	    		public void onClick(DialogInterface dialog, int whichButton)
	        	{	
	    		}
	        }
	    )
	    .create();
	}
	
	private void handleLanguageChange(String value)
	{
		selectedLanguage = value;
	}

	public void onClick(View v)
	{
		if (v == chooseRelative)
		{
			// The same dialog instance is shown on every tap.
			languageDialog.show();
		}
	}

}
