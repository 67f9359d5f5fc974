package com.beltato.supersdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.beltato.supersdk.api.KPSuperConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {

    /**
     * Appends a time-stamped line to KPSuperSDK/Log/&lt;fileName&gt;.txt on external storage. A failed
     * write goes to logcat only.
     */
    public static synchronized void writeCharToLogFile(String fileName, String text) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + KPSuperConstants.KP_FOLDER_PATH + KPSuperConstants.KP_LOG_PATH, fileName + ".txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
        } catch (IOException e) {
            Log.e(LogUtil.TAG, "log write failed: " + e.getMessage());
        }
    }

    /**
     * Copies an asset to path, creating the parent directories. A missing asset (or an unwritable
     * path) throws; a failure during the copy is only logged.
     */
    public static void assetFile2sd(Context context, String assetName, String path) throws FileNotFoundException {
        new File(path).getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            LogUtil.e("FileUtil.assetFile2sd: " + e.getMessage());
        }
    }

    /**
     * Reads a crash file written by BaseCrashHandler: its first line is the JSON header (crashtitle,
     * device and package info), the rest the stack trace, returned under "crashinfo".
     */
    public static JSONObject openCrashFileToJson(String path) throws IOException, JSONException {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            JSONObject json = new JSONObject(reader.readLine());
            StringBuilder trace = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                trace.append(line).append('\n');
            }
            json.put("crashinfo", trace.toString());
            return json;
        }
    }
}
