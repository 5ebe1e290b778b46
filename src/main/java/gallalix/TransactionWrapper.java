package gallalix;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * A fragment transaction of the booster. Its pages change at the end of animations, which may
 * come after the activity saved its state, so commit allows state loss.
 */
public class TransactionWrapper {
    private final FragmentTransaction transaction;

    TransactionWrapper(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public TransactionWrapper add(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commitAllowingStateLoss();
    }

    /** Opens TransactionWrappers on the booster activity's fragment manager. */
    public static class Manager {
        private final FragmentManager fm;

        public Manager(FragmentManager fm) {
            this.fm = fm;
        }

        public TransactionWrapper beginTransaction() {
            return new TransactionWrapper(fm.beginTransaction());
        }
    }
}
