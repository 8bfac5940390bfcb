// Stand-in for Play billing's IInAppBillingService interface (in process: Stub.asInterface hands back the binder itself).
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * asInterface gives null for binders from other processes, where AIDL's Stub returns a proxy.
 */
public interface InAppBillingService extends IInterface {
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements InAppBillingService {

        public static InAppBillingService asInterface(IBinder binder) {
            return binder instanceof InAppBillingService ? (InAppBillingService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
