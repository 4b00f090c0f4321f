/*
 * Settings screen that keeps two boolean preferences, "autoPlay" and "passwordProtect", in the
 * private "xmlFile" store and shows them on a checkbox and a toggle. Each click writes the new
 * value back at once with commit. onCreate sets up the click listeners. onResume reads both flags
 * again, so the widgets match the stored values each time the screen comes back. Switching the
 * toggle on opens the password dialog: OK stores the typed text under "password", while Cancel or
 * the back key clears the flag and unchecks the toggle.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

public class Settings extends Activity {
	
	AppController appController = AppController.getInstance();
	@Override
	public void onResume() {
		super.onResume();
	
		// This uses the same "xmlFile" store as onCreate and the dialog callbacks. onResume runs
		// after onCreate and again on every return, so it overrides whatever state the widgets
		// kept.
		SharedPreferences msharedPreferences = this.getSharedPreferences("xmlFile", MODE_PRIVATE);
		
		boolean passwordProtect = msharedPreferences.getBoolean("passwordProtect", false);
		boolean autoPlay = msharedPreferences.getBoolean("autoPlay", false);
		
		CheckBox settings_auto_play = (CheckBox) findViewById(R.id.settings_auto_play);
		ToggleButton setting_password_protect = (ToggleButton) findViewById(R.id.setting_password_protect);
		
		settings_auto_play.setChecked(autoPlay);
		setting_password_protect.setChecked(passwordProtect);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.settings_view);
	    
	   
	    CheckBox autoPlayCheckBox = (CheckBox) findViewById(R.id.settings_auto_play);
	    // setSelected only changes the view's selected state, not whether the box is checked. The
	    // checked state comes from the stored flag below.
	    autoPlayCheckBox.setSelected(true);
	    autoPlayCheckBox.setSaveEnabled(true);
	    
	    
		final SharedPreferences msharedPreferences = this.getSharedPreferences("xmlFile", MODE_PRIVATE);
		
		 final CheckBox settings_auto_play = (CheckBox) findViewById(R.id.settings_auto_play);
		 final ToggleButton setting_password_protect = (ToggleButton) findViewById(R.id.setting_password_protect);
		 
		 boolean passwordProtect = msharedPreferences.getBoolean("passwordProtect", false);
		 boolean autoPlay = msharedPreferences.getBoolean("autoPlay", false);
		 // When no password has been stored, the default "----" has length 4, so the later length
		 // test then depends only on passwordProtect.
		 String password = msharedPreferences.getString("password", "----");
		 
		 settings_auto_play.setChecked(autoPlay);
		 
		 setting_password_protect.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		
		    		// By the time onClick runs, the click has already flipped the toggle, so
		    		// isChecked gives the new state.
		    		boolean on = ((ToggleButton) v).isChecked();
					if (on){
						// The dialog is non-blocking: the flag is stored as true before the user
						// types anything, and only Cancel or the back key turns it back to false.
						promptPassword();
						msharedPreferences.edit().putBoolean("passwordProtect", true).commit();
					}
					else{
						msharedPreferences.edit().putBoolean("passwordProtect", false).commit();
					}
		    	}
		    });
		 
		 // Each click commits the new value synchronously, so onResume reads it back even if the
		 // screen is left right away.
		 settings_auto_play.setOnClickListener(new View.OnClickListener(){
			  
			 @Override
			 public void onClick(View v) {
			 boolean checked = ((CheckBox) v).isChecked();
			 if(checked)
				 msharedPreferences.edit().putBoolean("autoPlay", true).commit();
			 else
				// Case: user unchecked the checkbox
				 msharedPreferences.edit().putBoolean("autoPlay", false).commit();
			 }
			 });
		 // The toggle is only switched on here. onResume runs right after onCreate and sets it
		 // from the stored flag in either case.
		 if ((passwordProtect) && (password.length() > 0)){
		    	setting_password_protect.setChecked(passwordProtect);
		    }
		    
	}
	
	
	/**
	 * Shows a dialog asking for the password. OK stores the typed text as "password"; Cancel or
	 * the back key clears "passwordProtect" and unchecks the toggle so the screen matches the
	 * stored value.
	 */
	private void promptPassword(){
		LayoutInflater factory = LayoutInflater.from(this);
		// The inflated inputpass layout holds the user_password field that the OK handler reads.
		final View textEntryView = factory.inflate(R.layout.inputpass, null);
    	final AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	
    	alert.setTitle(getApplicationContext().getString(R.string.str_password_text));
    	alert.setMessage(getApplicationContext().getString(R.string.str_enter_password));
        alert.setView(textEntryView);
        alert.setPositiveButton(getApplicationContext().getString(R.string.str_text_ok),new DialogInterface.OnClickListener() {
  		  public void onClick(DialogInterface dialog, int whichButton) {
  			// The field is looked up in the dialog's inflated view, not in the activity, because
  			// it belongs to the dialog layout.
  			EditText mUserText = (EditText)textEntryView.findViewById(R.id.user_password);
  			SharedPreferences msharedPreferences = getSharedPreferences("xmlFile", MODE_PRIVATE);
  			// An empty entry is stored as an empty string. passwordProtect keeps the true value
  			// written by the toggle listener.
  			msharedPreferences.edit().putString("password", mUserText.getText().toString()).commit();
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.str_passwordcreated), Toast.LENGTH_SHORT).show();
  			mUserText.getText().toString();
  		  }
  		});
        	alert.setNegativeButton(getApplicationContext().getString(R.string.str_text_cancel),new DialogInterface.OnClickListener() {
    			  public void onClick(DialogInterface dialog, int which) {
    				    
							SharedPreferences msharedPreferences = getSharedPreferences("xmlFile", MODE_PRIVATE);
							msharedPreferences.edit().putBoolean("passwordProtect", false).commit();
							ToggleButton setting_password_protect = (ToggleButton) findViewById(R.id.setting_password_protect);
							// setChecked does not trigger the toggle's OnClickListener, so this
							// does not run the toggle handler again.
							setting_password_protect.setChecked(false);
    			  }
    			});
        	// Closing the dialog with the back key counts as Cancel, so protection is never left on
        	// without a password.
        	alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			  public void onCancel(DialogInterface dialog) {
    				  getSharedPreferences("xmlFile", MODE_PRIVATE).edit().putBoolean("passwordProtect", false).commit();
    				  ((ToggleButton) findViewById(R.id.setting_password_protect)).setChecked(false);
    			  }
    			});
  		// show returns at once, which is why the caller's commit runs before the user answers.
  		alert.show();


	}
	
}
