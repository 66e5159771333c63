/*
 * Checks the Settings screen only through its own widgets: it types into fields, clicks save and
 * reset, then reads the results. Results come either from the Preferences.MyPREFERENCES
 * SharedPreferences or from a freshly started Settings that loads them back. Covered are a full
 * save and reload, validation alerts that leave storage untouched, and reset to defaults after
 * confirmation. The last test covers how the password section shows, hides, masks and clears its
 * text.
 */
package com.zalvedex.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Settings screen, through its own widgets. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each call builds a new activity instance, so a second call shows whatever the first one
     * saved to SharedPreferences.
     */
    private Settings start() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private SharedPreferences stored(Settings settings) {
        // Mode 0 is Context.MODE_PRIVATE.
        return settings.getSharedPreferences(Preferences.MyPREFERENCES, 0);
    }

    /**
     * The checkbox is set before the password text because unchecking it empties that field, as
     * the last test shows, and would wipe a password typed first.
     */
    private void fill(Settings settings, String maxImages, boolean protect, String password) {
        ((EditText) settings.findViewById(R.id.maxImages)).setText(maxImages);
        ((CheckBox) settings.findViewById(R.id.passwordCheck)).setChecked(protect);
        ((EditText) settings.findViewById(R.id.passwordText)).setText(password);
    }

    @Test
    public void saveStoresWhatComesBackOnANewStart() {
        Settings settings = start();
        // Saves 7 images, protection on, password "pw" and high compression; a new Settings must
        // show all four and open with the password section visible.
        fill(settings, "7", true, "pw");
        ((RadioGroup) settings.findViewById(R.id.radioCompression)).check(R.id.radioHighCompression);
        settings.findViewById(R.id.action_save).performClick();

        Settings again = start();
        assertEquals("7", ((EditText) again.findViewById(R.id.maxImages)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.passwordCheck)).isChecked());
        assertEquals("pw", ((EditText) again.findViewById(R.id.passwordText)).getText().toString());
        assertEquals(R.id.radioHighCompression, ((RadioGroup) again.findViewById(R.id.radioCompression)).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, again.findViewById(R.id.passwordLayout).getVisibility());
    }

    @Test
    public void emptyOrBadFieldsShowAnErrorAndStoreNothing() {
        Settings settings = start();
        // Each fill below is invalid in a different way and raises an alert: an empty image count,
        // protection on with an empty password, and 99999999999, which exceeds Integer.MAX_VALUE
        // (2147483647).
        fill(settings, "", false, "");
        settings.findViewById(R.id.action_save).performClick();
        assertEquals("Please enter valid no of images", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        fill(settings, "5", true, "");
        settings.findViewById(R.id.action_save).performClick();
        assertEquals("Please enter valid password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        fill(settings, "99999999999", false, "");
        settings.findViewById(R.id.action_save).performClick();
        assertEquals("Please enter valid no of images", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // MAX_IMAGES is still absent afterwards, so none of the three rejected saves wrote
        // anything.
        assertFalse(stored(settings).contains(Preferences.MAX_IMAGES));
    }

    @Test
    public void resetConfirmedStoresTheDefaults() {
        Settings settings = start();
        // Non-default values are stored and the screen restarted so it shows them.
        // COMPRESSION_LEVEL holds a radio button's view id, not a level number, and reset must
        // store R.id.radioNoCompression there.
        stored(settings).edit().putInt(Preferences.MAX_IMAGES, 3).putBoolean(Preferences.PASS_PROTECTION_ENABLED, true)
                .putInt(Preferences.COMPRESSION_LEVEL, R.id.radioLowCompression).commit();
        settings = start();
        settings.findViewById(R.id.action_reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pictures.idle();

        assertEquals(Preferences.DEFAULT_MAX_IMAGES, stored(settings).getInt(Preferences.MAX_IMAGES, 0));
        assertFalse(stored(settings).getBoolean(Preferences.PASS_PROTECTION_ENABLED, true));
        assertEquals(R.id.radioNoCompression, stored(settings).getInt(Preferences.COMPRESSION_LEVEL, 0));
    }

    @Test
    public void passwordCardFollowsTheCheckAndShowsOrMasks() {
        Settings settings = start();
        EditText password = settings.findViewById(R.id.passwordText);
        fill(settings, "5", true, "pw");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.passwordLayout).getVisibility());
        assertNotNull(password.getTransformationMethod());
        // Clicking showPassword switches the masking off, leaving a null transformation and plain
        // text; a second click restores a masking transformation.
        settings.findViewById(R.id.showPassword).performClick();
        assertNull(password.getTransformationMethod());
        settings.findViewById(R.id.showPassword).performClick();
        assertNotNull(password.getTransformationMethod());

        ((CheckBox) settings.findViewById(R.id.passwordCheck)).setChecked(false);
        // Unchecking protection hides the section (GONE) and empties the password field.
        assertEquals(View.GONE, settings.findViewById(R.id.passwordLayout).getVisibility());
        assertEquals("", password.getText().toString());
    }
}
