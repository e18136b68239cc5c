/*
 * Table screen for the news list. It sets the list icon and layout before the base TableActivity
 * onCreate runs.
 */
package it.elipse.sentierivco.activities;

import android.os.Bundle;

import it.elipse.sentierivco.R;
import it.elipse.sentierivco.activities.base.TableActivity;

public class NewsTableActivity extends TableActivity {

    @Override
        public void onCreate(Bundle savedInstanceState) {
        listImage = R.drawable.ball_news;
        layout = R.layout.activity_news_table;
        super.onCreate(savedInstanceState);
    }


}
