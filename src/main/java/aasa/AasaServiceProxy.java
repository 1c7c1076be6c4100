package aasa;

import android.os.IBinder;

/**
 * Client side of IAasaService for a binder in another process.
 */
public final class AasaServiceProxy implements IAasaService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
