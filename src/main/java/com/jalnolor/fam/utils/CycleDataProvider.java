package com.jalnolor.fam.utils;

import android.text.TextUtils;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the user names that the fam test logs in with, one after another. The names are read
 * from fam_test_users.txt in the app's external files directory, one name a line; blank lines
 * and lines starting with '#' are skipped.
 */
public class CycleDataProvider {

    public static final String FILE_NAME = "fam_test_users.txt";

    public static List<String> getData() {
        List<String> userNames = new ArrayList<>();
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            return userNames;
        }
        File file = new File(dir, FILE_NAME);
        if (!file.exists()) {
            Logger.e("fam test user list not found: " + file.getAbsolutePath());
            return userNames;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                    userNames.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userNames;
    }
}
