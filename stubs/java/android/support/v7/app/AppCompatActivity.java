// Stands in for android.support.v7.app.AppCompatActivity (appcompat-v7, not served by Maven
// Central): a support-v4 FragmentActivity whose getSupportActionBar() hands back the platform
// action bar of the activity's theme.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        // This is the platform ActionBar, not AppCompat's own support ActionBar type.
        return getActionBar();
    }
}
