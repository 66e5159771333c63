/*
 * A screen for editing the stored options: maximum image count, password protection with its
 * password, and image compression. onResume loads them from the Preferences file into the views on
 * every resume, so unsaved edits are replaced whenever the activity comes back. Save validates the
 * fields and writes them with savePreferences. Reset puts default values into the views, then
 * saves them the same way. Unchecking protection hides and empties the password field, so a
 * disabled password is stored as an empty string.
 */
package com.zalvedex.imagetopdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class Settings extends AppCompatActivity {

    EditText etMaxImages;
    CheckBox cbPasswordProtection;
    EditText etPassword;
    RadioGroup rgImageCompression;

    ImageButton bSave,bReset,ibShowPassword;

    CardView llPasswordLayout;

    protected Toolbar toolbar;

    private SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    public static final String TAG = "Settings";

    Animation slide_down,slide_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        setSupportActionBar(toolbar);

        sharedPreferences=getSharedPreferences(Preferences.MyPREFERENCES,Context.MODE_PRIVATE);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etMaxImages=(EditText)findViewById(R.id.maxImages);
        cbPasswordProtection =(CheckBox)findViewById(R.id.passwordCheck);
        etPassword=(EditText)findViewById(R.id.passwordText);
        ibShowPassword=(ImageButton)findViewById(R.id.showPassword);
        rgImageCompression=(RadioGroup)findViewById(R.id.radioCompression);

        llPasswordLayout=(CardView)findViewById(R.id.passwordLayout);

        bReset=(ImageButton)findViewById(R.id.action_reset);
        bSave=(ImageButton)findViewById(R.id.action_save);


        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);

        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);


        // This also fires from the setChecked calls in Reset and onResume whenever the state
        // really changes, so those paths hide and clear the password too.
        cbPasswordProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b){
                    llPasswordLayout.setVisibility(View.VISIBLE);

                }
                else{
                    llPasswordLayout.setVisibility(View.GONE);
                    etPassword.setText("");

                }

            }
        });


        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty fields, and a max-images value that is not an int, show an error and
                // store nothing.
                if(etMaxImages.getText().length()==0){
                    displayError("Please enter valid no of images");
                }else if(cbPasswordProtection.isChecked() && etPassword.getText().length()==0){
                    displayError("Please enter valid password");
                }
                else{
                    // The exception comes from parseInt, the first step of savePreferences, for
                    // input like "12a" or "99999999999".
                    try {
                        savePreferences();
                        Toast.makeText(Settings.this,"Settings Saved", Toast.LENGTH_LONG).show();
                    } catch (NumberFormatException e) {
                        displayError("Please enter valid no of images");
                    }
                }
            }
        });

        bReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(Settings.this);
                builder.setMessage("Reset All Settings?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The default goes into the field first, so parseInt in savePreferences
                        // gets a valid number here and no catch is needed.
                        etMaxImages.setText(String.valueOf(Preferences.DEFAULT_MAX_IMAGES));
                        etMaxImages.setSelection(etMaxImages.getText().length());
                        // If the box was checked, this fires the listener, which hides and empties
                        // the password field before savePreferences stores it.
                        cbPasswordProtection.setChecked(false);
                        rgImageCompression.check(R.id.radioNoCompression);

                        savePreferences();


                        Toast.makeText(Settings.this,"Settings Reset", Toast.LENGTH_LONG).show();

                        dialogInterface.dismiss();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();

                    }
                });
                builder.show();
            }
        });

        ibShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-null transformation means the text is masked, so this branch reveals it
                // and the other masks it again. Each branch then moves the cursor to the end of
                // the text.
                if(etPassword.getTransformationMethod()!=null){
                    etPassword.setTransformationMethod(null);
                    ibShowPassword.setImageResource(R.drawable.show_password);
                    etPassword.setSelection(etPassword.getText().length());

                }else{
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                    ibShowPassword.setImageResource(R.drawable.hide_password);
                    etPassword.setSelection(etPassword.getText().length());

                }

            }
        });


        Log.d(TAG,"OnCreate");


    }

    public void displayError(final String message){

        AlertDialog.Builder builder=new AlertDialog.Builder(Settings.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Writes every field through one editor and a commit that blocks until stored. The compression
     * entry is the checked radio button id, or -1 when none is checked. Callers must handle
     * NumberFormatException from a max-images field that is not an int.
     */
    public void savePreferences(){

        editor=sharedPreferences.edit();

        editor.putInt(Preferences.MAX_IMAGES,Integer.parseInt(etMaxImages.getText().toString()));

        editor.putBoolean(Preferences.PASS_PROTECTION_ENABLED,cbPasswordProtection.isChecked());

        editor.putString(Preferences.PASSWORD,etPassword.getText().toString());

        editor.putInt(Preferences.COMPRESSION_LEVEL,rgImageCompression.getCheckedRadioButtonId());


        editor.commit();

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"OnResume");

        // Falls back to DEFAULT_MAX_IMAGES when nothing has been saved.
        etMaxImages.setText(String.valueOf(sharedPreferences.getInt(Preferences.MAX_IMAGES,Preferences.DEFAULT_MAX_IMAGES)));
        etMaxImages.setSelection(etMaxImages.getText().length());

        cbPasswordProtection.setChecked(sharedPreferences.getBoolean(Preferences.PASS_PROTECTION_ENABLED,false));

        // Visibility is set here as well as in the listener, because setChecked only notifies the
        // listener when the state changes. For example, a stored false on a fresh, unchecked box
        // fires nothing.
        if(cbPasswordProtection.isChecked()){
            llPasswordLayout.setVisibility(View.VISIBLE);
            String passwordStored = sharedPreferences.getString(Preferences.PASSWORD,Preferences.DEFAULT_PASSWORD);
            Log.d(TAG,"OnResume password loaded");

            // An empty stored password, as saved while protection was off, is replaced in the
            // field by the default.
            if(passwordStored.length()<=0){
                etPassword.setText(Preferences.DEFAULT_PASSWORD);
            }else{
                etPassword.setText(passwordStored);
            }

        }else{
            llPasswordLayout.setVisibility(View.GONE);
        }

        // Restores the saved radio id, defaulting to no compression when nothing is stored.
        rgImageCompression.check(sharedPreferences.getInt(Preferences.COMPRESSION_LEVEL,R.id.radioNoCompression));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes the screen without saving the fields.
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
