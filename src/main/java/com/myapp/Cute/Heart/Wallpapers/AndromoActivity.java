package com.myapp.Cute.Heart.Wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The base of the app's screens: sets the layout, makes the toolbar the action bar with an Up
 * button when a parent screen is reachable, and asks the screen to load its ad once it shows.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Finds the screens above an activity from the class names it lists as its parents.
     */
    public static class ParentNavigation {
        /** True when one of the parent class names is a screen other than the activity itself. */
        public boolean isReachable(AndromoActivity activity, String style) {
            return null != findParent(activity);
        }

        static String findParent(AndromoActivity activity) {
            String[] names = activity.getParentClassNamesArray();
            if (null != names) {
                for (String name : names) {
                    if (null != name && !"".equals(name)
                            && !name.equals(activity.getClass().getName())) {
                        return name;
                    }
                }
            }
            return null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    /** Called once the screen is showing, so that its banner loads after its content. */
    public void onDelayedAdLoad() {
        BannerAd.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (null != toolbar) {
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (null != actionBar && isParentReachable()) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        });
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(titleId);
        } else {
            setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            String parent = ParentNavigation.findParent(this);
            if (null != parent) {
                /* Back to the parent screen already in the task, if it is there */
                Intent intent = new Intent().setClassName(this, parent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.start(this, intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
