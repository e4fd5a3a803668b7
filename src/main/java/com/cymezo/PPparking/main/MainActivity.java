/*
 * Hosts the app's main screen. On create it goes fullscreen, builds a FragmentSwitcher over the
 * main container and a LifecycleDelegate, and restores the Casher from saved state. It then either
 * sends the user to LoginActivity when UserSession reports no user (-1), or shows MainFragment if
 * no fragment is current yet. Back presses go first to the current fragment when it is a
 * BackHandledFragment. The casher round-trips through the instance state under "casher", and
 * resume and destroy events are forwarded to the delegate.
 */
package com.cymezo.PPparking.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.cymezo.PPparking.R;
import com.cymezo.PPparking.base.BackHandledFragment;
import com.cymezo.PPparking.data.model.bean.Casher;
import com.cymezo.PPparking.data.session.UserSession;
import com.cymezo.PPparking.helper.LifecycleDelegate;
import com.cymezo.PPparking.login.LoginActivity;
import com.cymezo.PPparking.util.FragmentSwitcher;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private FragmentSwitcher fragmentSwitcher;
    private LifecycleDelegate lifecycleDelegate;
    /**
     * Null until setCasher is called or a saved state supplies it; written out in
     * onSaveInstanceState and read back in onCreate under the same "casher" key.
     */
    private Casher casher;

    public void setCasher(Casher casher) {
        this.casher = casher;
    }

    public FragmentSwitcher getFragmentSwitcher() {
        return fragmentSwitcher;
    }

    public LifecycleDelegate getLifecycleDelegate() {
        return lifecycleDelegate;
    }

    public Casher getCasher() {
        return casher;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentSwitcher.getCurrentFragment();
        if (fragment != null && fragment instanceof BackHandledFragment)
            if (((BackHandledFragment) fragment).handleBackPressed()) {
                // the fragment consumed the back event, so the activity does not handle it.
                return;
            }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // hide title bar and status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature above must run before setContentView, or the window feature request
        // throws.
        setContentView(R.layout.activity_main);

        // Both helpers are built before the login check, so onResume and onDestroy can call the
        // delegate even when this activity finishes straight away.
        fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.mainFragmentContainer);
        lifecycleDelegate = new LifecycleDelegate(this);
        if (savedInstanceState != null) {
            casher = savedInstanceState.getParcelable("casher");
        }
        // -1 marks no logged-in user; finishing here keeps this screen off the back stack behind
        // the login screen.
        if (UserSession.getUserId() == -1) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (fragmentSwitcher.getCurrentFragment() == null) {
            // A new MainFragment is added only when the switcher reports no current fragment, e.g.
            // on first launch, so a recreated activity does not stack a second copy.
            fragmentSwitcher.showFragment(new MainFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleDelegate.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleDelegate.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back; a null casher is stored as null and restored as null.
        outState.putParcelable("casher", casher);
    }
}
