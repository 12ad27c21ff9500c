// Stand-in for the app store's billing service (not rebuilt here): nothing is ever paid for. Only a
// test's own call to setPaidForTest makes a purchase go through.
package billing;

import java.util.HashSet;
import java.util.Set;

public class StoreBilling {
    private static boolean paidForTest = false;
    private static final Set<String> owned = new HashSet<>();

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
        if (!paid) owned.clear();
    }

    public static boolean isOwned(String productId) {
        return owned.contains(productId);
    }

    // true when the purchase was paid
    public static boolean purchase(String productId) {
        if (!paidForTest) return false;
        owned.add(productId);
        return true;
    }
}
