// Stand-in for the QQ Music open-API SDK's service interface (IQQMusicApi): d = execute,
// c = executeAsync; b.a.h = Stub.asInterface, which finds no QQ Music service here.
package h.e.a.a.a.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface b {
    Bundle d(String action, Bundle params) throws RemoteException;

    void c(String action, Bundle params, c callback) throws RemoteException;

    abstract class a {
        public static b h(IBinder binder) {
            return null;
        }
    }
}
