// Stand-in for Firebase Storage reference: bytes kept under the folder named by the system
// property "getpad.storage.dir" (default <java.io.tmpdir>/getpad-storage); not the real SDK.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(this.path + "/" + path);
    }

    private File file() {
        String dir = System.getProperty("getpad.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "getpad-storage").getPath());
        return new File(dir, path);
    }

    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask();
        File f = file();
        f.getParentFile().mkdirs();
        // The write happens synchronously, so the task is already complete when returned, unlike
        // the SDK's asynchronous upload.
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
            task.source.setResult(new UploadTask.TaskSnapshot());
        } catch (Exception e) {
            task.source.setException(e);
        }
        return task;
    }

    public UploadTask putFile(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null)).getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return putBytes(bytes.toByteArray());
        } catch (Exception e) {
            UploadTask task = new UploadTask();
            task.source.setException(e);
            return task;
        }
    }

    public Task<Uri> getDownloadUrl() {
        File f = file();
        // The result is a local file: URI rather than the https download URL the SDK returns.
        return f.isFile() ? Tasks.forResult(Uri.fromFile(f))
                : Tasks.forException(new FileNotFoundException("Object does not exist at location " + path));
    }
}
