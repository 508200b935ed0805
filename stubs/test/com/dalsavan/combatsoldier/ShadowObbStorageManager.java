/*
 * Shadows the OBB calls of StorageManager; unlike a real mount, the folder it gives holds none of
 * the OBB's files.
 */
package com.dalsavan.combatsoldier;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's storage daemon, which mounts OBB files: a Robolectric shadow of
 * StorageManager. mountObb of an existing file answers MOUNTED, and getMountedObbPath then gives a
 * folder made for it; a missing file answers ERROR_COULD_NOT_MOUNT; unmountObb answers UNMOUNTED.
 * Every answer comes on the main looper.
 */
@Implements(StorageManager.class)
public class ShadowObbStorageManager extends ShadowStorageManager
{
    private final Map<String, String> mountedObbs = new HashMap<>();

    /**
     * Ignores the key, which the real manager uses to decrypt an OBB.
     */
    @Implementation
    protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener)
    {
        int state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
        if (new File(rawPath).isFile()) {
            String folder = RuntimeEnvironment.getTempDirectory().createIfNotExists("obb-" + new File(rawPath).getName()).toString();
            mountedObbs.put(rawPath, folder);
            state = OnObbStateChangeListener.MOUNTED;
        }
        answer(listener, rawPath, state);
        return true;
    }

    @Implementation
    protected String getMountedObbPath(String rawPath)
    {
        return mountedObbs.get(rawPath);
    }

    @Implementation
    protected boolean unmountObb(String rawPath, boolean force, OnObbStateChangeListener listener)
    {
        mountedObbs.remove(rawPath);
        answer(listener, rawPath, OnObbStateChangeListener.UNMOUNTED);
        return true;
    }

    private static void answer(final OnObbStateChangeListener listener, final String rawPath, final int state)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onObbStateChange(rawPath, state);
            }
        });
    }
}
