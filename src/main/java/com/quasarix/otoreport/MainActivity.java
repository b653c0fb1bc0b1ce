/*
 * Routes the launch intent before any layout is built. A "logout" extra clears the session and an
 * intent with "keluar" just finishes, so in both cases the pager and its tabs are never created.
 * Any other intent inflates the pager, whose adapter maps page 0 to HomeFragment and page 1 to
 * HomeFragment2.
 */
package com.quasarix.otoreport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.otoreport.pinxmobile.R;
import com.quasarix.otoreport.library.SessionManager;

/**
 * The start: a pager with the two home tabs. Started with "keluar" it closes; started with
 * "logout" it ends the session, then closes.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is checked before "keluar", so an intent carrying both extras still logs out.
        if (getIntent().getBooleanExtra("logout", false)) {
            SessionManager.getInstance(this).logoutUser();
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("keluar", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // Only the visible page is resumed; the other page is created but stays below resumed
        // until it becomes current, which is why tab one alone reacts to pause and resume.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // getCount limits positions to 0 and 1, so any position other than 0 gets
                // HomeFragment2.
                return position == 0 ? HomeFragment.newInstance(0) : HomeFragment2.newInstance(1);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
