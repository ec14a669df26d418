// Stand-in for support library FragmentTransaction: hands on to android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class s {
    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public s a(h fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    public int c() {
        return transaction.commit();
    }
}
