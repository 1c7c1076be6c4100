/*
 * Gets a 32-byte whole-file SHA-256 digest of an APK path. It first tries
 * PackageManager.requestChecksums and, if that yields nothing, falls back to the androidx.core
 * Checksums library. Both routes write into the one digestBuffer owned by this object, and
 * fetchChecksum returns that same buffer, so a later call overwrites what an earlier caller
 * received. The state field records which route succeeded last. The constructor rejects any
 * apiVersion other than 5012, so the version checks inside the methods pass for every built
 * object.
 */
package com.zenrivio;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.appdigest.Checksum;
import androidx.core.appdigest.Checksums;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.android.AppDigest$1;

import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ApkChecksumVerifier {
    public final Context context;
    public final PackageManager packageManager;
    /**
     * Left unchanged when both routes fail, so it keeps the value from an earlier successful call.
     */
    public int state; // 0: initial, 1: succeeded in getting checksum from PackageManager APIs, 2: succeeded in getting checksum from androidx.core library

    public static int getVersion() {
        return 2;
    }

    public int getState() {
        return state;
    }

    public static int getDigestSize(ApkChecksumVerifier verifier) {
        return 32;  // since we use SHA-256
    }

    public static ByteBuffer getDigestBuffer(ApkChecksumVerifier verifier) {
        return verifier.digestBuffer;
    }

    /**
     * Blocks the calling thread for up to 10 seconds on the platform route, then for as long as
     * the library future takes. cert_lists needs index 0 always and index 1 whenever the platform
     * route fails; both reads sit outside any try. Returns null on failure, otherwise digestBuffer
     * with its position at 32.
     */
    public ByteBuffer fetchChecksum(String path, boolean includeSplits, List<LinkedList<Certificate>> cert_lists) {
        // cert_lists[0] for PackageManager APIs, and [1] for androidx.core library.
        boolean result = false;
        List<Certificate> trusted_certs = cert_lists.get(0);
        if (apiVersion == 5012) {
            CountDownLatch latch;
            try {
                // An empty certificate list is swapped for PackageManager.TRUST_NONE. The latch
                // and this object are handed to the callback.
                latch = new CountDownLatch(1);
                // 8: whole-file SHA-256
                packageManager.requestChecksums(path, includeSplits, 8, (List)(trusted_certs.size() == 0? PackageManager.TRUST_NONE: trusted_certs),
                        new AppDigest$1(this, 8, latch));
                // The result of await is ignored, so a timeout falls through to the position check
                // below, which alone decides success.
                latch.await(10, TimeUnit.SECONDS);
                // Success means digestBuffer's position stands at 32 once the wait ends. Any other
                // position, or any Throwable above, sends control to the library route.
                if(digestBuffer.position() == getDigestSize(this)) {
                    result = true;
                }
            } catch (Throwable err) {
            }
        }

        if (result) {
            state = 1;
        } else {
            // Fallback route using the second certificate list, where an empty list again means no
            // signer is trusted.
            result = fillFromChecksums(path, includeSplits, cert_lists.get(1));
            if (result) {
                state = 2;
            }
        }

        if (!result) {
            return null;
        } else {
            return digestBuffer;
        }
    }

    public ApkChecksumVerifier(Context context, PackageManager pl, int apiVersion) throws McsException {
        super();
        this.context = context;
        this.packageManager = pl;

        if(apiVersion != 5012) {
            throw new McsException(0, 6);
        }
        this.apiVersion = apiVersion;
        this.digestBuffer = ByteBuffer.allocate(getDigestSize(this));
        this.state = 0;
    }

    /**
     * Blocks on the future from Checksums.getChecksums, whose work is run on the calling thread
     * through directExecutor. Takes the first non-null entry of type 8 whose value is exactly 32
     * bytes and skips the rest. Any exception, including a failed or interrupted get, yields
     * false.
     */
    public final boolean fillFromChecksums(String path, boolean fileRequired, List<Certificate> trusted_cert) {
        if (apiVersion != 5012) {
            return false;
        }
        boolean result = false;
        try {
            // 8: whole-file SHA-256
            Checksum[] cl = Checksums.getChecksums(context, path, fileRequired, 8, (List)(trusted_cert.size() == 0? Checksums.TRUST_NONE : trusted_cert), MoreExecutors.directExecutor()).get();
            if(cl != null) {
                for (Checksum c : cl) {
                    if ((c != null)
                            && (c.getType() == 8)
                            && (c.getValue() != null)
                            && (c.getValue().length == getDigestSize(this))) {
                        // clear resets the position to 0 so the put lands at the start. Afterwards
                        // the position is 32, the same mark fetchChecksum tests on the platform
                        // route.
                        digestBuffer.clear();
                        digestBuffer.put(c.getValue());
                        result = true;
                        break;
                    }
                }
            }
        }
        catch(Throwable err) {
        }
        return result;
    }

    public final int apiVersion;
    public final ByteBuffer digestBuffer;
}
