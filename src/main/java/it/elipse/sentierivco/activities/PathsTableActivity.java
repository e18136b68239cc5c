package it.elipse.sentierivco.activities;

import it.elipse.sentierivco.activities.base.TableActivity;

/**
 * Has no behaviour of its own. It exists as the separate target class that
 * PathsScrollActivity.listClick starts.
 */
public class PathsTableActivity extends TableActivity {

}
