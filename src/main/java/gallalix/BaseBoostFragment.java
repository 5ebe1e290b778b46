package gallalix;

import android.app.Fragment;

/**
 * Base of the pages the booster activity shows in its container: the scan page and the result
 * page. BoosterMainActivity keeps the one on top as its currentFragment.
 */
public abstract class BaseBoostFragment extends Fragment {
}
