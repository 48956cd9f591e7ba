package com.midanor.lcs.zjlcs;

import android.os.Environment;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's /data under Robolectric: Android gives the app /data/data/&lt;package&gt;, where
 * AreaDataBaseHelper keeps the area database (ssq_db). Here it is a folder of the test's
 * temporary directory; the rest of Environment stays Robolectric's.
 */
@Implements(Environment.class)
public class AndroidDataDirectory extends ShadowEnvironment {

    @Implementation
    protected static File getDataDirectory() {
        File data = RuntimeEnvironment.getTempDirectory().createIfNotExists("android-data").toFile();
        new File(data, "data/" + BuildConfig.APPLICATION_ID).mkdirs();
        return data;
    }
}
