package aasa;

import android.os.IInterface;

/**
 * Binder interface of the AASA service (descriptor com.samsung.aasaservice.IAASA). The app only
 * resolves it and calls no method on it.
 */
public interface IAasaService extends IInterface {
}
