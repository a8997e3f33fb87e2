/*
 * Swaps fragments in MainActivity's fragmentContainer and reads its fragment state. Every method
 * casts the Context it uses to MainActivity, so only that activity can be passed. replaceFragment
 * does the work. toHomeFragment resets navigation to a new HomeFragment, while toFragment pushes
 * onto the back stack using the context stored by the constructor, which must therefore have run
 * first.
 */
package com.zalreza.hubpharm.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalreza.hubpharm.R;
import com.zalreza.hubpharm.activity.MainActivity;
import com.zalreza.hubpharm.fragment.HomeFragment;
import com.zalreza.hubpharm.model.AccountInfoModel;
import com.zalreza.hubpharm.model.TokenModel;

import java.util.List;

public class FragmentHelper {

    /**
     * This field is static and is set by every constructor call, so the most recently built helper
     * decides which activity toFragment uses.
     */
    private static Context _context;
    private static FragmentHelper _instance = null;

    public FragmentHelper(Context context) {
        _context = context;
    }

    /**
     * _instance is never assigned, so each call builds a new helper and replaces _context.
     */
    public static FragmentHelper getInstance(Context context) {
        if (_instance == null)
            return new FragmentHelper(context);
        else
            return _instance;
    }

    public static void replaceFragment(Context context, Fragment fragmentToAdd, boolean addToBackStack, String tag) {
        MainActivity activity = ((MainActivity) context);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // With the back stack, the user can undo the replacement with back. Without it, the whole
        // back stack is popped first (a null name with INCLUSIVE removes every entry), so the new
        // fragment becomes the root.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        } else {
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The animations apply to the operations added after them.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replace whatever is in the fragment_container view with this fragment,
        transaction.replace(R.id.fragmentContainer, fragmentToAdd, tag);
        // Allowing state loss lets the commit go through after the activity has saved its state
        // instead of throwing. executePendingTransactions then applies it at once, so the new
        // fragment is in place when this method returns.
        transaction.commitAllowingStateLoss();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    public static boolean popFragment(Context context) {
        MainActivity activity = ((MainActivity) context);

        int backStack = activity.getSupportFragmentManager().getBackStackEntryCount();
        // Pops only while more than one entry remains, so the first entry is kept. A false result
        // tells the caller that nothing was popped.
        if (backStack > 1) {
            activity.getSupportFragmentManager().popBackStackImmediate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The arguments are stored under extrasAccount, extrasToken and extrasCustomer, and
     * HomeFragment must read them under the same keys.
     */
    public static void toHomeFragment(Context context, AccountInfoModel accountInfo, TokenModel token, String customer) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("extrasAccount", accountInfo);
        args.putSerializable("extrasToken", token);
        args.putString("extrasCustomer", customer);
        homeFragment.setArguments(args);
        replaceFragment(context, homeFragment, false, "HomeFragment");
    }

    public static void toFragment(Fragment fragment, String tag) {
        ((MainActivity) _context).getSupportActionBar().show();
        replaceFragment(_context, fragment, true, tag);
    }

    public static String getTopFragmentTag(Context context) {
        MainActivity activity = ((MainActivity) context);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment fragment = null;
        // Walks getFragments from the end and returns the tag of the last non-null entry, or null
        // when the list is empty or holds only nulls.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            fragment = fragments.get(i);
            if (fragment != null) {
                return fragment.getTag();
            }
        }
        return null;
    }

    /**
     * True only if the fragment is added, attached to an activity, not removing or detached, and
     * has its view, so calls to its view and activity can be made.
     */
    public static boolean isSafeFragment(Fragment fragment) {
        return !fragment.isRemoving() && fragment.getActivity() != null && !fragment.isDetached() && fragment.isAdded() &&
                fragment.getView() != null;
    }
}
