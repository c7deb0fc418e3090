/*
 * Drives ChangePassword through its status line: each attempt fills the three password fields,
 * clicks the change button and reads the message the screen writes back. Four attempts cover an
 * empty old password, new passwords that differ, a wrong old password and a correct change. A
 * final login request then confirms that the server accepts the new password.
 */
package com.obdalia.mapp1.imaproject;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ChangePassword, which nothing in the app starts, opened by an explicit intent; the stand-in's
 * officer "sophea" has the password "sophea456".
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private static String change(ChangePassword screen, String old, String fresh, String confirm) throws Exception {
        ((EditText) screen.findViewById(R.id.txtoldpwd)).setText(old);
        ((EditText) screen.findViewById(R.id.txtnewpwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.txtconfirmpwd)).setText(confirm);
        final TextView status = screen.findViewById(R.id.txt_status);
        // Clearing the status first lets the wait below tell a fresh message from the previous
        // attempt's, because the result can arrive after the click returns.
        status.setText("");
        screen.findViewById(R.id.btnChange).performClick();
        Portal.waitFor(() -> status.length() > 0);
        return status.getText().toString();
    }

    @Test
    public void changesThePasswordOnTheServerAndRefusesBadInput() throws Exception {
        // The extra carries the logged-in officer as a JSON array, and officer 15 is the account
        // whose password changes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePassword.class)
                .setAction(Account.ACC_ACTION).putExtra("userinfo", "[{\"officer_id\":\"15\"}]");
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class, intent).setup().get();
        assertEquals("សូមបញ្ចូលលេខសំងាត់ចាស់", change(screen, "", "a", "a"));
        assertEquals("លេខសំងាត់ថ្មីមិនត្រូវគ្នា", change(screen, "sophea456", "new1", "new2"));
        assertEquals("លេខសំងាត់ប្តូរមិនបានជោគជ័យទេ", change(screen, "not-hers", "new1", "new1"));
        assertEquals("លេខសំងាត់ត្រូវបានប្តូរដោយជោគជ័យ", change(screen, "sophea456", "sophea789", "sophea789"));
        assertEquals("[{\"officer_id\":\"15\",\"officer_name\":\"ចាន់ សុភា\"}]",
                Portal.request(Portal.ROOT + "login_mobile.php", "username=sophea&password=sophea789"));
    }
}
