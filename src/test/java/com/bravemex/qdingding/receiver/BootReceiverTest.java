/*
 * Creates the downloaded update package under the shadowed external storage, registers
 * BootReceiver for package-added broadcasts with the package data scheme, and then sends two
 * broadcasts. The broadcast for another package's install must leave the file, and the broadcast
 * for this app's own install must delete it. Before that, the package manager lookup confirms that
 * BootReceiver is the receiver the manifest matches for this app's package-added intent.
 */
package com.bravemex.qdingding.receiver;

import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Android reports an installed package: the app's own install removes the downloaded update. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void installOfThisAppDeletesTheDownloadedPackage() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the storage as mounted so that the file can be made under
        // Environment.getExternalStorageDirectory(), the same root from which the receiver deletes
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "bravemex/apk/Qdingding.apk");
        // createNewFile fails when the bravemex/apk folders are missing, so they are created
        // first.
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        // Robolectric registers manifest receivers by their actions only, so BootReceiver, declared
        // for PACKAGE_ADDED with the package scheme, is registered here with that filter as Android does.
        Intent ours = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName()));
        // get(0) takes the first match, so this holds only while BootReceiver is the first
        // receiver listed for this intent.
        assertEquals(BootReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(ours, 0).get(0).activityInfo.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        app.registerReceiver(new BootReceiver(), filter);

        // Another package's install is sent first, so the deletion checked later can only come
        // from the package name matching this app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        waitFor(() -> true);
        assertTrue(apk.exists());

        app.sendBroadcast(ours);
        waitFor(() -> true);
        assertFalse(apk.exists());
    }
}
