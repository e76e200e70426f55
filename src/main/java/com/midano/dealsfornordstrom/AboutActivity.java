/*
 * Shows an About screen with the installed package's version name, and reports the screen's start
 * and stop to Google Analytics. onCreate inflates the layout and registers the app tracker. It
 * then reads the version from the package manager and either fills in the build text or hides it.
 * On platforms where Util.IsAPIVersionNewerThan15 is false, it recolors the window background and
 * each text view by hand.
 */
package com.midano.dealsfornordstrom;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        DealsForNordstromApp application = (DealsForNordstromApp) getApplication();
        application.getTracker(DealsForNordstromApp.TrackerName.APP_TRACKER);

        // Stays null if the package lookup throws, which sends the code below to the branch that
        // hides the build text.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView buildText = (TextView) findViewById(R.id.text_build_number);

        // A failed lookup and a package without a version name both hide the line rather than show
        // the prefix alone; versionName "1.2", for example, shows the prefix string followed by
        // 1.2.
        if (pInfo != null && pInfo.versionName != null) {
            buildText.setText(getString(R.string.VERSION_TEXT_PREFIX) + pInfo.versionName);
        }
        else {
            buildText.setVisibility(View.GONE);
        }

        // Where the check is false, the background is set to a lighter gray and each label on the
        // screen to dark gray by hand; buildText and textBuildNumber refer to the same view.
        if (!Util.IsAPIVersionNewerThan15()) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.Ligher_Gray));
            buildText.setTextColor(getResources().getColor(R.color.Dark_Gray));
            TextView textCCLabel = (TextView) findViewById(R.id.text_cc_label);
            textCCLabel.setTextColor(getResources().getColor(R.color.Dark_Gray));
            TextView textBuildNumber = (TextView) findViewById(R.id.text_build_number);
            textBuildNumber.setTextColor(getResources().getColor(R.color.Dark_Gray));
            TextView textIconAttribution = (TextView) findViewById(R.id.text_icons_attribution);
            textIconAttribution.setTextColor(getResources().getColor(R.color.Dark_Gray));
            TextView textPolicyHeader = (TextView) findViewById(R.id.text_ga_policy_header);
            textPolicyHeader.setTextColor(getResources().getColor(R.color.Dark_Gray));
            TextView textPolicy = (TextView) findViewById(R.id.text_ga_policy);
            textPolicy.setTextColor(getResources().getColor(R.color.Dark_Gray));
            TextView textPolicy1 = (TextView) findViewById(R.id.text_ga_policy_1);
            textPolicy1.setTextColor(getResources().getColor(R.color.Dark_Gray));
            TextView textPolicy2 = (TextView) findViewById(R.id.text_ga_policy_2);
            textPolicy2.setTextColor(getResources().getColor(R.color.Dark_Gray));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with reportActivityStop in onStop, so analytics sees the span in which the screen
        // is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items on this screen.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the event for this one item id; every other id falls through to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
