// Stand-in for the QQ Music open-API SDK's callback (IQQMusicApiCallback); c.a = its Stub,
// g = onReturn.
package h.e.a.a.a.a;

import android.os.Bundle;
import android.os.RemoteException;

public interface c {
    void g(Bundle result) throws RemoteException;

    abstract class a implements c {
    }
}
