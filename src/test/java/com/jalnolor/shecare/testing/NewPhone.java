package com.jalnolor.shecare.testing;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.server.DbProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import app.db.RecordDao2;
import app.db.ShecareDbHelper;

/**
 * The app as it starts on a new phone: no database and no user in memory. The database the
 * process holds (DbProvider keeps one for the process, opened in the files of whichever test came
 * first) is closed and forgotten, and this test's database file is deleted, so the next use
 * creates an empty one here.
 */
public final class NewPhone {

    private NewPhone() {
    }

    public static void start() {
        try {
            Field instance = DbProvider.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object provider = instance.get(null);
            if (provider != null) {
                Field manager = DbProvider.class.getDeclaredField("dbManager");
                manager.setAccessible(true);
                if (manager.get(provider) != null) {
                    ((RecordDao2) manager.get(provider)).closeDB();
                }
            }
            instance.set(null, null);
            Field context = DbProvider.class.getDeclaredField("contextRef");
            context.setAccessible(true);
            context.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShecareDbHelper.destroy();
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase(app.getExternalFilesDir(null).getAbsolutePath() + File.separator + ShecareDbHelper.databaseName);
        App.clearMemoryValue();
    }
}
