/*
 * Shows promotions in a grid, fetched as a JSON array from one HTTP endpoint, with a count label,
 * a case-insensitive text search and an ad banner. On a fresh start, onCreate shows a blocking
 * progress dialog and runs DataTask. Its background step downloads the body, and its UI-thread
 * step parses it into mRegularCache and binds a PromotionsAdapter to the grid. mRegularCache holds
 * the full result and every search filters it, while the grid's adapter holds what is currently
 * shown: either all items or a search result. Both lists are written to the saved-state bundle and
 * read back on recreation, so a rotation neither refetches nor loses an active search.
 */
package com.midano.dealsfornordstrom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity {

    /**
     * The single endpoint DataTask fetches; the body is parsed as a JSON array of promotion
     * objects.
     */
    static final String NORDSTROM_URL = "http://promotions.example/PromotionService.svc/GetNordstromData?token=YOUR_API_TOKEN";
    static final int STATUS_CODE_SUCCESS = 200;
    /**
     * Bundle keys: ADAPTER_CACHE holds the promotions currently shown in the grid, REGULAR_CACHE
     * the full fetched list.
     */
    static final String ADAPTER_CACHE = "ADAPTER_CACHE";
    static final String REGULAR_CACHE = "REGULAR_CACHE";

    PromotionsAdapter mPromotionsAdapter;
    /**
     * Full unfiltered result of the last fetch; searches read from it, and clearing a search
     * rebinds the grid to it.
     */
    ArrayList<Promotion> mRegularCache = new ArrayList<Promotion>();
    /**
     * Created in SetupWaitingDialog during onCreate; onDestroy and DataTask rely on that having
     * run first.
     */
    ProgressDialog mProgressDialog;
    DisplayMetrics mDisplayMetrics =  null;

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release the waiting dialog's window if the activity goes while data is loading
        mProgressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DealsForNordstromApp application = (DealsForNordstromApp) getApplication();
        application.getTracker(DealsForNordstromApp.TrackerName.APP_TRACKER);

        ChangeActionBarTitleTextStyle();
        WireButtonHandlers();
        SetupAdServing();
        // Has to run before GetDataAsyncAndBindListView below, which shows this dialog.
        SetupWaitingDialog();

        if (!Util.IsAPIVersionNewerThan15())
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.Ligher_Gray));

        // With saved state present, the fetch is left to onRestoreInstanceState, which either
        // rebuilds the grid from the bundle or fetches anyway.
        if (savedInstanceState == null) {
            GetDataAsyncAndBindListView();
        }
    }

    /**
     * Reads the default display's metrics on the first call and returns the cached object on every
     * later call.
     */
    private DisplayMetrics getDisplayMetrics() {
        if (mDisplayMetrics == null) {
            Display d = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            mDisplayMetrics = metrics;
        }
        return mDisplayMetrics;
    }

    private void ChangeActionBarTitleTextStyle() {
        // Looks up the platform's action bar title view by resource name; when no such view is
        // found, the null check leaves the title font unchanged.
        int id = this.getResources().getIdentifier("action_bar_title", "id", "android");
        TextView titleTextView;
        titleTextView = (TextView) findViewById(id);
        if (titleTextView != null) {
            Typeface font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            titleTextView.setTypeface(font);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getParcelableArray returns a Parcelable[], so each array is copied into a Promotion[] of
        // the same length; a missing key leaves the array null.
        Parcelable[] tmpAdapterCache = savedInstanceState.getParcelableArray(ADAPTER_CACHE);
        Promotion[] adapterCache = null;
        if (tmpAdapterCache != null) {
            adapterCache = Arrays.copyOf(tmpAdapterCache, tmpAdapterCache.length, Promotion[].class);
        }

        Parcelable[] tmpRegularCache = savedInstanceState.getParcelableArray(REGULAR_CACHE);
        Promotion[] regularCache = null;
        if (tmpRegularCache != null) {
            regularCache = Arrays.copyOf(tmpRegularCache, tmpRegularCache.length, Promotion[].class);
        }

        // The full cache must hold at least one item, but the shown list may be empty: after a
        // search that matched none of 12 items, the grid is restored empty with a count of 0 and
        // all 12 stay searchable. An empty full cache, as after a failed fetch, or a missing
        // adapter entry leads to a fresh fetch instead.
        if (adapterCache != null && regularCache != null && regularCache.length > 0)
        {
            mRegularCache = new ArrayList<Promotion>(Arrays.asList(regularCache));

            ArrayList<Promotion> restoredPromotions = new ArrayList<Promotion>(Arrays.asList(adapterCache));

            // Restored objects come from the Parcel constructor, so SequenceNumber is 0 on each of
            // them.
            mPromotionsAdapter = new PromotionsAdapter(this,restoredPromotions);
            GridView grid = (GridView) findViewById(R.id.promotionGrid);
            grid.setAdapter(mPromotionsAdapter);

            TextView resultCount = (TextView) findViewById(R.id.textCount);
            resultCount.setText(restoredPromotions.size() + getString(R.string.text_offers));
        }
        else
            GetDataAsyncAndBindListView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ArrayList<Promotion> currentPromotions = new ArrayList<Promotion>();
        // The adapter is null until data has been bound once; in that case ADAPTER_CACHE is not
        // written and restore will fetch again.
        PromotionsAdapter viewAdapter = (PromotionsAdapter) ((GridView) findViewById(R.id.promotionGrid)).getAdapter();
        if (viewAdapter != null) {
            // Reads the items through the adapter, so an active search result is saved as shown
            // rather than the full list.
            for (Integer i = 0; i < viewAdapter.getCount(); i++)
                currentPromotions.add(viewAdapter.getItem(i));

            Promotion[] promotions = new Promotion[currentPromotions.size()];
            currentPromotions.toArray(promotions);
            outState.putParcelableArray(ADAPTER_CACHE,promotions);
        }
        // also have to save regular cache else if not restored by map the searched surfaced reg cache become unavailable
        Promotion[] cache = new Promotion[mRegularCache.size()];
        mRegularCache.toArray(cache);
        outState.putParcelableArray(REGULAR_CACHE,cache);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // About opens a separate screen; refresh restarts this activity.
        if (id == R.id.action_about) {
            return handleOptionAboutClick();
        }
        else if (id == R.id.action_refresh) {
            return HandleOptionRefreshClick();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-cancelable, so a back press does not close it while the fetch runs; only onPostExecute
     * and onDestroy dismiss it.
     */
    private void SetupWaitingDialog() {
        // Waiting Progress Dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.message_please_wait));
        mProgressDialog.setCancelable(false);
    }

    private void WireButtonHandlers() {
        // wire up search button to  activity that handles it
        ImageButton searchButton = (ImageButton) findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleSearchClick(v);
            }
        });

        // wire up clear search button to activity that handles it
        ImageButton clearSearchButton = (ImageButton) findViewById(R.id.buttonSearchClear);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleClearSearchClick(v);
            }
        });
    }

    private void SetupAdServing() {
        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("36A85B7AFF40C8A7F984D5DA67B60E49")
                .addTestDevice("1B077F518F90773D71A91D6346F11CCA")
                .addTestDevice("9D85E2061452F8FC2572BFABB9CAFFEB")
                .addTestDevice("0EF3591BDFBE3A7DB88281C8021CE1D5")
                .addTestDevice("884286D7EA2E9810FBAFFB20DFECA987")
                .addTestDevice("256E0D7E081C59DC953AB283DDBA5D62")
                .build();
        adView.loadAd(adRequest);
    }

    private void HandleClearSearchClick(View view) {
       // reset the adapter to original list/cache
        mPromotionsAdapter = new PromotionsAdapter(view.getContext(), mRegularCache);
        GridView grid = (GridView) findViewById(R.id.promotionGrid);
        grid.setAdapter(mPromotionsAdapter);
        TextView resultCount = (TextView) findViewById(R.id.textCount);
        resultCount.setText(mRegularCache.size() + getString(R.string.text_offers));
    }

    /**
     * Opens a dialog with a text box and a go button; on go, the full cache is filtered on each
     * promotion's Text, the grid is rebound to the matches and the count is set to their number.
     */
    public void HandleSearchClick(View v) {
        final Dialog dialog = new Dialog(v.getContext());
        dialog.setContentView(R.layout.search_template);
        dialog.setTitle(getString(R.string.text_search_dialog_title));

        if (!Util.IsAPIVersionNewerThan15()) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.card_background);
            dialog.getWindow().setTitleColor(getResources().getColor(R.color.Dark_Gray));
        }

        // Requests that the soft keyboard show as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // handle search inside dialog
        ImageButton buttonSearch = (ImageButton) dialog.findViewById(R.id.searchDialogButtonGo);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // perform search here and display result
                EditText editText = (EditText) dialog.findViewById(R.id.searchTextBox);
                String searchText = editText.getText().toString();

                ArrayList<Promotion> result = new ArrayList<Promotion>();
                Promotion promotion;

                for (Integer i = 0; i < mRegularCache.size(); i++) {
                    promotion = mRegularCache.get(i);
                    // Both sides are lowercased, so "SALE" matches "Summer sale"; an empty box
                    // matches every promotion and gives the full list again.
                    if (promotion.Text.toLowerCase().contains(searchText.toLowerCase()))
                        result.add(promotion);
                }

                // Each search builds a new adapter over a new list and leaves mRegularCache
                // untouched, so later searches and clear still see all items.
                mPromotionsAdapter = new PromotionsAdapter(v.getContext(), result);
                GridView grid = (GridView) findViewById(R.id.promotionGrid);
                grid.setAdapter(mPromotionsAdapter);
                TextView resultCount = (TextView) findViewById(R.id.textCount);
                resultCount.setText(result.size() + getString(R.string.text_offers));

                // done search, hide the dialog and populate results form search(0 - means nothing found)
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the progress dialog before starting the task; DataTask's onPostExecute dismisses it
     * after both a successful and a failed parse.
     */
    private void GetDataAsyncAndBindListView() {
        // show waiting dialog
        mProgressDialog.show();
        // read data from URL and display on the form
        DataTask dataTask = new DataTask(this);
        dataTask.execute(NORDSTROM_URL);
    }

    /**
     * Finishes this instance and starts a new one without saved state, so the new onCreate fetches
     * fresh data.
     */
    private boolean HandleOptionRefreshClick() {
        // close the current activity
        this.finish();

        // relaunch the activity to refresh data
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);

        return true;
    }

    private boolean handleOptionAboutClick() {
        Intent intent = new Intent(this, AboutActivity.class);
        this.startActivity(intent);
        return true;
    }

    /**
     * As an inner class it reaches MainActivity's fields, views and runOnUiThread directly;
     * mCurrentActivity is the activity passed in, used as the adapter's context and to find the
     * count view.
     */
    public class DataTask extends AsyncTask <String, String, String> {

        private Activity mCurrentActivity;

        public DataTask(Activity activity) {
            super();
            this.mCurrentActivity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            // background thread that does the job of reading data asynchronously form url/internet

            // initialize the http client side and get the data from url
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(params[0]);

            try {
                HttpResponse response = httpClient.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == STATUS_CODE_SUCCESS) {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while((line=reader.readLine()) != null)
                        stringBuilder.append(line);

                    inputStream.close();
                }
                else
                {
                    // Toasts must be shown on the UI thread, so this background method posts them
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.message_error_getting_data), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            catch(Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.message_error_getting_data), Toast.LENGTH_LONG).show();
                    }
                });
            }
            finally {
                // release the connection, and with it the response stream, on every path
                httpClient.getConnectionManager().shutdown();
            }

            // An empty string here makes the JSONArray parse in onPostExecute throw.
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // populate the form with the result data(array of json object) as arraylists
            super.onPostExecute(result);
            try {
                // Runs on the UI thread. An empty or malformed body throws here, before the cache
                // is cleared, so the previous cache and grid stay as they were.
                JSONArray jsonArray = new JSONArray(result);

                // add everything to a reg cache just in case user wants to search
                mRegularCache.clear();
                // If an element lacks any key Promotion reads, the loop stops with the cache
                // already cleared and holding only the earlier elements, and the grid is not
                // rebound.
                for (Integer i = 0; i < jsonArray.length(); i++) {
                    mRegularCache.add(new Promotion(jsonArray.getJSONObject(i)));
                }

                // add everything as is to adapter
                mPromotionsAdapter = new PromotionsAdapter(mCurrentActivity, mRegularCache);
                GridView grid = (GridView) findViewById(R.id.promotionGrid);
                grid.setAdapter(mPromotionsAdapter);

                TextView resultCount = (TextView) mCurrentActivity.findViewById(R.id.textCount);
                resultCount.setText(mRegularCache.size() + getString(R.string.text_offers));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                // dismiss the waiting dialog
                mProgressDialog.dismiss();
            }
        }
    }
}
