// Stand-in for the device backup library's com.samsung.android.lib.episode.EpisodeProvider (not
// available off-device). The backup app talks to it through ContentResolver.call: method
// "getUID" / "getVersion" / "getKeySet" / "getValues" (extra "keys": the scene keys) /
// "setValues" (extra "scenes": the scenes to restore). Scenes and results travel as Bundles
// (see Scene.toBundle and SceneResult.toBundle). Subclasses answer through the abstract methods.
package com.samsung.android.lib.episode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class EpisodeProvider extends ContentProvider {

    public abstract boolean isValid(Scene scene, Scene other);

    public abstract String getVersion();

    public abstract List getValues(List keys);

    public abstract List setValues(SourceInfo sourceInfo, List scenes);

    public abstract String getUID();

    public abstract List getKeySet();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        switch (method) {
            case "getUID":
                reply.putString("uid", getUID());
                break;
            case "getVersion":
                reply.putString("version", getVersion());
                break;
            case "getKeySet":
                reply.putStringArrayList("keys", new ArrayList<String>(getKeySet()));
                break;
            case "getValues": {
                List scenes = getValues(extras == null ? null : extras.getStringArrayList("keys"));
                ArrayList<Bundle> out = new ArrayList<>();
                if (scenes != null) {
                    for (Object scene : scenes) {
                        out.add(((Scene) scene).toBundle());
                    }
                }
                reply.putParcelableArrayList("scenes", out);
                break;
            }
            case "setValues": {
                List<Scene> scenes = new ArrayList<>();
                ArrayList<Parcelable> in = extras == null ? null : extras.getParcelableArrayList("scenes");
                if (in != null) {
                    for (Parcelable bundle : in) {
                        scenes.add(Scene.fromBundle((Bundle) bundle));
                    }
                }
                List results = setValues(new SourceInfo(getCallingPackage()), scenes);
                ArrayList<Bundle> out = new ArrayList<>();
                if (results != null) {
                    for (Object result : results) {
                        out.add(((SceneResult) result).toBundle());
                    }
                }
                reply.putParcelableArrayList("results", out);
                break;
            }
            default:
                return null;
        }
        return reply;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
