/*
 * Shows the items of the news RSS feed as pages of a ViewPager, each with its title and HTML
 * description. A background AsyncLoad fetches the feed behind a progress dialog. It starts on
 * resume while the list is empty and is cancelled on pause. The results replace listPages, which
 * is shared with the base ScrollActivity, and a new adapter is then built over them. The list
 * button hands the same pages to NewsTableActivity through Globals.
 */
package it.elipse.sentierivco.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import it.elipse.sentierivco.Globals;
import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.ScrollActivity;
import it.elipse.sentierivco.models.Page;
import it.elipse.sentierivco.utilities.Utils;
import it.elipse.sentierivco.xml.RSSDOMParser;

import java.util.ArrayList;

public class NewsScrollActivity extends ScrollActivity {

    private AsyncLoad request;
    private ProgressDialog dialog;
    private static int currentTab = 0;
    protected ViewPager viewPagerDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An empty array is set before super.onCreate, so the adapter starts with 0 pages and
        // onResume starts a load.
        listPages = new Page[0];
        layout = R.layout.activity_news;
        super.onCreate(savedInstanceState);

        TextView titleTab = (TextView) findViewById(R.id.title);
        titleTab.setText("");

        NewsDescriptionPagerAdapter pagerAdapterDescription = new NewsDescriptionPagerAdapter();
        viewPagerDescription = (ViewPager) findViewById(R.id.content_description);
        viewPagerDescription.setAdapter(pagerAdapterDescription);
        if (listPages.length > 0)
            viewPagerDescription.setCurrentItem(0);
        // The base class's viewPager is pointed at the description pager.
        viewPager = viewPagerDescription;
        viewPagerDescription.setVisibility(View.VISIBLE);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty. An empty or offline result leaves it empty, so every
        // resume tries again.
        if (listPages == null || listPages.length == 0)
            start();
    }


    @Override
    public void onPause() {
        super.onPause();
        cancel();
    }

    private void start() {
        // A load that is already running is not started a second time.
        if (request == null || request.getStatus() != AsyncTask.Status.RUNNING) {
            // When offline, only an alert is shown and no task is created.
            if (Utils.isInternetAvailable(getActivity())) {
                request = new AsyncLoad();
                request.execute();
            } else
                showAlert(getString(R.string.no_internet_connection));
        }
    }

    private void cancel() {
        if (request != null) {
            request.cancel(true);
            // A cancelled load never reaches onPostExecute, so its wait dialog is closed here.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            request = null;
        }
    }

    @Override
    public void listClick(View v) {
        Globals.parentActivity = this;
        Globals.listImage = R.drawable.ball_territory;
        Globals.listPages = listPages;
        Intent i = new Intent(this, NewsTableActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(i, 1);
    }

    class AsyncLoad extends AsyncTask<Void, Void, Page[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Utils.getCurrentContext(getActivity()));
            // ProgressDialog.show creates and shows the dialog. This is the instance that
            // onPostExecute or cancel dismisses.
            dialog = ProgressDialog.show(getActivity(), getString(R.string.wait), getString(R.string.loading));
        }

        @Override
        protected Page[] doInBackground(Void... params) {
            // Connectivity is checked again here because it may have dropped since start(). When
            // offline, the list becomes empty. The pages reach listPages only on the UI thread,
            // in onPostExecute, so a cancelled load leaves the list empty and the next resume loads.
            if (Utils.isInternetAvailable(getActivity())) {
                RSSDOMParser rssParser = new RSSDOMParser(Globals.NEWS_URL);
                ArrayList<Page> pages = rssParser.parse();
                // The parsed list is copied into an array of exactly its size.
                return pages.toArray(new Page[pages.size()]);
            } else {
                return new Page[0];
            }
        }

        @Override
        protected void onPostExecute(Page[] result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            listPages = result;
            // A new adapter is set, not the old one notified, so the pager rebuilds all pages from
            // the new listPages.
            NewsDescriptionPagerAdapter pagerAdapterDescription = new NewsDescriptionPagerAdapter();
            viewPagerDescription.setAdapter(pagerAdapterDescription);
        }
    }


    /**
     * Adapter invocato per la creazione delle singole pagine del Viewpager con la descrizione
     */
    private class NewsDescriptionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listPages.length;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            // Each page is inflated fresh, filled from listPages at this position and added to the
            // pager.
            LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.page_news_description, null);
            final TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(listPages[position].getTitle());
            // The line count is known only after layout, so the check is posted. A title that
            // wraps beyond one line is shrunk to 18.
            title.post(new Runnable() {
                @Override
                public void run() {
                    if (title.getLineCount() > 1)
                        title.setTextSize(18);
                }
            });
            WebView description = (WebView) view.findViewById(R.id.description);
            // The description is shown as HTML with UTF-8 in the MIME type. A null encoding means
            // the data is not base64.
            description.loadData(listPages[position].getDescription(),"text/html; charset=UTF-8",null);
            ((ViewPager) collection).addView(view, 0);
            Log.d("count: ", "" + title.getLineCount());

            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
