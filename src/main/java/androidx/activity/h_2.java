/*
 * Maps string keys to random request codes and keeps a callback and contract for each key. It also
 * holds results that arrive before a callback is registered. `b` registers a key and immediately
 * delivers any held result. `a` routes an incoming code and result to the key's callback when the
 * key was launched, and otherwise stores the raw result in `g` until the key is registered.
 */
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.f0_2;

import contracts.ResultContract;

import java.util.ArrayList;
import java.util.HashMap;

import random.RandomSource;

import support.ResultLauncher;

public final class h_2 {
    /**
     * `a` maps request code to key and `b` maps key to code; the two are always updated together.
     */
    public final HashMap a = new HashMap<>();
    public final HashMap b = new HashMap<>();
    public final HashMap c = new HashMap<>();
    /**
     * Keys that have been launched and still await a result.
     */
    public ArrayList d = new ArrayList<>();
    public final transient HashMap e = new HashMap<>();
    public final HashMap f = new HashMap<>();
    public final Bundle g = new Bundle();

    /**
     * Returns false only when the request code was never registered; every known code returns
     * true, whether it was delivered or stored.
     */
    public final boolean a(int i, int i2, Intent intent) {
        String str = (String) this.a.get(i);
        if (str == null) {
            return false;
        }
        androidx.activity.result.a_2 entry = (androidx.activity.result.a_2) this.e.get(str);
        if (entry != null) {
            f0_2 callback = entry.a;
            // A result is parsed and delivered only if the key was launched; removing it from `d`
            // stops a second result being treated as launched.
            if (this.d.contains(str)) {
                callback.a(entry.b.parseResult(i2, intent));
                this.d.remove(str);
                return true;
            }
        }
        // Otherwise any earlier parsed value is dropped and the raw code and intent are kept under
        // the key.
        this.f.remove(str);
        this.g.putParcelable(str, new ActivityResult(i2, intent));
        return true;
    }

    public final ResultLauncher b(String str, ResultContract contract, f0_2 callback) {
        int nextInt;
        HashMap hashMap = this.b;
        Integer num = (Integer) hashMap.get(str);
        HashMap hashMap2 = this.a;
        if (num == null) {
            // `nextInt` gives 0 to 2147418111, and adding 65536 yields 65536 to 2147483647
            // (`Integer.MAX_VALUE`), so the sum never overflows.
            nextInt = RandomSource.implementation.get().nextInt(2147418112);
            // Request codes start at 65536 and must not collide with existing ones.
            while (true) {
                nextInt += 65536;
                if (!hashMap2.containsKey(Integer.valueOf(nextInt))) {
                    break;
                }
                nextInt = RandomSource.implementation.get().nextInt(2147418112);
            }
            hashMap2.put(Integer.valueOf(nextInt), str);
            hashMap.put(str, Integer.valueOf(nextInt));
        }
        // Registering the same key again keeps its request code but replaces the callback and
        // contract.
        this.e.put(str, new androidx.activity.result.a_2(callback, contract));
        HashMap hashMap3 = this.f;
        // A value held in `f` is delivered once to the new callback and removed.
        if (hashMap3.containsKey(str)) {
            Object obj = hashMap3.get(str);
            hashMap3.remove(str);
            callback.a(obj);
        }
        Bundle bundle = this.g;
        // A held raw result is parsed with the contract just registered, then removed so it is not
        // delivered twice.
        ActivityResult activityResult = (ActivityResult) bundle.getParcelable(str);
        if (activityResult != null) {
            bundle.remove(str);
            callback.a(contract.parseResult(activityResult.a, activityResult.b));
        }
        return new ResultLauncher(this, str);
    }
}
