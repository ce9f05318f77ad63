/*
 * Shows six seek bars for the wallpaper's integer options and keeps each current choice in a
 * public static field, the same fields LwpService fills. On creation it loads saved values, or
 * defaults for unsaved keys, and moves the bars to them. Dragging a bar updates its field and, for
 * three bars, a label showing the value plus one. One button saves the current values and the
 * other restores and saves the defaults. Either button then closes the screen and shows an
 * interstitial ad if one has loaded.
 */
package com.alex.analogclock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Settings extends Activity implements SeekBar.OnSeekBarChangeListener {
	
	/**
	 * LwpService reads these same file and key names, so renaming one here stops a value saved
	 * under the old name from being found.
	 */
	public static final String APP_PREFERENCES = "mysettings";
	public static final String APP_PREFERENCES_ARG1 = "arg1";
	public static final String APP_PREFERENCES_ARG2 = "arg2";
	public static final String APP_PREFERENCES_ARG3 = "arg3";
	public static final String APP_PREFERENCES_ARG4 = "arg4";
	public static final String APP_PREFERENCES_ARG5 = "arg5";
	public static final String APP_PREFERENCES_ARG6 = "arg6";

	/**
	 * Arg1 to Arg6 hold the current values. Arg10 to Arg60 hold the defaults that replace a
	 * missing key or are restored by the second button. Because the fields are static, they are
	 * shared with LwpService in the same process.
	 */
	public static int Arg1, Arg2, Arg3, Arg4, Arg5, Arg6;
	public static int Arg10, Arg20, Arg30, Arg40, Arg50, Arg60;
	
	/**
	 * This field is static because LwpService also assigns it to the same preference file.
	 */
	static SharedPreferences mSettings;
	SeekBar Bar1,Bar2,Bar3,Bar4,Bar5,Bar6;
	
	InterstitialAd mInterstitialAd;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);
    	mInterstitialAd = new InterstitialAd(this);
    	mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	 // Set the AdListener.
    	mInterstitialAd.setAdListener(new AdListener() {
    		  @Override
    		  public void onAdClosed() {
    			  requestNewInterstitial();
    		  }
    	});
    	requestNewInterstitial();	
    	
        // These must be assigned before the loading below, which copies them for any key not yet
        // saved.
        Arg10 = 0;
        Arg20 = 27;
        Arg30 = 13;
        Arg40 = 0;
        Arg50 = 5;
        Arg60 = 50;
        
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		
        if(mSettings.contains(APP_PREFERENCES_ARG1)) {
    		Arg1 = mSettings.getInt(APP_PREFERENCES_ARG1,0);
    	}
        else Arg1 = Arg10;
		if(mSettings.contains(APP_PREFERENCES_ARG2)) {
    		Arg2 = mSettings.getInt(APP_PREFERENCES_ARG2,0);
    	}
        else Arg2 = Arg20;
		if(mSettings.contains(APP_PREFERENCES_ARG3)) {
    		Arg3 = mSettings.getInt(APP_PREFERENCES_ARG3,0);
    	}
        else Arg3 = Arg30;
		if(mSettings.contains(APP_PREFERENCES_ARG4)) {
    		Arg4 = mSettings.getInt(APP_PREFERENCES_ARG4,0);
    	}
        else Arg4 = Arg40;
		if(mSettings.contains(APP_PREFERENCES_ARG5)) {
    		Arg5 = mSettings.getInt(APP_PREFERENCES_ARG5,0);
    	}
        else Arg5 = Arg50;
		if(mSettings.contains(APP_PREFERENCES_ARG6)) {
    		Arg6 = mSettings.getInt(APP_PREFERENCES_ARG6,0);
    	}
        else Arg6 = Arg60;
		
        Bar1 = findViewById(R.id.seekBar1);
        Bar1.setOnSeekBarChangeListener(this);
		Bar2 = findViewById(R.id.seekBar2);
        Bar2.setOnSeekBarChangeListener(this);
		Bar3 = findViewById(R.id.seekBar3);
        Bar3.setOnSeekBarChangeListener(this); 
		Bar4 = findViewById(R.id.seekBar4);
        Bar4.setOnSeekBarChangeListener(this); 
		Bar5 = findViewById(R.id.seekBar5);
        Bar5.setOnSeekBarChangeListener(this); 
		Bar6 = findViewById(R.id.seekBar6);
        Bar6.setOnSeekBarChangeListener(this);
        
        // If a saved value exceeds a bar's maximum, the bar clamps it, and the resulting
        // onProgressChanged call writes the clamped value back into the field.
        Bar1.setProgress(Arg1);
        Bar2.setProgress(Arg2);
        Bar3.setProgress(Arg3);
        Bar4.setProgress(Arg4);
        Bar5.setProgress(Arg5);
        Bar6.setProgress(Arg6);
        
        // Labels show the value plus one, so a progress of 0 reads as "Digits Color 1". Bars 2, 3
        // and 6 have no label.
        TextView text1 = findViewById(R.id.textView1);
        text1.setText("Digits Color "+String.valueOf(Arg1+1));
        TextView text4 = findViewById(R.id.textView4);
        text4.setText("Background "+String.valueOf(Arg4+1));
        TextView text5 = findViewById(R.id.textView5);
        text5.setText("Font "+String.valueOf(Arg5+1));
    }
	
	private void requestNewInterstitial() {
		  mInterstitialAd.loadAd(new AdRequest.Builder()
		      .build());
	}
	
	/**
	 * Runs for changes from the user and from setProgress. It reads the matching bar field, which
	 * holds the same number as the progress argument.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
     switch (seekBar.getId()) {
            case R.id.seekBar1:	 	
            		Arg1 = Bar1.getProgress();
            		TextView text1 = findViewById(R.id.textView1);
            		text1.setText("Digits Color "+String.valueOf(Arg1+1));
				break;

            case R.id.seekBar2: 
                    Arg2 = Bar2.getProgress();
            break;
            
            case R.id.seekBar3: 
                    Arg3 = Bar3.getProgress();
            break;
            
            case R.id.seekBar4:
            		Arg4 = Bar4.getProgress();
            		TextView text4 = findViewById(R.id.textView4);
            		text4.setText("Background "+String.valueOf(Arg4+1));
            break;
            
            case R.id.seekBar5: 	
            		Arg5 = Bar5.getProgress();
            		TextView text5 = findViewById(R.id.textView5);
            		text5.setText("Font "+String.valueOf(Arg5+1));
				break;
            
            case R.id.seekBar6: 
            	    Arg6 = Bar6.getProgress();
            break;
		 
	 }
    }
	
	/**
	 * At the start of a drag, every bar and label is reset from its static field, so the bars
	 * match the fields before the user changes one.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
        Bar1.setProgress(Arg1);
        TextView text1 = findViewById(R.id.textView1);
		text1.setText("Digits Color "+String.valueOf(Arg1+1));
        Bar2.setProgress(Arg2);
        Bar3.setProgress(Arg3);
        Bar4.setProgress(Arg4);
        TextView text4 = findViewById(R.id.textView4);
		text4.setText("Background "+String.valueOf(Arg4+1));
        Bar5.setProgress(Arg5);
        TextView text5 = findViewById(R.id.textView5);
		text5.setText("Font "+String.valueOf(Arg5+1));
        Bar6.setProgress(Arg6);
	   }

	/**
	 * Stores the released bar's final position, the same update onProgressChanged makes.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		 switch (seekBar.getId()) {
         case R.id.seekBar1:	 	
         		Arg1 = Bar1.getProgress();
         		TextView text1 = findViewById(R.id.textView1);
         		text1.setText("Digits Color "+String.valueOf(Arg1+1));
				break;

         case R.id.seekBar2: 
                 Arg2 = Bar2.getProgress();
         break;
         
         case R.id.seekBar3: 
                 Arg3 = Bar3.getProgress();
         break;
         
         case R.id.seekBar4:
         		Arg4 = Bar4.getProgress();
         		TextView text4 = findViewById(R.id.textView4);
         		text4.setText("Background "+String.valueOf(Arg4+1));
         break;
         
         case R.id.seekBar5: 	
         		Arg5 = Bar5.getProgress();
         		TextView text5 = findViewById(R.id.textView5);
         		text5.setText("Font "+String.valueOf(Arg5+1));
				break;
         
         case R.id.seekBar6: 
         	    Arg6 = Bar6.getProgress();
         break;
	 
	 }
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick(View v) {
		// The editor is created for any view, but only the two cases below apply changes. Any
		// other id leaves preferences untouched.
		SharedPreferences.Editor editor = mSettings.edit();
		switch (v.getId()) {
        case R.id.button1:
			editor.putInt(APP_PREFERENCES_ARG1, Arg1);
			editor.putInt(APP_PREFERENCES_ARG2, Arg2);
			editor.putInt(APP_PREFERENCES_ARG3, Arg3);
			editor.putInt(APP_PREFERENCES_ARG4, Arg4);
			editor.putInt(APP_PREFERENCES_ARG5, Arg5);
			editor.putInt(APP_PREFERENCES_ARG6, Arg6);
			// apply saves in the background, so finish does not wait for the write.
			editor.apply();
			finish();
			break;
        case R.id.button2:
        	// Restores the defaults, for example Arg2 back to 27, and saves them so LwpService's
        	// next onCreate loads the same values.
        	Arg1 = Arg10;
            Arg2 = Arg20;
            Arg3 = Arg30;
            Arg4 = Arg40;
            Arg5 = Arg50;
            Arg6 = Arg60;
            editor.putInt(APP_PREFERENCES_ARG1, Arg1);
			editor.putInt(APP_PREFERENCES_ARG2, Arg2);
			editor.putInt(APP_PREFERENCES_ARG3, Arg3);
			editor.putInt(APP_PREFERENCES_ARG4, Arg4);
			editor.putInt(APP_PREFERENCES_ARG5, Arg5);
			editor.putInt(APP_PREFERENCES_ARG6, Arg6);
			editor.apply();
			finish();
			break;
		}
		// Reached after either branch, and for any other view id, so an ad shows only if one has
		// finished loading.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}
